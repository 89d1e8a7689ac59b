/*
 * Lets the user write a post with text, an optional location and pictures, optionally tied to the
 * group passed in the Intent extras. Pictures come back through onActivityResult, are compressed,
 * saved as PNG files under PHOTO_DIR, recorded in upLoadMap by file path and shown as thumbnails
 * in a table grid. doCreateNews sends the post through NewsController. Only after onSuccess
 * returns the new post's id are the recorded files uploaded with UploadPhotoAsyncTask, because
 * each upload is given that id. The activity then finishes with RESULT_OK.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.NewsController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.CreateTopicRequest;
import com.privetor.edong2.model.response.CreateTopicResponse;
import com.privetor.edong2.model.vo.DongTaiBasicVO;
import com.privetor.edong2.model.vo.SheTuanVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.ConvertUtils;
import com.privetor.edong2.utils.ImageUtils;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.UploadPhotoAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class CreateDongTaiActivity extends BaseActivity implements OnResultListener {

	public static final String BUNDLE_GROUP = "shetuan";
	/**
	 * Starts as an empty group, but is replaced by whatever the extras hold under BUNDLE_GROUP.
	 * That can be null when the key is absent, which is why doCreateNews checks it before setting
	 * a group id.
	 */
	private SheTuanVO vo = new SheTuanVO();

	private NewsController mController = null;

	private TableLayout mTableLayout = null;
	private View mAddImageView = null;

	private TextView mLocalText = null;
	private ImageView mLocalImg = null;
	
	/**
	 * Keys are the paths of saved picture files still to be uploaded, and each key also tags its
	 * thumbnail; values are always true. Entries are added in setPicToView and dropped by
	 * delClick.
	 */
	private Map<String,Boolean> upLoadMap = null;
	
	String mAvatarPath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mController = new NewsController(this, this);
		upLoadMap = new HashMap<String, Boolean>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			vo = (SheTuanVO)bundle.getSerializable(BUNDLE_GROUP);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_dongtai);
		initView();
	}
	
	private void initView(){
		mTableLayout = (TableLayout)findViewById(R.id.dongtai_img_layout);
		mAddImageView = findViewById(R.id.dongtai_img_add);
		
		mLocalText = (TextView)findViewById(R.id.dongtai_local_edit);
		mLocalImg = (ImageView)findViewById(R.id.dongtai_local_img);
		
	}
	
	/**
	 * Inserts a 72dp square thumbnail at the front of the grid's last row. When that row already
	 * holds three views, the add view moves to a new row first, and the thumbnail still goes into
	 * the old row. Example: a last row of [img, img, add] becomes [new, img, img], with add alone
	 * on a new row below.
	 */
	private void updateImageLayout(String tag, Bitmap bitmap){
		int rowCount = mTableLayout.getChildCount();
		TableRow lastRow = (TableRow) mTableLayout.getChildAt(rowCount - 1);
		if (lastRow.getChildCount() >= 3 ){
			TableRow newRow = new TableRow(this);
			lastRow.removeView(mAddImageView);
			newRow.addView(mAddImageView);
			mTableLayout.addView(newRow);
		}
		
		ImageView mImageView = new ImageView(this);
		// Pixel sizes for the current screen density: 72dp for the square side, 14dp for the right
		// margin and 8dp for the other margins.
		int imgWidth = ConvertUtils.dip2px(this, 72f);
		int imgMarginRight = ConvertUtils.dip2px(this, 14f);
		int imgMargin = ConvertUtils.dip2px(this, 8f);
		TableRow.LayoutParams params = new TableRow.LayoutParams(imgWidth, imgWidth);
		params.rightMargin = imgMarginRight;
		params.topMargin = imgMargin;
		params.leftMargin = imgMargin;
		params.bottomMargin = imgMargin;
		mImageView.setLayoutParams(params);
		mImageView.setImageBitmap(bitmap);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// The file path tag ties the thumbnail to its upLoadMap entry so that delClick can remove
		// both.
		mImageView.setTag(tag);
		mImageView.setOnLongClickListener(delClick);
		
		lastRow.addView(mImageView,0);
		
	}
	
	/**
	 * Long-pressing a thumbnail drops it from the upload set and from its row. The saved PNG file
	 * itself is not deleted here.
	 */
	private View.OnLongClickListener delClick = new View.OnLongClickListener(){

		@Override
		public boolean onLongClick(View v) {
			Object key = v.getTag();
			if (upLoadMap.get(key)!=null){
				upLoadMap.remove(key);
			}
			((TableRow) v.getParent()).removeView(v);
			// The long press is consumed: a thumbnail taken off the screen has no parent to show a
			// context menu.
			return true;
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. Request 1 compresses the content Uri carried in the
		// result Intent, and request 2 reads the fixed file PHOTO_DIR/temp_photo.png; both are
		// then saved and shown through setPicToView.
		if (resultCode == RESULT_OK){
			Bitmap bm;
			switch (requestCode) {
			case 1:
				bm = ImageUtils.compressBitmap(null, null, this, data.getData(), 4, false);
					setPicToView(bm);
				break;
			case 2:
				String name = "temp_photo";
				String path = BaseApplication.PHOTO_DIR + "/" + name + ".png";
				bm = ImageUtils.compressBitmap(path, null, this, null, 4, false);
				setPicToView(bm);
				break;

			default:
				break;
			}
		}
	}
	
	public void addImageView(View v){
		ImageUtils.getSetPhotoDlg(this).show();
	}
	
	/**
	 * Toggles the location. Empty text is filled with the user's stored address and the icon is
	 * switched on; any other text is cleared and the icon is switched off. Because the retry
	 * message is also non-empty text, the next tap clears it rather than retrying.
	 */
	public void addLocal(View v){
		String local = mLocalText.getText().toString(); 
		if (StringUtils.isEmpty(local)){
			UserVO user = UserController.getUserInfo();
			local = user.getAddress();
			if (local == null || StringUtils.isEmpty(local.trim())){
				local = "未能获取位置信息，点击重试";
			}
			mLocalText.setText(local);
			mLocalImg.setImageResource(R.drawable.btn_dt_local_on);
		}else{
			mLocalText.setText(null);
			mLocalImg.setImageResource(R.drawable.btn_dt_local_off);
		}
		
	}
	
	
	/**
	 * Latitude and longitude come from the cached user info. The location text only acts as a
	 * switch: when it is non-empty, the value sent is the user's stored address.
	 */
	public void doCreateNews(View v){
		String content = ((EditText)findViewById(R.id.dongtai_edit)).getText().toString();
		UserVO user = UserController.getUserInfo();
		CreateTopicRequest request = new CreateTopicRequest();
		request.setContent(content);
		request.setLat(user.getLat().toString());
		request.setLon(user.getLon().toString());
		
		String address = mLocalText.getText().toString();
		if (!StringUtils.isEmpty(address)){
			request.setLocateString(user.getAddress());
		}
		
		if (vo != null){
			request.setGroupId(vo.getId());
		}
		
		mController.execute(NewsController.ACTION_NEW_CREATE, request, true);
	}
	
	/**
	 * Runs once the post exists. Every path still in upLoadMap is uploaded under the post id, and
	 * the activity finishes from the task's callback. With no pictures it finishes at once.
	 */
	private void addNewsPic(Long id){
		Object[] urls = upLoadMap.keySet().toArray();
		
		UploadPhotoAsyncTask.Callback callBack = new UploadPhotoAsyncTask.Callback(){

			@Override
			public void finished() {
				finishActivity();
			}
			
		};
		
		if (urls.length == 0){
			finishActivity();
		}else{
			UploadPhotoAsyncTask task = new UploadPhotoAsyncTask(this, urls , UploadPhotoAsyncTask.TYPE_NEWS_PIC);
			task.setNewsId(id);
			task.setCallBack(callBack);
			task.execute();
		}
		
	}
	
	/**
	 * RESULT_OK tells the caller that a post was created.
	 */
	private void finishActivity(){
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 将bitmap存到文件中，并且记录到map
	 * 
	 * @param bitmap
	 */
	private void setPicToView(Bitmap bitmap) {
		// 写文件，然后把文件传到放到列表

		long tag = SystemClock.currentThreadTimeMillis();
		
		// The tag names the file, for example tag 1234 gives PHOTO_DIR/tmp1234.png; the path is the
		// upLoadMap key and tags the thumbnail, so a long press finds it.
		String fileName = "tmp" + tag;
		String filepath = BaseApplication.PHOTO_DIR + "/" + fileName
				+ ".png";
		// A picture that could not be saved is neither shown nor uploaded.
		if (saveFile(bitmap, filepath) == null) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The path is recorded only after the file was written, so every upload key names an
		// existing file.
		upLoadMap.put(filepath, true);
		updateImageLayout(filepath, bitmap);
	}

	/**
	 * 保存图片到文件; returns null when the file could not be written.
	 */
	private File saveFile(Bitmap bmp, String filePath) {
		// Creates PHOTO_DIR and the target file when they are missing, then writes the bitmap as
		// PNG. The quality value 90 has no effect for PNG, which is lossless. Any exception yields
		// null.
		File f = null;
		try {
			f = new File(BaseApplication.PHOTO_DIR);
			if (!f.exists()) {
				f.mkdirs();
			}
			f = new File(filePath);
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			f = null;
		}
		return f;
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// Only the create action is handled here. The id of the created post drives the picture
		// uploads.
		if (actionType == NewsController.ACTION_NEW_CREATE){
			CreateTopicResponse response = (CreateTopicResponse)resp;
			DongTaiBasicVO basic = response.getBasic();
			addNewsPic(basic.getId());
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		// ignore
	}

}
