/*
 * Shows one message passed in the launching Intent under the "message" key and tells the server it
 * has been read. When the extra is absent the layout is shown empty and no read request is sent.
 * Results of that request are ignored, since both callbacks are empty.
 */
package com.privetor.edong2.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.MainBaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.MsgController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.model.request.MsgReadRequest;
import com.privetor.edong2.model.vo.MessageVO;

public class MessageInfoActivity extends MainBaseActivity implements OnResultListener {
	
	MessageVO vo = null;
	TextView mTitleText = null;
	TextView mContentText = null;
	TextView mTimeText = null;
	ImageView mTypeImage = null;
	
	MsgController mController = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	Bundle bundle = getIntent().getExtras();
    	if (bundle!=null) {
    		vo = (MessageVO)bundle.getSerializable("message");
    	}
    	
    	// The controller is created before super.onCreate.
    	mController = new MsgController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msginfo);
		if(vo != null) {
			initView();
			mController.execute(MsgController.ACTION_MSG_READ, new MsgReadRequest(Integer.valueOf(vo.getId())), false);
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		
		mTitleText = (TextView) findViewById(R.id.tv_msg_title);
		mContentText = (TextView) findViewById(R.id.tv_msg_content);
		mTimeText = (TextView) findViewById(R.id.tv_msg_time);
		mTypeImage = (ImageView) findViewById(R.id.iv_type_img);
		
		mTitleText.setText(vo.getTitle());
		mContentText.setText(vo.getMessage());
		mTimeText.setText(vo.getTimeStr());
		// Types 1 to 4 pick their own icon; any other type keeps the system message icon set here.
		int resId = R.drawable.ic_msg_type_system_on;
		switch(vo.getType()) {
		case 1:    //系统消息
			resId = R.drawable.ic_msg_type_system_on;
			break;
		case 2:    //比赛消息
			resId = R.drawable.ic_msg_type_match_on;
			break;
		case 3:    //好友消息
			resId = R.drawable.ic_msg_type_friend_on;
			break;
		case 4:    //动态消息
			resId = R.drawable.ic_msg_type_dt_on;
			break;
		}
	
		mTypeImage.setImageResource(resId);

	}
	
	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		
	}

	@Override
	public void onFailed(int actionType, String errorCode, String msg) {
		
	}

}
