/*
 * Lists the current user's followers by reusing NearPeopleActivity with the filter button hidden.
 * getList sends one ACTION_MY_FANS request with no page number, and onSuccess appends the returned
 * users to the inherited adapter.
 */
package com.privetor.edong2.activity;

import android.os.Bundle;
import android.view.View;

import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.response.UserListResponse;
import com.privetor.edong2.model.vo.NearPeopleVO;

import java.util.List;

//我的粉丝
public class MyFansActivity extends NearPeopleActivity{
	
	protected void onCreate(Bundle savedInstanceState) {
		// The controller is set before super.onCreate, with this activity receiving the results.
		this.mController = new UserController(this, this);
		super.onCreate(savedInstanceState);
		
		setTitle("我的粉丝");
		
		//隐藏筛选按钮
		this.findViewById(R.id.iv_filter).setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void getList(){
		BaseRequest request = new BaseRequest();
		this.mController.execute(UserController.ACTION_MY_FANS, request, false);
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if(actionType == UserController.ACTION_MY_FANS){
			UserListResponse response = (UserListResponse)resp;
			
			List<NearPeopleVO> list = response.getUsers();
			
			// Unlike the paged attention list, nothing here hides a footer or marks an empty
			// result.
			mAdapter.addListItems(list);
		}
	}
}
