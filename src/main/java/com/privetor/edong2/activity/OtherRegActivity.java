/*
 * Registers a user who arrives with an OtherUser in the "otheruser" extra; without that extra, the
 * activity finishes at once. The form is filled with that user's name and avatar, and the user
 * types a phone number and an SMS code. doSendSMS and doRegister send their requests through one
 * UserController, whose results come back to onSuccess or onFailed. A successful registration
 * returns RESULT_OK and closes the screen.
 */
package com.privetor.edong2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.MainBaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.OtherRegRequest;
import com.privetor.edong2.model.request.SendSMSRequest;
import com.privetor.edong2.model.vo.OtherUser;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;

public class OtherRegActivity extends MainBaseActivity implements
								OnResultListener {
	private UserController mController;
	private ImageView mHead = null;
	private EditText mRegPhoneText = null;
	private EditText mRegNickNameText = null;
	private EditText mRegCodeText = null;
	private TextView femaleText = null;
	private TextView maleText = null;
	private OtherUser mUser=null;
	private AsyncImageLoader imageLoader = null;
	private int popOffset = 0;
	private int popCurrIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate. mUser stays null when there are no extras or no such key.
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			mUser=(OtherUser) bundle.getSerializable("otheruser");
		}
		mController = new UserController(this, this);
		imageLoader = AsyncImageLoader.getInstance();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_register);
		// 52 dp converted to pixels for this screen's density; at density 3.0, that is 156 pixels.
		popOffset = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 52, getResources()
						.getDisplayMetrics());
		// finish() only schedules the close, so initView is skipped to avoid reading fields from a
		// null user.
		if(mUser==null){
			finish();
		}else{
			initView();
		}
	}
	
	private void initView(){
		mHead = (ImageView) findViewById(R.id.iv_photo);
		mRegPhoneText = (EditText) findViewById(R.id.t_reg_phone);
		mRegCodeText=(EditText) findViewById(R.id.t_reg_vcode);
		mRegNickNameText = (EditText) findViewById(R.id.t_reg_name);
		femaleText = (TextView) findViewById(R.id.t_reg_female_txt);
		maleText = (TextView) findViewById(R.id.t_reg_male_txt);
		
		mRegNickNameText.setText(mUser.getName());
		// loadImage returns a bitmap it already holds, if any. Otherwise, a default image is set,
		// and the callback replaces it with the bitmap it is handed when it runs.
		Bitmap cachedBitmap = imageLoader.loadImage(mUser.getAvatar(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap,
							String imageUrl) {
						mHead.setImageBitmap(imageBitmap);
					}
				});
		if (cachedBitmap != null) {
			mHead.setImageBitmap(cachedBitmap);
		}else{
			mHead.setImageResource(R.drawable.ic_zd_me_item_def);
		}
	}

	public void doRegister(View v){
		String phone=mRegPhoneText.getText().toString();
		String vcode=mRegCodeText.getText().toString();
		String name=mRegNickNameText.getText().toString();
		// The number must pass StringUtils.isPhoneNumber before anything is sent; the code and
		// nickname are sent as typed.
		if(!StringUtils.isPhoneNumber(phone)){
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else{
			OtherRegRequest request=new OtherRegRequest();
			request.setTelNo(phone);
			request.setSmsCode(vcode);
			request.setName(name);
			// The request also carries the external account's open id, avatar URL, platform type
			// and token, all taken from mUser.
			request.setChannelId(BaseApplication.BAIDU_CHANNELID);
			request.setOpenId(mUser.getOpenId());
			request.setPhtoUrl(mUser.getAvatar());
			request.setThirdType(mUser.getPlatfromType());
			request.setThirdToken(mUser.getToken());
			
			mController.execute(UserController.ACTION_T_REGISTER, request, true);
		}
	}
	
	public void doSendSMS(View v){
		String phone=mRegPhoneText.getText().toString();
		// Only emptiness is checked here, not the isPhoneNumber rule that doRegister applies.
		if(StringUtils.isEmpty(phone)){
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else{
			SendSMSRequest request=new SendSMSRequest();
			request.setTelNo(phone);
			request.setType("1");
			mController.execute(UserController.ACTION_SEND_SMS, request, true);
		}
	}
	
	public void goback(View v){
		finish();
	}
	
	/**
	 * Marks male as selected and female as not, with matching text colours; onSexFemale does the
	 * reverse.
	 */
	public void onSexMale(View v) {
		femaleText.setSelected(false);
		femaleText.setTextColor(getResources().getColor(
				R.color.light_light_gray));
		maleText.setSelected(true);
		maleText.setTextColor(getResources().getColor(R.color.gray6));
	}
	
	public void onSexFemale(View v) {
		femaleText.setSelected(true);
		femaleText.setTextColor(getResources().getColor(R.color.gray6));
		maleText.setSelected(false);
		maleText.setTextColor(getResources().getColor(R.color.light_light_gray));
	}
	
	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// A registration success returns RESULT_OK to the caller and closes the screen, an SMS
		// success only shows a notice, and any other action shows the response text.
		if(actionType==UserController.ACTION_T_REGISTER){
			Toast.makeText(getBaseContext(), "注册成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}else if(actionType==UserController.ACTION_SEND_SMS){
			Toast.makeText(getBaseContext(), "验证码已发送, 请注意查收", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getBaseContext(), resp.getText(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		// Failures of both requests are shown as a toast with the message.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
}
