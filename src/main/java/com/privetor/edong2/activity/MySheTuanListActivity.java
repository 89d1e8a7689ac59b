/*
 * Shows a paged list of SheTuanVO items fetched through GroupController's ACTION_GROUP_MYLIST, and
 * lets the user create a new item from an animated add form with an optional logo. Fetching and
 * creating both go through one GroupController, whose results come back to onSuccess or onFailed
 * keyed by action type. Fetched pages are appended to the adapter. A create adds the returned item
 * and starts a logo upload addressed by its id when a logo path is stored. That path is set by
 * setPicToView after onActivityResult handles the gallery, camera and crop results, and it is
 * cleared after each create.
 */
package com.privetor.edong2.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.SheTuanListAdapter;
import com.privetor.edong2.controller.GroupController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.CreateGroupRequest;
import com.privetor.edong2.model.request.MyGroupRequest;
import com.privetor.edong2.model.response.CreateGroupResponse;
import com.privetor.edong2.model.response.GroupListResponse;
import com.privetor.edong2.model.vo.SheTuanVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.Base64;
import com.privetor.edong2.utils.ImageUtils;
import com.privetor.edong2.webservice.UploadingAvatarAsyncTask;
import com.privetor.edong2.widgets.ClimbListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MySheTuanListActivity extends BaseActivity implements
								OnResultListener {
	/**
	 * Paged list; when it is scrolled to the bottom, it supplies the next page number and that
	 * page is fetched.
	 */
	private ClimbListView mList;
	/**
	 * Both animations keep their end state. The hide animation's listener sets the form GONE and
	 * clears the animation only once it has finished.
	 */
	private Animation mShowAddFormAnim;
	private Animation mHideAddFormAnim;
	private SheTuanListAdapter mAdapter;
	private View mAddView=null;
	private GroupController mController=null;

	private EditText mNameText=null;
	private EditText mDesText=null;
	/**
	 * Local file of the logo picked for the next created item, or null when none was picked;
	 * written by setPicToView and read and reset in onSuccess.
	 */
	private String newGroupAvatarPath=null;

	protected void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate and before initList, which sends the first request through
		// it.
		mController=new GroupController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shetuan_list);
		mList=(ClimbListView) findViewById(R.id.list_match);
		mList.initFooterView();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				SheTuanVO vo=(SheTuanVO)parent.getItemAtPosition(index);
				goSheTuanInfoScreen(vo);
			}
			
		});
		mList.setUpLoadListener(new ClimbListView.UpLoadListener() {

			@Override
			public void scrollTopAction() {
			}

			@Override
			public void scrollBottomAction() {
				// The result is appended to the adapter in onSuccess under ACTION_GROUP_MYLIST.
				getList(mList.nextPage());
			}
			
		});
		initList();
		initView();
		initAnimation();
	}
	
	private void initView(){
		mAddView=findViewById(R.id.include_shetuan_add);
		mNameText=(EditText) mAddView.findViewById(R.id.pop_st_add_name);
		mDesText=(EditText) mAddView.findViewById(R.id.pop_st_add_des_text);
	}
	
	private void initAnimation(){
		mShowAddFormAnim=AnimationUtils.loadAnimation(this, R.anim.pop_show);
		mShowAddFormAnim.setFillAfter(true);
		
		mHideAddFormAnim=AnimationUtils.loadAnimation(this, R.anim.pop_hide);
		mHideAddFormAnim.setFillAfter(true);
		mHideAddFormAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mAddView.setVisibility(View.GONE);
				mAddView.clearAnimation();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}
	
	/**
	 * Creates the adapter once or empties the existing one, so each call rebuilds the list from
	 * page 1 instead of adding to it.
	 */
	private void initList() {
		List<SheTuanVO> list = new ArrayList<SheTuanVO>();
		if (mAdapter == null) {
			mAdapter = new SheTuanListAdapter(this, list);
		} else {
			mAdapter.removeAllListData();
			mAdapter.updateListItems(list);
		}
		mList.setAdapter(mAdapter);
		// request new data
		getList(1);
	}

	private void getList(int page) {
		MyGroupRequest request = new MyGroupRequest();
		request.setPage(page);
		mController.execute(GroupController.ACTION_GROUP_MYLIST, request, false);
	}
	
	public void goUserInfoScreen(View v) {
		
	}
	
	/**
	 * Builds a create request from the two form fields as typed, including empty ones, plus the
	 * stored user's latitude and longitude, with game type fixed at 0; the result arrives in
	 * onSuccess under ACTION_CREATE_GROUP.
	 */
	public void addShetuan(View v){
		String name=mNameText.getText().toString();
		String des=mDesText.getText().toString();
		
		UserVO user=UserController.getUserInfo();
		CreateGroupRequest request=new CreateGroupRequest();
		request.setGameType(0);
		request.setName(name);
		request.setLat(user.getLat());
		request.setLon(user.getLon());
		request.setDescription(des);
		
		mController.execute(GroupController.ACTION_CREATE_GROUP, request, true);
	}
	
	/**
	 * Only starts the hide animation; the listener set in initAnimation removes the form when it
	 * ends. Also called with null from onSuccess.
	 */
	public void dialogClose(View v){
		mAddView.startAnimation(mHideAddFormAnim);
	}

	/**
	 * The form is made VISIBLE first, because a GONE view is not drawn and the show animation
	 * would not be seen.
	 */
	public void dialogShow(View v){
		mAddView.setVisibility(View.VISIBLE);
		mAddView.startAnimation(mShowAddFormAnim);
	}
	
	public void upGroupPhoto(View v){
		// onActivityResult case 2 Base64-encodes the same name "default_tmp" to rebuild the camera
		// file path.
		ImageUtils.getSetAvatarDlg(this, "default_tmp").show();
	}
	
	private void goSheTuanInfoScreen(SheTuanVO vo) {
		Intent it = new Intent(this, SheTuanInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("shetuan", vo);
		it.putExtras(bundle);
		startActivity(it);
	}
	
	/**
	 * Asks a crop activity for an image of width by height returned as bitmap data; request code 3
	 * routes it to the crop case of onActivityResult. It is called with 100 and 100, giving a
	 * square 100 by 100 result.
	 */
	private void startClipIntent(Uri uri, int width, int height){
		Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
	}
	
	/**
	 * Creates PHOTO_DIR if it is missing, then writes bmp as PNG to the given path, which may be
	 * in another directory such as AVATAR_DIR. Exceptions are printed and not rethrown, and the
	 * File assigned last is returned. PNG is lossless, so the quality value 90 does not change the
	 * output.
	 */
	private File saveFile(Bitmap bmp, String file){
		File f=null;
		
		try {
			f=new File(BaseApplication.PHOTO_DIR);
			if(!f.exists()) {
				f.mkdirs();
			}
			
			f=new File(file);
			if(!f.exists()) {
				f.createNewFile();
			}
			
			FileOutputStream out = new FileOutputStream(f);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			} finally {
				// The finally block closes the stream even when compress throws.
				out.close();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return f;
	}
	
	/**
	 * Loads the picked image through the content resolver. On a read error, the bitmap stays null
	 * and is still passed on.
	 */
	private void setPicToView(Uri url){
		ContentResolver resolver=getContentResolver();
		Bitmap bitmap = null;
        try {
			bitmap = MediaStore.Images.Media.getBitmap(resolver, url);
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		setPicToView(bitmap);
	}

	private void setPicToView(Bitmap bitmap){
        // Names the file from the current thread's CPU time in milliseconds: for example, 1234
        // gives AVATAR_DIR/tmp1234.png.
        String fileName="tmp"+SystemClock.currentThreadTimeMillis();
        String filepath=BaseApplication.AVATAR_DIR+"/"+fileName+".png";
		saveFile(bitmap, filepath);
		FrameLayout layout=(FrameLayout) findViewById(R.id.ly_photo_layout);
		ImageView mImageView=(ImageView) layout.findViewById(R.id.ly_photo_img);
		mImageView.setImageBitmap(bitmap);
		layout.invalidate();
		// Set last, after the preview is shown; the next successful create uploads from this path.
		newGroupAvatarPath=filepath;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            String name=Base64.encodeBytes("default_tmp".getBytes());
            String path="";
            switch (requestCode) {
                case 1: //open local image
                    // Gallery result: the image is loaded and saved at once, without the crop
                    // step.
                    Uri uri = data.getData();
                    setPicToView(uri);
                    break;

                case 2: //get camera capture image
                    // The camera shot is read from the file the avatar dialog wrote and sent on to
                    // the crop step. The cropped image returns as case 3.
                    path=BaseApplication.AVATAR_DIR+"/"+name+".png";
                    File picture =new File(path);
                    Uri local = Uri.fromFile(picture);
                    startClipIntent(local, 100, 100);
                    break;
            case 3:
            	// The crop activity returns the bitmap in the "data" extra because startClipIntent
            	// set return-data.
            	if(data!=null){
            		setPicToView((Bitmap) data.getParcelableExtra("data"));
            	}
            	break;
            }
        }
    }
	
	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// Each page is appended. A page with fewer than 10 items is treated as the last and hides
		// the footer: 7 items hides it, while 10 keeps it for another fetch. If the adapter is
		// still empty after the append, the list shows its no-data state.
		if(actionType==GroupController.ACTION_GROUP_MYLIST){
			GroupListResponse response=(GroupListResponse) resp;
			List<SheTuanVO> list = response.getGroups();
			mAdapter.addListItems(list);
			if (list.size() < 10) {
				mList.setHiddenFooterView();
			}
			if (mAdapter.getCount() == 0) {
				mList.noDataFinishNoScroll();
			}
			mList.isFirst = true;
		}else if(actionType==GroupController.ACTION_CREATE_GROUP){
			CreateGroupResponse response=(CreateGroupResponse) resp;
			SheTuanVO vo=response.getGroup();
			// The created item is added to the rows already shown, without fetching the list
			// again.
			mAdapter.addItem(vo);
			Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
			dialogClose(null);
			
			// The upload URL needs the new group's id, so the upload can only start here. It sends
			// the logo setPicToView stored for this group, if one was picked; the form is closed
			// above either way. The logo is used once, so the next group starts without one.
			String uploadUrl="https://www.app-server.example:8080/edongServ/services/v1/group/uploadLogo/"+vo.getId();
			UploadingAvatarAsyncTask task=new UploadingAvatarAsyncTask(this, newGroupAvatarPath, uploadUrl);
			task.setCallBack(new UploadingAvatarAsyncTask.Callback() {
				@Override
				public void finished() {
					dialogClose(null);
				}
			});
			// The task is always built, but it is started only when a logo was picked.
			if(newGroupAvatarPath!=null){
				task.execute();
			}
			newGroupAvatarPath=null;
			((ImageView) findViewById(R.id.ly_photo_img)).setImageResource(R.drawable.ic_camea);
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		// Every failure, whether a list fetch or a create, is shown as a toast with the message.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
}
