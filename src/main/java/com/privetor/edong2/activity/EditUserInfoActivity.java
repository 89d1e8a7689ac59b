/*
 * Edits the signed-in user's profile. The form is prefilled from the user object cached by
 * UserController. A location picked in LocationActivity comes back as display names plus the
 * values the request sends. doUpdateUserInfo checks the age and sends an UpdateUserRequest. On
 * success the current form values are copied into the same cached object, stored through
 * UserController and Settings, and the activity finishes with RESULT_OK; on failure the server
 * message is shown.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.UpdateUserRequest;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.Settings;
import com.privetor.edong2.utils.StringUtils;

public class EditUserInfoActivity extends BaseActivity implements OnResultListener {
	
	/**
	 * Gender 0 is shown as 男 and any other value as 女; changeGender only ever writes 0 or 1.
	 */
	private int gender;
	private UserController mController;
	
	/**
	 * The cached user object is edited in place in onSuccess and then written back as the current
	 * user.
	 */
	private UserVO updateUser = null;
	private UserVO newUser = null;
	
	private EditText mNickName = null;
	private EditText mAge = null;
	private EditText mBirthday= null;
	private EditText mPersonId = null;
	private EditText mName = null;
	private EditText mInterest = null;
	private EditText mSign = null;
	private TextView mAddress = null;
	private TextView mGender = null;
	
	/**
	 * Display names of the chosen location, used for the address text and the cached user. They
	 * stay null until a location is picked.
	 */
	private String provinceStr = null;
	private String cityStr = null;
	private String districtStr = null;
	
	/**
	 * Values returned under the keys province, city and district. They are sent in the request and
	 * stored only when a location was picked on this screen.
	 */
	private String selProvince = null;
	private String selCity = null;
	private String selDistrict = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		updateUser = UserController.getUserInfo();
		mController = new UserController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_uinfo);
		initView();
	}
	
	private void initView(){
		mNickName = (EditText)findViewById(R.id.et_nickname);
		mName = (EditText)findViewById(R.id.et_name);
		mAge = (EditText)findViewById(R.id.et_age);
		mBirthday = (EditText)findViewById(R.id.et_birthday);
		mPersonId = (EditText)findViewById(R.id.et_id);
		mInterest =  (EditText)findViewById(R.id.et_interest);
		mSign = (EditText)findViewById(R.id.et_sign);
		mGender = (TextView)findViewById(R.id.tv_gender);
		mAddress = (TextView)findViewById(R.id.et_address);
		
		mNickName.setText(updateUser.getAliasName());
		mBirthday.setText(updateUser.getBirthday());
		mPersonId.setText(updateUser.getPersonalId());
		gender = updateUser.getGender();
		// Sets both the label and the background, so the two always match the gender value.
		if (gender == 0){
			mGender.setText("男");
			mGender.setBackgroundResource(R.drawable.bg_corner_gender_m);
		}else{
			mGender.setText("女");
			mGender.setBackgroundResource(R.drawable.bg_corner_gender_f);
		}
		
		TextView mPhone = (TextView) findViewById(R.id.uinfo_phone);
		mPhone.setText(updateUser.getPhoneNumber());
		
		mSign.setText(updateUser.getSignature());
		mInterest.setText(updateUser.getInterest());
		mAge.setText(updateUser.getAge().toString());
		mName.setText(updateUser.getName());
		// The address line is shown only when all three names are present; otherwise the layout's
		// default text remains.
		if (updateUser.getProvinceStr() != null && 
				updateUser.getCityStr() != null &&
				updateUser.getDistrictStr() != null){
			mAddress.setText(updateUser.getProvinceStr() + "-" + updateUser.getCityStr() + "-" + updateUser.getDistrictStr());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ACTIVITY_LOCATION is the request code used in goSelectLocation.
		if (requestCode == LocationActivity.ACTIVITY_LOCATION){
			if (resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				if (bundle != null){
					provinceStr = bundle.getString("province_str");
					cityStr = bundle.getString("city_str");
					districtStr = bundle.getString("district_str");
					
					selProvince = bundle.getString("province");
					selCity = bundle.getString("city");
					selDistrict = bundle.getString("district");
					mAddress.setText(provinceStr+"-"+cityStr+"-"+districtStr);
				}
			}
		}
	}

	public void doUpdateUserInfo(View v){
		String nickName = mNickName.getText().toString();
		String name = mName.getText().toString();
		String age = mAge.getText().toString();
		String birthday = mBirthday.getText().toString();
		String personId = mPersonId.getText().toString();
		String interest = mInterest.getText().toString();
		String sign = mSign.getText().toString();
		
		// The age must pass the number check and lie within 0 to 120 inclusive. For example, "130"
		// is rejected with a toast and nothing is sent, while "25" goes into the request as 25.
		if (!StringUtils.isNumber(age)){
			Toast.makeText(this, "年龄必须为数字，请重新输入", Toast.LENGTH_SHORT).show();
		}else{
			Integer ageInt = Integer.valueOf(age);
			if (ageInt > 120 || ageInt < 0){
				Toast.makeText(this, "年龄应在0-120之间", Toast.LENGTH_SHORT).show();
			}else{
				UpdateUserRequest request = new UpdateUserRequest(updateUser.getUserId(),name, gender, UserController.getToken(this));
				request.setAliasName(nickName);
				if (!StringUtils.isEmpty(age)){
					request.setAge(Integer.parseInt(age));
				}
				
				// When no location was picked, these fields stay unset in the request.
				if (!StringUtils.isEmpty(selProvince)) {
					request.setProvince(selProvince);
				}
				if (!StringUtils.isEmpty(selCity)) {
					request.setCity(selCity);
				}
				if (!StringUtils.isEmpty(selDistrict)) {
					request.setDistrict(selDistrict);
				}
				
				request.setBirthday(birthday);
				request.setPersonalId(personId);
				request.setInterest(interest);
				request.setSignature(sign);
				
				mController.execute(UserController.ACTION_UPDATE_INFO, request, true);
			}
		}
	}
	
	/**
	 * Reads the label of the clicked view and writes the opposite label, background and gender
	 * value to mGender.
	 */
	public void changeGender(View v){
		if (((TextView)v).getText().equals("男")){
			mGender.setText("女");
			mGender.setBackgroundResource(R.drawable.bg_corner_gender_f);
			gender = 1;
		}else{
			mGender.setText("男");
			mGender.setBackgroundResource(R.drawable.bg_corner_gender_m);
			gender = 0;
		}
	}
	
	public void goSelectLocation(View v){
		Intent intent = new Intent();
		intent.setClass(this, LocationActivity.class);
		startActivityForResult(intent, LocationActivity.ACTIVITY_LOCATION);
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// The fields are read again here rather than taken from the request, so the stored profile
		// reflects the form as it is when the response arrives. actionType is not checked because
		// only the update action is executed here.
		Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
		String nickName = mNickName.getText().toString();
		String name = mName.getText().toString();
		String age = mAge.getText().toString();
		String birthday = mBirthday.getText().toString();
		String personId = mPersonId.getText().toString();
		String interest = mInterest.getText().toString();
		String sign = mSign.getText().toString();
		
		updateUser.setAliasName(nickName);
		
		if (!StringUtils.isEmpty(age)){
			updateUser.setAge(Integer.parseInt(age));
		}
		
		updateUser.setBirthday(birthday);
		updateUser.setPersonalId(personId);
		updateUser.setInterest(interest);
		updateUser.setSignature(sign);
		
		updateUser.setGender(gender);
		updateUser.setName(name);
		
		// The value and its display name are stored together, and only for levels picked on this
		// screen.
		if (!StringUtils.isEmpty(selProvince)) {
			updateUser.setProvince(selProvince);
			updateUser.setProvinceStr(provinceStr);
		}
		if (!StringUtils.isEmpty(selCity)) {
			updateUser.setCity(selCity);
			updateUser.setCityStr(cityStr);
		}
		if (!StringUtils.isEmpty(selDistrict)) {
			updateUser.setDistrict(selDistrict);
			updateUser.setDistrictStr(districtStr);
		}
		
		// The edited object becomes the current user and is also handed to Settings.saveUserInfo,
		// so both hold the same values.
		UserController.setUserInfo(updateUser);
		
		Settings.saveUserInfo(this, updateUser);
		
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
