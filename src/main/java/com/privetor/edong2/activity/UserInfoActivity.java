/*
 * Shows a profile screen either for the signed-in user or for another user named by the "user_id"
 * intent extra. For the user's own profile, the views are filled at once from the cached record
 * that UserController holds. That profile also lets the user crop a new avatar, save it as a local
 * PNG and upload it by HTTP PUT with a progress dialog, then fetch the profile again. For another
 * user, the profile is requested through UserController; onSuccess copies the reply into a
 * NearPeopleVO, stores it in userInfo and shows a follow button whose label and listener swap
 * after each successful follow or unfollow. The status field, set in onCreate, decides which
 * branch onResume, the navigation methods and onSuccess take.
 */
package com.privetor.edong2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.AttentionUserRequest;
import com.privetor.edong2.model.request.CancelAttentionUserRequest;
import com.privetor.edong2.model.request.UserInfoRequest;
import com.privetor.edong2.model.response.UserInfoResponse;
import com.privetor.edong2.model.vo.NearPeopleVO;
import com.privetor.edong2.model.vo.PeopleVO;
import com.privetor.edong2.utils.Base64;
import com.privetor.edong2.utils.ImageUtils;
import com.privetor.edong2.utils.Settings;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;
import com.privetor.edong2.widgets.CustomMultiPartEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UserInfoActivity extends BaseActivity implements OnResultListener {

	/**
	 * Id of the profile being shown: after onCreate it is either the signed-in user's id or the id
	 * from the extra.
	 */
	String userId = null;
	/**
	 * Record that initView renders: either the shared cached record of the signed-in user or the
	 * NearPeopleVO built in onSuccess.
	 */
	PeopleVO userInfo = null;
	private ImageView mHead;
	private TextView mUserNameText = null;
	private ImageView mSexImg = null;
	private TextView mPointText = null;
	private TextView mFollowerText = null;
	private TextView mGuanZhuText = null;
	private TextView mDongTaiText = null;
	private TextView mAgeText = null;
	private TextView mBirthdayText = null;
	private TextView mAddressText = null;
	private TextView mPhoneText = null;
	private TextView mPersonIdText = null;
	private TextView mInterestText = null;
	private TextView mSignText = null;
	private Button mAttentionbtn = null;
	private UserController mUserController = null;
	/**
	 * Request code for the edit screen, distinct from codes 1, 2 and 3 used by the avatar flow; on
	 * RESULT_OK the own-profile view is redrawn.
	 */
	public final static int ACTIVITY_RESULT_EDITUSER = 0x504;
	
	private int status = 0;//状态:0为我的页面，1为他人页面

	/**
	 * Set by setPicToView on the UI thread and read by the upload task's background thread, which
	 * uploads the file at this path.
	 */
	private String mAvatarPath;

	private AsyncImageLoader imageLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The controller gets this activity as its listener, so the replies to every request made
		// here arrive in onSuccess or onFailed.
		mUserController = new UserController(this, this);
		imageLoader = AsyncImageLoader.getInstance();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_uinfo);
		
		mHead = (ImageView) findViewById(R.id.iv_photo);
		
		// Temporary record holding only the signed-in user's id, used in the comparison below
		// before userInfo is replaced.
		userInfo = new PeopleVO();
		
		userInfo.setUserId(UserController.getUserInfo().getUserId());

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			userId = bundle.getString("user_id", null);		
			// String.equals(null) returns false, so a missing extra is caught by the second test;
			// for example, with signed-in id "7", an extra of "7" or no extra at all shows the own
			// profile, while "9" shows another user.
			if(userInfo.getUserId().equals(userId) || userId==null ){
				userInfo = UserController.getUserInfo();
				userId = userInfo.getUserId();
				initMyInfoView();
				status = 0;
			}else{
				// status is set before the request, so when the reply reaches onSuccess it takes
				// the other-user branch; the views stay unfilled until then.
				status = 1;
				getUserInfo(null);
			}

		}else{
			userInfo = UserController.getUserInfo();
			userId = userInfo.getUserId();
			initMyInfoView();
			status = 0;

		}
	}
	
	private void initHeadView() {		
		// loadAvatar returns a cached bitmap at once, or null; when it returns null, the callback
		// sets the image later once the download ends, and the default drawable is shown
		// meanwhile.
		Bitmap avatar = imageLoader.loadAvatar(userInfo.getPhotoPath(), new AsyncImageLoader.ImageCallback() {

			public void imageLoaded(Bitmap bitmap, String imgUrl) {
				mHead.setImageBitmap(bitmap);
			}
		});
		if (avatar != null) {
			mHead.setImageBitmap(avatar);
		} else {
			mHead.setImageResource(R.drawable.ic_zd_me_item_def);
		}
	}

	/**
	 * Own profile: adds the personal id row and makes the photo area open the avatar dialog.
	 */
	private void initMyInfoView(){
		initView();
		mPersonIdText.setText(StringUtils.transPersonId(userInfo.getPersonalId()));
		findViewById(R.id.userinfo_photo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updatePhoto(v);
			}
		});
	}

	/**
	 * Hides the personal id, phone and edit rows, then picks the button's label and listener from
	 * the attention flag in the reply.
	 */
	private void initOtherInfoView(NearPeopleVO otherUser){
		initView();
		findViewById(R.id.userinfo_personid_layout).setVisibility(View.GONE);
		findViewById(R.id.userinfo_phone_layout).setVisibility(View.GONE);
		findViewById(R.id.userinfo_edit).setVisibility(View.GONE);
		mAttentionbtn.setVisibility(View.VISIBLE);
		
		if(otherUser.getAttentioned() == true)//已关注
		{
			mAttentionbtn.setText("取消关注");
			mAttentionbtn.setOnClickListener(doCancelAttentionClick);			
		}else{
			mAttentionbtn.setText("关注TA");			
			mAttentionbtn.setOnClickListener(doAttentionClick);
		}

	}
	
	@Override
	protected void onResume() {

		super.onResume();
		
		// Only the own profile is redrawn on resume, from the shared cached record, so changes to
		// that record appear; another user's view keeps what initOtherInfoView drew.
		if(status == 0)
			initView();
	}
	/**
	 * Looks up all views, then writes userInfo's fields into them; points, fans, attention, news
	 * and age have toString called on them, so those getters must not return null.
	 */
	private void initView(){
		mUserNameText = (TextView) findViewById(R.id.userinfo_name);
		mSexImg = (ImageView) findViewById(R.id.userinfo_sex);
		mPointText = (TextView) findViewById(R.id.userinfo_point);
		mFollowerText = (TextView) findViewById(R.id.userinfo_follower);
		mGuanZhuText = (TextView) findViewById(R.id.userinfo_guanzhu);
		mDongTaiText = (TextView) findViewById(R.id.userinfo_dongtai);
		mAgeText = (TextView) findViewById(R.id.userinfo_age);
		mBirthdayText = (TextView) findViewById(R.id.userinfo_birthday);
		mAddressText = (TextView) findViewById(R.id.userinfo_address);
		mPhoneText = (TextView) findViewById(R.id.userinfo_phone);
		mPersonIdText = (TextView) findViewById(R.id.userinfo_personid);
		mAttentionbtn = (Button) findViewById(R.id.userinfo_attention);
		mInterestText = (TextView) findViewById(R.id.userinfo_interest);
		mSignText = (TextView) findViewById(R.id.userinfo_sign);

		mUserNameText.setText(userInfo.getAliasName());
		// Gender 0 shows the male icon; any other value shows the female icon.
		if(userInfo.getGender() == 0)
			mSexImg.setImageResource(R.drawable.ic_gender_m);
		else
			mSexImg.setImageResource(R.drawable.ic_gender_f);
		mPointText.setText("积分: "+userInfo.getPoints().toString());
		mFollowerText.setText(userInfo.getFansNum().toString());
		mGuanZhuText.setText(userInfo.getAttentionNum().toString());

		mDongTaiText.setText(userInfo.getNewsNum().toString());

		mAgeText.setText(userInfo.getAge().toString());
		mBirthdayText.setText(userInfo.getBirthday());

		// The address is written as "province-city-district" only when all three parts are
		// non-null; otherwise the text view keeps whatever it already showed.
		if(userInfo.getProvinceStr() != null && 
				userInfo.getCityStr() != null &&
				userInfo.getDistrictStr() != null)
		{
			mAddressText.setText(userInfo.getProvinceStr() + "-" 
					+ userInfo.getCityStr() + "-" + userInfo.getDistrictStr());
		}
		mPhoneText.setText(userInfo.getPhoneNumber());
		mInterestText.setText(userInfo.getInterest());
		mSignText.setText(userInfo.getSignature());

		initHeadView();
		
	}

	/**
	 * The dialog is built for the current user's id; the request codes 1 and 2 handled in
	 * onActivityResult cover a picked image URI and an image file at the avatar path.
	 */
	public void updatePhoto(View v) {

		ImageUtils.getSetAvatarDlg(this, userInfo.getUserId()).show();

	}

	public void goEditInfoScreen(View v){
		Intent it = new Intent(this, EditUserInfoActivity.class);
		startActivityForResult(it, UserInfoActivity.ACTIVITY_RESULT_EDITUSER);
	}
	
	/**
	 * Asks the server to follow userInfo's user; on success, onSuccess switches the button to the
	 * cancel state.
	 */
	public void doAttention(View v){
		AttentionUserRequest request = new AttentionUserRequest();
		request.setTargetUserId(userInfo.getUserId());
		mUserController.execute(UserController.ACTION_USER_ATTENTION,request, true);
	}

	
	public void doCancelAttention(View v){
		CancelAttentionUserRequest request = new CancelAttentionUserRequest();
		request.setTargetUserId(userInfo.getUserId());
		mUserController.execute(UserController.ACTION_USER_UNATTENTION,request, true);
	}
	
	/**
	 * The view argument is unused, so code calls this with null, as onCreate and the upload task
	 * do.
	 */
	public void getUserInfo(View v){
		UserInfoRequest request = new UserInfoRequest();
		request.setUserId(userId);
		mUserController.execute(UserController.ACTION_USER_INFO,request, true);
	}
	
    public void goMyFans(View v){
    	// Fans, attention and news lists open only on the own profile (status 0); on another
    	// user's profile these taps do nothing.
    	if(status==0)
    	{
    		Intent it = new Intent();
    		it.setClass(this, MyFansActivity.class);
    		startActivity(it);
    	}
    }
    public void goMyAttention(View v)
    
    {
    	if(status ==0)
    	{
    		Intent it = new Intent();
    		it.setClass(this, MyAttentionPeopleActivity.class);
    		startActivity(it);
    	}
    }

    private View.OnClickListener doAttentionClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			doAttention(v);
		}
	};
	
	private View.OnClickListener doCancelAttentionClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			doCancelAttention(v);
		}
	};


	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Every result other than RESULT_OK is ignored, including a cancelled crop or cancelled
		// edit.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				startClipIntent(intent.getData(), 100, 100);
				break; 
			case 2:
				// The file name is the Base64 encoding of the user id's bytes plus ".png", under
				// AVATAR_DIR; setPicToView uses the same name, so the cropped image overwrites the
				// source image.
				String name = userInfo.getUserId();
				name = Base64.encodeBytes(name.getBytes());
				String path = BaseApplication.AVATAR_DIR + "/" + name + ".png";
				File picture = new File(path);
				startClipIntent(Uri.fromFile(picture), 100, 100);
				break;
			case 3:
				// Code 3 is the crop result from startClipIntent.
				if (intent != null)
					setPicToView(intent);
				break;
			case ACTIVITY_RESULT_EDITUSER:
				initMyInfoView();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Aspect and output are both w and h, so the calls with 100, 100 ask for a square 100x100
	 * crop; "return-data" asks for the bitmap in the result extras under "data", which
	 * setPicToView reads back under request code 3.
	 */
	private void startClipIntent(Uri uri, int w, int h) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", w);
		intent.putExtra("aspectY", h);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Saves and shows the cropped bitmap only when extras are present; the upload starts in either
	 * case and sends the file at mAvatarPath.
	 */
	private void setPicToView(Intent data) {
		Bundle extras = data.getExtras();
		String name = userInfo.getUserId();
		name = Base64.encodeBytes(name.getBytes());
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			mAvatarPath = BaseApplication.AVATAR_DIR + "/" + name + ".png";
			saveFile(photo, mAvatarPath);
			mHead.setImageBitmap(photo);
		}
		new UploadingAvatarAsyncTask().execute();
	}

	/**
	 * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread; doInBackground runs
	 * the blocking PUT off it.
	 */
	class UploadingAvatarAsyncTask extends AsyncTask<HttpResponse, Integer, String> {
		long totalSize;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(UserInfoActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setProgressDrawable(getResources().getDrawable(R.drawable.uploading_progress_bar));
			pd.setMessage("上传头像");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(HttpResponse... params) {
			String result = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPut httpPut = new HttpPut("https://upload.server.example:8080/edongServ/services/v1/user/uploadPhoto");
			// The stored session token is sent in the "itoken" header with the upload.
			String token = Settings.loadToken(UserInfoActivity.this);
			httpPut.addHeader("itoken",token);
			try {
				CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						// Percent is bytes sent over the total size times 100; for example, 25600
						// of 102400 bytes gives 25.
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});
				multipartContent.addPart("photoForm", new FileBody(new File(mAvatarPath)));
				// totalSize must be set before execute starts streaming, because the progress
				// listener divides by it.
				totalSize = multipartContent.getContentLength();
				httpPut.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPut, httpContext);
				result = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}


		@Override
		protected void onProgressUpdate(Integer... progress) {
			pd.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// A null result means the upload never got an answer (no file, or a network error).
			Toast.makeText(getApplicationContext(), result != null ? "头像修改成功" : "头像上传失败", Toast.LENGTH_LONG)
			.show();
			// Fetches the profile again; on the own profile, onSuccess stores the new photo path
			// and evicts the cached avatar for it.
			getUserInfo(null);
		}
		
	}

	/**
	 * Creates the avatar folder and the file if needed, then writes the bitmap as PNG, a lossless
	 * format that ignores the quality of 90; errors are printed and swallowed.
	 */
	private void saveFile(Bitmap bmp, String file) {

		try {
			File folder = new File(BaseApplication.AVATAR_DIR);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File picture = new File(file);
			if (!picture.exists()) {
				picture.createNewFile();
			}
			FileOutputStream fout = new FileOutputStream(picture);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fout);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cache file name is the Base64 encoding of telNo's bytes; if that file exists it is
	 * decoded into the head view, otherwise loadAvatar fetches the image from url.
	 */
	private void loadCachedAvatar(String telNo, String url) {
		String name = telNo;
		try {
			name = Base64.encodeBytes(name.getBytes());
			String cachedAvatar = BaseApplication.AVATAR_DIR + "/" + name;
			if (!StringUtils.isFileExist(cachedAvatar)) {
				loadAvatar(telNo, url);
			} else {
				InputStream is = new FileInputStream(new File(cachedAvatar));
				Bitmap bm = BitmapFactory.decodeStream(is);
				mHead.setImageBitmap(bm);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A bitmap returned at once is shown and saved under the Base64 name plus ".png"; otherwise
	 * the default drawable is shown until the callback sets the downloaded image.
	 */
	private void loadAvatar(String telNo, String url) {
		Bitmap cachedImage = AsyncImageLoader.getInstance().loadAvatar(url, new AsyncImageLoader.ImageCallback() {

			public void imageLoaded(Bitmap bm, String imageUrl) {
				mHead.setImageBitmap(bm);
			}
		});
		if (cachedImage != null) {
			String name = telNo;
			name = Base64.encodeBytes(name.getBytes());
			String cachedAvatar = BaseApplication.AVATAR_DIR + "/" + name + ".png";
			mHead.setImageBitmap(cachedImage);
			saveFile(cachedImage, cachedAvatar);
		} else {
			mHead.setImageResource(R.drawable.ic_zd_me_item_def);
		}
	}

	public void goMyDongTaiScreen(View v){
		if(status==0){
			Intent it = new Intent(this, MyDongTaiListActivity.class);
			startActivity(it);
		}
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// Each success swaps both label and listener, so the same button toggles between follow
		// and unfollow.
		if(actionType == UserController.ACTION_USER_ATTENTION){
			Toast.makeText(this, "已关注", Toast.LENGTH_SHORT).show();
			mAttentionbtn.setOnClickListener(doCancelAttentionClick);
			mAttentionbtn.setText("取消关注");
		}else if(actionType == UserController.ACTION_USER_UNATTENTION)
		{
			Toast.makeText(this, "取消关注", Toast.LENGTH_SHORT).show();
			mAttentionbtn.setOnClickListener(doAttentionClick);
			mAttentionbtn.setText("关注TA");
		}else if(actionType == UserController.ACTION_USER_INFO){
			UserInfoResponse response = (UserInfoResponse) resp;
			// On the own profile, only the photo path is taken from the reply; it is saved to
			// Settings and its cached image removed, so the next load downloads the new avatar.
			if(status==0){
				UserController.getUserInfo().setPhotoPath(response.getPhoto());
				Settings.saveUserInfo(this, UserController.getUserInfo());
				imageLoader.removeAvatar(response.getPhoto());
			}else if(status==1){
				NearPeopleVO otherInfo = new NearPeopleVO();
				otherInfo.setAge(response.getAge());
				otherInfo.setAliasName(response.getAliasName());
				otherInfo.setUserId(response.getUserId());
				otherInfo.setPhotoPath(response.getPhoto());
				otherInfo.setGender(response.getGender());
				otherInfo.setPoints(response.getPoints());
				otherInfo.setFansNum(response.getFansNum());
				otherInfo.setAttentionNum(response.getAttentionNum());
				otherInfo.setNewsNum(response.getNewsNum());
				
				otherInfo.setAge(response.getAge());
				otherInfo.setBirthday(response.getBirthday());
				otherInfo.setProvinceStr(response.getProvinceStr());
				otherInfo.setCityStr(response.getCityStr());
				otherInfo.setDistrictStr(response.getDistrictStr());
				// The phone is set empty; the phone row is hidden for other users anyway.
				otherInfo.setPhoneNumber("");
				otherInfo.setInterest(response.getInterest());
				otherInfo.setSignature(response.getSignature());
				otherInfo.setAttentioned(response.getAttentioned());
				// Replacing userInfo makes later follow and unfollow requests target this user's
				// id.
				userInfo = otherInfo;
				initOtherInfoView(otherInfo);
			}
			
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		
	}
}
