/*
 * Resets a forgotten password in two steps. doSendSMS asks the server to text a code to the
 * entered phone number, using type "3", and does nothing if the number fails the phone check.
 * doChangedPassword sends the phone number, the new password and the code. Only a successful reset
 * closes the screen; any failure shows the server's message.
 */
package com.privetor.edong2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.ForgetPwdRequest;
import com.privetor.edong2.model.request.SendSMSRequest;
import com.privetor.edong2.utils.StringUtils;

public class ForgetPwdActivity extends BaseActivity implements OnResultListener {

	UserController mController = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mController = new UserController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
	}
	
	public void doChangedPassword(View v){
		String phone = getEditText(R.id.et_forget_phone).getText().toString();
		String pass = getEditText(R.id.et_forget_pwd).getText().toString();
		String sms = getEditText(R.id.et_forget_vcode).getText().toString();
		
		ForgetPwdRequest request = new ForgetPwdRequest(phone, pass, sms);
		mController.execute(UserController.ACTION_FORGET_PWD, request, true);
	}
	
	public void doSendSMS(View v){
		String phone = getEditText(R.id.et_forget_phone).getText().toString();
		if (StringUtils.isPhoneNumber(phone)){
			SendSMSRequest request = new SendSMSRequest();
			request.setTelNo(phone);
			request.setType("3");
			mController.execute(UserController.ACTION_SEND_SMS, request, false);
		}
		
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// A sent code only shows a toast and keeps the form open for the reset step.
		if (actionType == UserController.ACTION_SEND_SMS){
			Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
		}else if (actionType == UserController.ACTION_FORGET_PWD){
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
