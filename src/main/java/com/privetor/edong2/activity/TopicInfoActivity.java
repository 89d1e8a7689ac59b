/*
 * Shows one DongTaiVO passed in the launching intent: a header with the group name and photo, then
 * the poster's details and text, followed by a list of its replies. The posting is required, and
 * without it the activity finishes at once. Sending a reply posts a ReplyRequest through
 * NewsController. On success the reply is inserted at the top of the shown list with the current
 * user's alias, and RESULT_OK is set for the caller.
 */
package com.privetor.edong2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.MainBaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.CommentAdapter;
import com.privetor.edong2.controller.NewsController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.ReplyRequest;
import com.privetor.edong2.model.vo.DongTaiBasicVO;
import com.privetor.edong2.model.vo.DongTaiVO;
import com.privetor.edong2.model.vo.ReplyVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;
import com.privetor.edong2.widgets.ClimbListView;

import java.util.List;

public class TopicInfoActivity extends MainBaseActivity implements OnResultListener{
	/**
	 * Extra keys a caller uses to pass the posting, the group name and the group photo address.
	 */
	public static final String BUNDLE_COMMENT = "dt_comment";
	public static final String BUNDLE_SHETUAN_NAME = "st_name";
	public static final String BUNDLE_SHETUAN_PHOTO = "st_photo";
	private DongTaiVO vo = null;
	private String shetuanName = null;
	private String shetuanPhoto = null;
	private ImageView mSheTuanHead = null;
	private TextView mSheTuanName = null;
	private TextView mContentView = null;
	private TextView mReplyView = null;
	private ImageView mUserHead = null;
	private TextView mUserName = null;
	private ImageView mGender = null;
	private TextView mTime = null;
	private ClimbListView mCommentListView = null;
	private CommentAdapter mAdapter = null;
	private AsyncImageLoader imageLoader = null;
	private NewsController mNewsController = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so vo is already set when the layout is built
		// below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			vo = (DongTaiVO)bundle.getSerializable(BUNDLE_COMMENT);
			shetuanName = bundle.getString(BUNDLE_SHETUAN_NAME);
			shetuanPhoto = bundle.getString(BUNDLE_SHETUAN_PHOTO);
		}
		imageLoader = AsyncImageLoader.getInstance();
		mNewsController = new NewsController(this,this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_info);
		if(vo != null){
			initView();
		}
		else{
			// Closes immediately when no posting was passed, since every view set up here reads
			// from vo.
			finish();
		}
	}

	private void initView() {
		mCommentListView = (ClimbListView)findViewById(R.id.topic_comment_list);
		
		mSheTuanHead = (ImageView)findViewById(R.id.iv_photo);
		mSheTuanName = (TextView)findViewById(R.id.group_name);
		mReplyView = (TextView)findViewById(R.id.reply_content);
		
		mSheTuanName.setText(shetuanName);
		mSheTuanHead.setImageResource(R.drawable.ic_zd_item_def);
		// The placeholder stays until loadAvatar either returns a bitmap directly or delivers one
		// later through the callback.
		Bitmap logo = imageLoader.loadAvatar(shetuanPhoto, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imgUrl) {
				mSheTuanHead.setImageBitmap(bitmap);
			}
		});
		
		if (logo != null) {
			mSheTuanHead.setImageBitmap(logo);
		}
		
		initHeadView();
		initListView();
	}
	
	private void initHeadView(){
		View headView = getLayoutInflater().inflate(R.layout.head_topic, null,false);
		mUserHead = (ImageView)headView.findViewById(R.id.tp_photo);
		mUserName = (TextView)headView.findViewById(R.id.tp_name);
		mGender = (ImageView)headView.findViewById(R.id.tp_gender);
		mTime = (TextView)headView.findViewById(R.id.tp_time);
		mContentView = (TextView)headView.findViewById(R.id.cm_text);
		
		// Added with isSelectable false so taps on the header are not handled as item clicks. It
		// is added before initListView sets the adapter.
		mCommentListView.addHeaderView(headView,null,false);
		
		DongTaiBasicVO baseVO = vo.getBasic();
		
		mUserName.setText(baseVO.getAliasName());
		mTime.setText(baseVO.getTime());
		mContentView.setText(baseVO.getContent());
		Bitmap avatar = imageLoader.loadAvatar(baseVO.getPhoto(), new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imgUrl) {
				mUserHead.setImageBitmap(bitmap);
			}
		});
		
		if (avatar != null) {
			mUserHead.setImageBitmap(avatar);
		}
	}
	
	private void initListView(){
		if(mAdapter == null){
			// The adapter is built on vo's reply list; the else branch reloads that list and
			// resets the list's paging.
			mAdapter = new CommentAdapter(this, vo.getReplyMessageList());
		}
		else{
			mAdapter.removeAllListData();
			mAdapter.updateListItems(vo.getReplyMessageList());
			mCommentListView.defaultPage();
		}
		mCommentListView.setAdapter(mAdapter);
	}
	
	/**
	 * The last request sent, kept so onSuccess can show the content that was posted.
	 */
	ReplyRequest mLatestReply = null;
	
	public void addTopicReply(View v){
		String recontent = mReplyView.getText().toString();
		// Empty input only shows a prompt and sends nothing.
		if(StringUtils.isEmpty(recontent)){	
			Toast.makeText(this, "多少写点什么吧", Toast.LENGTH_SHORT).show();	
		}
		else{
			Long newsId= vo.getBasic().getId();
			
			mLatestReply = new ReplyRequest();
			mLatestReply.setContent(recontent);
			mLatestReply.setNewsId(newsId);
			mNewsController.execute(NewsController.ACTION_NEW_REPLY, mLatestReply, true);
			// The field is cleared as soon as the request is sent, before the server answers.
			mReplyView.setText("");
		}
	}
	
	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if(actionType == NewsController.ACTION_NEW_REPLY){
			// The new reply is built locally from the sent content and the signed-in user's alias,
			// not taken from the response.
			UserVO user = UserController.getUserInfo();
			ReplyVO reply = new ReplyVO();
			reply.setContent(mLatestReply.getContent());
			reply.setUserAliasName(user.getAliasName());
			
			List<ReplyVO> list = vo.getReplyMessageList();
			// Index 0 puts the newest reply at the top, and notifyDataSetChanged then redraws the
			// list.
			list.add(0, reply);
			
			mAdapter.notifyDataSetChanged();
			Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();	
			// Tells the launching screen that a reply was added.
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onFailed(int actionType, String errorCode, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();	
	}
}
