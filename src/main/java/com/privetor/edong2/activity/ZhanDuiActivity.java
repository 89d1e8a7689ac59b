/*
 * Lists the teams returned for a MyTeamListRequest and lets one pop-up form either create a team
 * or edit an existing one. The form can also take a logo that is picked, cropped, saved locally
 * and uploaded once the server call succeeds. onCreate builds the views and animations, then asks
 * TeamController for the list, and every server result comes back through onSuccess or onFailed.
 * The form view's tag carries the id of the team being edited, and dialogAdd reads it to choose
 * between an update and a create. mAvatarPath links the photo flow to those results: when it is
 * set, a successful create or update uploads that file before the list is reloaded.
 */
package com.privetor.edong2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.ZdListAdapter;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.TeamController;
import com.privetor.edong2.model.request.CreateTeamRequest;
import com.privetor.edong2.model.request.MyTeamListRequest;
import com.privetor.edong2.model.request.UpdateTeamRequest;
import com.privetor.edong2.model.response.CreateTeamResponse;
import com.privetor.edong2.model.response.MyTeamListResponse;
import com.privetor.edong2.model.vo.ZhanDuiVO;
import com.privetor.edong2.utils.Base64;
import com.privetor.edong2.utils.ImageUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;
import com.privetor.edong2.webservice.UploadingAvatarAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ZhanDuiActivity extends BaseActivity implements OnResultListener {
	private Activity mActivity = null;
	private TeamController mController;
	private ListView mListView = null;
	private View mNoDataLayout = null;
	private View mAddView = null;

	private ImageView mHead = null;
	/**
	 * Path of the last cropped logo saved by setPicToView. While it is non-null, a successful
	 * create or update uploads it, and the upload callback resets it to null.
	 */
	private String mAvatarPath = null;
	// id of the team whose update request is pending
	private String mEditTeamId = null;
	/**
	 * Base name of the temporary logo file. Its Base64 form becomes the file name, so
	 * onActivityResult case 2 and setPicToView both resolve to the same path in AVATAR_DIR.
	 */
	private static final String LOCAL_TEMP = "local_temp";
	private Animation mShowAddFormAnim;
	private Animation mHideAddFormAnim;
	private AsyncImageLoader mLoader = null;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept so the anonymous list listener can use the activity as the Intent context.
		mActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhandui);
		// The activity is passed as the OnResultListener, so each execute call reports back to
		// onSuccess or onFailed with its action constant.
		mController = new TeamController(this, this);
		mLoader = AsyncImageLoader.getInstance();

		initView();
		initAnimation();
		initData();
	}

	private void initData() {
		// The list and empty-state views change only when onSuccess receives ACTION_MY_TEAMS.
		mController.execute(TeamController.ACTION_MY_TEAMS, new MyTeamListRequest(), false);
	}
	
	private void initView() {
		List<ZhanDuiVO> list = new ArrayList<ZhanDuiVO>();
		mListView = (ListView)findViewById(R.id.zd_list);
		mNoDataLayout = findViewById(R.id.zhandui_nodata_layout);
		// The adapter starts empty and is filled later by initItems; updateEditClick is handed to
		// it so a row's edit control opens the form.
		ZdListAdapter adapter = new ZdListAdapter(this, list, updateEditClick);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClick);
		
		mAddView =  findViewById(R.id.include_zd_add);
		mHead = (ImageView)mAddView.findViewById(R.id.iv_photo);
	}
	
	private void initAnimation() {
		mShowAddFormAnim = AnimationUtils
				.loadAnimation(this, R.anim.pop_show);
		// Fill-after keeps the form at the animation's final frame; for the hide animation, the
		// end listener then sets the form to GONE and clears the animation.
		mShowAddFormAnim.setFillAfter(true);

		mHideAddFormAnim = AnimationUtils
				.loadAnimation(this, R.anim.pop_hide);
		mHideAddFormAnim.setFillAfter(true);

		mHideAddFormAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAddView.setVisibility(View.GONE);
				mAddView.clearAnimation();
			}
			
		});
	}
	
	private View.OnClickListener updateEditClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag is expected to hold the team's ZhanDuiVO, whose fields
			// prefill the shared form.
			Object tag = v.getTag();
			ZhanDuiVO vo = null;
			if (tag != null) {
				vo = (ZhanDuiVO) tag;
			}
			
			EditText nameEdit = (EditText) mAddView.findViewById(R.id.pop_zd_add_name);
			EditText desEdit = (EditText) mAddView.findViewById(R.id.pop_zd_add_des);
			// When loadAvatar already has the bitmap it returns it at once; otherwise it returns
			// null, the default drawable below is shown, and the callback may replace it later.
			Bitmap logo = mLoader.loadAvatar(vo.getLogoPath(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap,
								String imgUrl) {
							if(bitmap != null) {
								mHead.setImageBitmap(bitmap);
							}
						}
					});
			if(logo != null) {
				mHead.setImageBitmap(logo);
			} else {
				mHead.setImageResource(R.drawable.ic_zd_item_def);
			}
			nameEdit.setText(vo.getTeamName());
			desEdit.setText(vo.getDescription());
			// Storing the id as a String marks the form as editing; for an id of 42 the tag is
			// "42", which dialogAdd parses back to 42L for the UpdateTeamRequest.
			mAddView.setTag(""+vo.getId());
			addZD(null);
		}
	};
	
	public void addZD(View v) {
		mAddView.setVisibility(View.VISIBLE);
		mAddView.startAnimation(mShowAddFormAnim);
	}
	public void dialogAdd(View v) {
		// The form is hidden at once here, without the hide animation, before the request is sent.
		mAddView.setVisibility(View.GONE);
		mAddView.clearAnimation();
		EditText nameEdit = getEditText(R.id.pop_zd_add_name);
		EditText desEdit = getEditText(R.id.pop_zd_add_des);
		String name = nameEdit.getText().toString();
		String des = desEdit.getText().toString();
		Object idStr = mAddView.getTag();
		// A non-null tag means the form was opened from updateEditClick. The tag is cleared and
		// the id is kept in mEditTeamId so onSuccess can build the logo upload URL.
		if(idStr != null) {
			mAddView.setTag(null);
			mEditTeamId = idStr.toString();
			UpdateTeamRequest request = new UpdateTeamRequest();
			request.setId(Long.parseLong(idStr.toString()));
			request.setTeamName(name);
			request.setDescription(des);
			mController.execute(TeamController.ACTION_UPDATE_TEAM, request, true);
		} else {
			ZhanDuiVO vo = new ZhanDuiVO();
			vo.setTeamName(name);
			vo.setDescription(des);
			// New teams are sent with type 0 and no province.
			vo.setType(0);
			vo.setProvince(null);
			CreateTeamRequest request = new CreateTeamRequest(vo);
			mController.execute(TeamController.ACTION_CREATE_TEAM, request, true);
		}
		
        // 收起软键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(),0);
	}
	
	public void dialogClose(View v) {
		// The hide animation's end listener sets the form to GONE; the upload callbacks also close
		// the form through here with a null view.
		mAddView.startAnimation(mHideAddFormAnim);
		// A closed form edits no team: the next one opened with addZD creates one.
		mAddView.setTag(null);
		// 收起软键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getEditText(R.id.pop_zd_add_name).getWindowToken(),0);
	}
	public void updatePhoto(View v) {
		ImageUtils.getSetAvatarDlg(this, LOCAL_TEMP).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancelled pick or crop, is ignored and
		// leaves mAvatarPath unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Code 1 crops the image at the Uri in the result intent, while code 2 crops the
				// file at the fixed temporary path built from LOCAL_TEMP.
				startClipIntent(data.getData(), 100, 100);
				break;
			case 2:
				String path = LOCAL_TEMP;
				path = Base64.encodeBytes(path.getBytes());
				path = BaseApplication.AVATAR_DIR + "/" + path + ".png";
				File picture = new File(path);
				startClipIntent(Uri.fromFile(picture), 100, 100);
				break;
			case 3:
				// The crop result arrives with code 3 because startClipIntent requests it with
				// that code.
				if (data != null) {
					setPicToView(data);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void startClipIntent(Uri uri, int w, int h) {
		// Asks a crop activity for a w:h aspect and a w×h output with return-data, so the cropped
		// bitmap comes back in the extras under "data"; with 100, 100 that is a square 100×100
		// image.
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

	private void setPicToView(Intent data) {
		Bundle extras = data.getExtras();

		String temp = LOCAL_TEMP;
		temp = Base64.encodeBytes(temp.getBytes());

		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// This is the same path case 2 crops from, so the saved result replaces that file.
			mAvatarPath = BaseApplication.AVATAR_DIR + "/" + temp + ".png";
			// mAvatarPath is set before saving and saveFile only prints failures, so the path
			// stays set even if writing fails.
			saveFile(photo, mAvatarPath);
			ImageUtils.fadeInDisplay(mHead, photo);
		}
	}
	
	private void saveFile(Bitmap bmp, String file) {
		try {
			File dir = new File(BaseApplication.AVATAR_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File imageFile = new File(file);
			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(imageFile);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			} finally {
				// Closing in finally releases the stream even when compress throws; any exception,
				// including one from close, ends in the outer catch and is only printed.
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if(actionType == TeamController.ACTION_MY_TEAMS) {
			MyTeamListResponse response = (MyTeamListResponse)resp;
			// An empty list shows the no-data layout and hides the list; otherwise the adapter
			// receives the teams.
			if(response.getTeams().size() > 0) {
				ZdListAdapter adapter = (ZdListAdapter)mListView.getAdapter();
				adapter.initItems(response.getTeams());
				mListView.setVisibility(View.VISIBLE);
				mNoDataLayout.setVisibility(View.GONE);
			} else {
				mNoDataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		} else if(actionType == TeamController.ACTION_CREATE_TEAM) {
			CreateTeamResponse response = (CreateTeamResponse)resp;
			ZhanDuiVO vo = response.getTeam();
			// A null team in the response ends the create path with no reload, and the form stays
			// hidden.
			if(vo != null) {
				String uploadUrl = "https://www.teamserver.example:8080/edongServ/services/v1/team/uploadLogo/" + vo.getId();
				UploadingAvatarAsyncTask task = new UploadingAvatarAsyncTask(this, mAvatarPath, uploadUrl);
				// After the logo upload finishes, replay the close animation, forget the picked
				// avatar so the next create or update does not reuse it, and reload the list.
				// Without a picked avatar there is nothing to upload, and that is done at once.
				task.setCallBack(new UploadingAvatarAsyncTask.Callback() {
					@Override
					public void finished() {
						dialogClose(null);
						mAvatarPath = null;
						initData();
					}
				});
				if(mAvatarPath != null) {
					task.execute();
				} else {
					dialogClose(null);
					initData();
				}
			}
		} else if(actionType == TeamController.ACTION_UPDATE_TEAM) {
			// Without a picked logo, the update path skips dialogClose because dialogAdd already
			// hid the form, and it empties the adapter before reloading.
			if(mAvatarPath != null) {
				Object idStr = mEditTeamId;
				if(idStr != null) {
					String uploadUrl = "https://www.teamserver.example:8080/edongServ/services/v1/team/uploadLogo/" + idStr;
					UploadingAvatarAsyncTask task = new UploadingAvatarAsyncTask(this, mAvatarPath, uploadUrl);
					task.setCallBack(new UploadingAvatarAsyncTask.Callback() {
						@Override
						public void finished() {
							dialogClose(null);
							mAvatarPath = null;
							initData();
						}
					});
					task.execute();
				}
			} else {
				ZdListAdapter adapter = (ZdListAdapter)mListView.getAdapter();
				adapter.clearAllItems();
				initData();
			}
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		// Every action reports failure the same way, with a short toast of the given message, and
		// no reload or form change follows.
		Toast.makeText(ZhanDuiActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped ZhanDuiVO is passed to ZhanDuiInfoActivity as a Serializable extra under
			// "zhandui".
			ZhanDuiVO vo = (ZhanDuiVO)parent.getItemAtPosition(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("zhandui", vo);
			intent.putExtras(bundle);
			intent.setClass(mActivity, ZhanDuiInfoActivity.class);
			startActivity(intent);
		}
	};
}
