/*
 * Lists nearby users returned by UserController's ACTION_USER_NEAR request, which carries the
 * stored user's latitude and longitude. A filter icon opens a drop-down with three options, each
 * of which empties the list and fetches again with gender 0, 1 or -1; the first load sets no
 * gender. Responses are appended to the adapter in onSuccess. Tapping a row opens UserInfoActivity
 * with that user's id. The list, the request and the navigation steps are protected or public, so
 * subclasses can reuse them.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.MainBaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.NearPeopleListAdapter;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.NearUserRequest;
import com.privetor.edong2.model.response.UserListResponse;
import com.privetor.edong2.model.vo.NearPeopleVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.widgets.ClimbListView;
import com.privetor.edong2.widgets.LightListDialog;

import java.util.ArrayList;
import java.util.List;

public class NearPeopleActivity extends MainBaseActivity implements
	OnResultListener {
	
	protected NearPeopleListAdapter mAdapter;
	protected ClimbListView mList;
	protected UserController mController=null;
	/**
	 * Built on the first filter tap and reused for every later tap.
	 */
	LightListDialog mFilterDialog = null;
	
	/**
	 * The order matters: mFilterClick maps the tapped index 0, 1, 2 to these labels.
	 */
	private String[] filterStrs=new String[]{"只看男生","只看女生","查看全部"};
	
	private View.OnClickListener filterDialogClick = new View.OnClickListener() {
		public void onClick(final View view) {
			// The dialog is built only once. Later taps show it again below the icon, shifted left
			// by the icon's width.
			if (mFilterDialog == null) {
				final LinearLayout dialogOutter = new LinearLayout(
						NearPeopleActivity.this);
				final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				dialogOutter.setLayoutParams(layoutParams);
				mFilterDialog = new LightListDialog(dialogOutter, 160, mFilterClick,
						null);
				mFilterDialog.updateDataList(filterStrs);
			}
			mFilterDialog.showAsDropDown(view, -view.getWidth(), 0);
		}
	};

	private android.widget.AdapterView.OnItemClickListener mFilterClick = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// The dialog is closed before the list is reloaded.
			if (mFilterDialog.isShowing()) {
				mFilterDialog.dismiss();
			}
			// Index 0 sends gender 0, index 1 sends 1 and index 2 sends -1; any other index only
			// closes the dialog.
			if(index==0){
				initList(0);
			}else if(index==1){
				initList(1);
			}else if(index==2){
				initList(-1);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate and before initList, which sends the first request through
		// it.
		mController=new UserController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_people_list);
		initView();
		initList();
	}
	
	public void setTitle(String title){
		TextView mTitle=(TextView) findViewById(R.id.tv_like_bskt);
		mTitle.setText(title);
	}
	
	protected void initView(){
		mList=(ClimbListView) findViewById(R.id.list_type);
		mList.initFooterView();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				goUserInfoScreen(index);
			}
			
		});
		mList.setUpLoadListener(new ClimbListView.UpLoadListener() {

			@Override
			public void scrollTopAction() {
			}

			@Override
			public void scrollBottomAction() {
			}
			
		});
		
		findViewById(R.id.iv_filter).setOnClickListener(filterDialogClick);
	}
	
	protected void getList() {
		NearUserRequest request = new NearUserRequest();
		UserVO vo=UserController.getUserInfo();
		request.setLat(vo.getLat());
		request.setLon(vo.getLon());
		mController.execute(UserController.ACTION_USER_NEAR, request, false);
	}
	
	/**
	 * The same request as getList(), with a gender value added.
	 */
	private void getList(int gender){
		NearUserRequest request = new NearUserRequest();
		UserVO vo=UserController.getUserInfo();
		request.setLat(vo.getLat());
		request.setLon(vo.getLon());
		request.setGender(gender);
		mController.execute(UserController.ACTION_USER_NEAR, request, false);
	}
	
	/**
	 * Creates the adapter once or empties it and sets it again before fetching, so each load
	 * replaces the rows; the response is appended in onSuccess.
	 */
	protected void initList() {
		List<NearPeopleVO> list = new ArrayList<NearPeopleVO>();
		if (mAdapter == null) {
			mAdapter = new NearPeopleListAdapter(this, list);
		} else {
			mAdapter.removeAllListData();
			mAdapter.updateListItems(list);
		}
		mList.setAdapter(mAdapter);
		// request new data
		getList();
	}
	
	/**
	 * The same reset as initList(), followed by a fetch filtered by gender.
	 */
	private void initList(int gender) {
		List<NearPeopleVO> list = new ArrayList<NearPeopleVO>();
		if (mAdapter == null) {
			mAdapter = new NearPeopleListAdapter(this, list);
		} else {
			mAdapter.removeAllListData();
			mAdapter.updateListItems(list);
		}
		mList.setAdapter(mAdapter);
		// request new data
		getList(gender);
	}
	
	/**
	 * The clicked row is read from the list itself, whose adapter a subclass may replace. Opens
	 * UserInfoActivity with the extra "user_id".
	 */
	public void goUserInfoScreen(int index) {
		NearPeopleVO vo=(NearPeopleVO) mList.getItemAtPosition(index);
		Bundle bundle=new Bundle();
		bundle.putString("user_id", vo.getUserId());
		Intent it=new Intent(this, UserInfoActivity.class);
		it.putExtras(bundle);
		startActivity(it);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// Only ACTION_USER_NEAR is handled; other action types change nothing.
		if (actionType == UserController.ACTION_USER_NEAR) {
			UserListResponse response=(UserListResponse) resp;
			mAdapter.addListItems(response.getUsers());
		}
		
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		
	}
	
}
