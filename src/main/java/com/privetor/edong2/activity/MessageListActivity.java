/*
 * Shows the user's messages in a list. onCreate creates the controller and binds the list and its
 * click handler, then initList attaches an empty adapter and asks MsgController for the list. The
 * reply arrives in onSuccess, which appends the items to that adapter. Tapping a row sets its
 * status to 1 and opens MessageInfoActivity with the row object in the extras, and
 * onActivityResult redraws the list on return so the changed status shows.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.MessageListAdapter;
import com.privetor.edong2.controller.MsgController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.model.response.MsgListResponse;
import com.privetor.edong2.model.vo.MessageVO;

import java.util.ArrayList;
import java.util.List;

//消息列表
public class MessageListActivity extends BaseActivity implements OnResultListener{
	private ListView mList;
	private MsgController mController = null;
	private MessageListAdapter mAdapter;
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is passed twice; because it implements OnResultListener, request results
		// come back to onSuccess and onFailed below.
		mController = new MsgController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		mList = (ListView) findViewById(R.id.list_message);
		mList.setOnItemClickListener(mItemClick);
		
		// initList needs mList from the lines above, because it attaches the adapter to it before
		// sending the request.
		initList();
	}
	
	/**
	 * 从详细界面返回后刷新列表显示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No new request is sent here, so only changes made to the shown objects, such as the
		// status set on tap, become visible.
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	private void initList(){
		List<MessageVO> list = new ArrayList<MessageVO>();
		
		// The first call builds the adapter over the empty list; later calls empty the existing
		// adapter instead, so the same instance stays bound.
		if(mAdapter == null){
			mAdapter = new MessageListAdapter(this, list);
		}else{
			mAdapter.removeAllListData();
			mAdapter.updateListItems(list);
		}
		
		mList.setAdapter(mAdapter);
		
		getMsgList();
	}
	
	private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 进入详细界面
			MessageVO vo = (MessageVO)parent.getItemAtPosition(position);
			// The status is written into the shown object itself, so the row reflects it once
			// onActivityResult redraws the list.
			vo.setStatus(1);
			
			Intent intent=new Intent();
			intent.setClass(MessageListActivity.this, MessageInfoActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("message", vo);
			intent.putExtras(bundle);
			
			startActivityForResult(intent, 0);
		}
		
	};
	
	/**
	 * 请求消息列表
	 */
	private void getMsgList(){
		BaseRequest request = new BaseRequest();
		// A plain BaseRequest with no page number; the result is handled in onSuccess under
		// ACTION_MSG_LIST.
		mController.execute(MsgController.ACTION_MSG_LIST, request, true);
	}

	public void goUserInfoScreen(View v) {
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if(actionType == MsgController.ACTION_MSG_LIST){
			MsgListResponse response = (MsgListResponse)resp;
			
			List<MessageVO> list = response.getList();
			
			// Items are appended rather than replacing the list, which relies on initList having
			// emptied the adapter before the request.
			mAdapter.addListItem(list);
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		// Every failure, whatever its action type, is shown only as a short toast with the given
		// message.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
