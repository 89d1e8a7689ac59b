/*
 * Lists the users the current user follows, reusing NearPeopleActivity's screen with its filter
 * button hidden. initView wires the ClimbListView so that a row tap opens user info and a bottom
 * scroll requests the next page. initList puts an empty MyAttentionAdapter on the list, and
 * getList asks for page 1. A cancel button stores its row object in vo and sends an unfollow
 * request, and onSuccess then removes that same object from the adapter.
 */
package com.privetor.edong2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.MyAttentionAdapter;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.CancelAttentionUserRequest;
import com.privetor.edong2.model.request.MyAttentionRequest;
import com.privetor.edong2.model.response.UserListResponse;
import com.privetor.edong2.model.vo.NearPeopleVO;
import com.privetor.edong2.widgets.ClimbListView;

import java.util.ArrayList;
import java.util.List;

//我关注的人
public class MyAttentionPeopleActivity extends NearPeopleActivity{
	private MyAttentionAdapter mAdapter = null;//自定义的adapter
	NearPeopleVO vo = null; //要取消关注的VO对象
	
	protected void onCreate(Bundle savedInstanceState) {
		// The controller is set before super.onCreate, with this activity as the receiver of
		// onSuccess results.
		this.mController = new UserController(this, this);
		super.onCreate(savedInstanceState);
		
		setTitle("我关注的人");
		
		//隐藏筛选按钮
		this.findViewById(R.id.iv_filter).setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void initView() {
		mList = (ClimbListView) findViewById(R.id.list_type);
		// The footer is loaded before the listeners are set, so it is in place before the first
		// scroll can ask for a page.
		mList.initFooterView(); // 加载Footer视图
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				goUserInfoScreen(position);
			}
		});
		mList.setUpLoadListener(new ClimbListView.UpLoadListener() {
			@Override
			public void scrollTopAction() {
				
			}
			
			// The page number comes from mList.nextPage(), so this class keeps no page counter of
			// its own.
			@Override
			public void scrollBottomAction() {
				// 增加下一页请求
				getNextPageList(mList.nextPage());
			}
		});
	}
	
	/**
	 * 初始化界面
	 * 初始化我关注的列表
	 */
	@Override
	protected void initList(){
		List<NearPeopleVO> list = new ArrayList<NearPeopleVO>();
		
		if(mAdapter == null){
			// The cancel listener is handed to the adapter; mCancelAttentionClick casts each
			// button's tag to NearPeopleVO, so the adapter must tag buttons with their row object.
			mAdapter = new MyAttentionAdapter(this, list, mCancelAttentionClick);
		}else{
			mAdapter.removeAllListData();
			mAdapter.updateListItems(list);
		}
		
		mList.setAdapter(mAdapter);
		
		getList();
	}
	
	/**
	 * 增加下一页请求
	 * @param page
	 * 传入将要请求的页码 
	 */
	private void getNextPageList(int page){
		MyAttentionRequest request = new MyAttentionRequest();
		request.setPage(page);
		
		this.mController.execute(UserController.ACTION_MY_ATTENTION, request, false);
	}
	
	private void doCancelAttention(String userId){
		CancelAttentionUserRequest request = new CancelAttentionUserRequest();
		request.setTargetUserId(userId);
		
		mController.execute(UserController.ACTION_USER_UNATTENTION, request, true);
	}
	
	private View.OnClickListener mCancelAttentionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped row is kept in vo because onSuccess removes exactly this object once the
			// unfollow request succeeds.
			vo = (NearPeopleVO)v.getTag();
			doCancelAttention(vo.getUserId());
		}
	};

	@Override
	protected void getList() {
		// Paging starts at 1; later pages come from the bottom-scroll listener.
		getNextPageList(1);
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if(actionType == UserController.ACTION_MY_ATTENTION){
			UserListResponse response = (UserListResponse)resp;
			
			List<NearPeopleVO> list = response.getUsers();
			
			mAdapter.addListItems(list);
			
			// A page with fewer than 10 users counts as the last one and hides the footer. For
			// example, 7 users hides it, while exactly 10 leaves it for another scroll.
			if(list.size() < 10)
				mList.setHiddenFooterView();
			
			// This is checked after appending, so it fires only when the adapter holds no rows at
			// all, for example when page 1 came back empty.
			if(mAdapter.getCount() == 0)
				mList.noDataFinishNoScroll();
			
			mList.isFirst = true;
		}else if(actionType == UserController.ACTION_USER_UNATTENTION){
			mAdapter.removeData(vo); //取消关注后，单独将列表项删除
			// vo is cleared after removal, so it holds a row only while an unfollow is pending.
			vo = null;
		}
	}
}
