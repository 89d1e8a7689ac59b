/*
 * Password change screen. doSendSMS asks UserController to text a code to the logged-in user's
 * phone. doChangedPassword checks the old, new and repeated password fields locally, then sends
 * them together with that code. Both requests report back to this activity as the
 * OnResultListener, and onSuccess tells them apart by action type. Only a successful change closes
 * the screen; any failure shows the returned message.
 */
package com.privetor.edong2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.MainBaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.ChangePwdRequest;
import com.privetor.edong2.model.request.SendSMSRequest;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.StringUtils;

public class ChangedPwdActivity extends MainBaseActivity implements OnResultListener{
	UserController mController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mController = new UserController(this, this);
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_changed_pwd);
	}
	
	public void doChangedPassword(View v){
		String pass = getEditText(R.id.et_changedpwd_pwd).getText().toString();
		String newpass = getEditText(R.id.et_changedpwd_newpwd).getText().toString();
		String renewpass = getEditText(R.id.et_changedpwd_realpwd).getText().toString();
		
		String vcode = getEditText(R.id.et_changedpwd_vcode).getText().toString();
		
		// The checks run in order and stop at the first failure: empty old password, then empty
		// new password, then a mismatch. An empty repeat field fails the equality test, so it
		// needs no separate check.
		if(StringUtils.isEmpty(pass)){
			Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(newpass)){ 
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(!newpass.equals(renewpass)){
			Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		}else{
			ChangePwdRequest request = new ChangePwdRequest(pass, newpass);
			// The server checks the code that doSendSMS had sent to the user's phone.
			request.setSmsCode(vcode);
			mController.execute(UserController.ACTION_CHANGE_PWD, request, true);
		}
	}
	
	//发送vcode
	public void doSendSMS(View v){
		UserVO user = UserController.getUserInfo();
		// getUserInfo must return a user here. Only a phone that passes isPhoneNumber gets a code;
		// otherwise a toast asks the user to set a phone first.
		String phone = user.getPhoneNumber();
		
		if(StringUtils.isPhoneNumber(phone)){
			SendSMSRequest request = new SendSMSRequest();
			request.setTelNo(phone);
			request.setType("2");
			mController.execute(UserController.ACTION_SEND_SMS, request, false);
		}else{
			Toast.makeText(this, "当前登录用户异常, 无法修改密码, 请设置电话后再进行操作", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// A successful SMS send only confirms that the code went out and keeps the screen open for
		// the password entry.
		if(actionType == UserController.ACTION_SEND_SMS){
			Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
		}else if(actionType == UserController.ACTION_CHANGE_PWD){
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
