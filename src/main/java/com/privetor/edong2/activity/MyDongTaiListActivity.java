/*
 * Shows the current user's own posts in a paged list. From it the user can reply to posts, reply
 * to or delete replies, delete posts and open a post's pictures. Page results come back through
 * onSuccess, which appends them and manages the footer. Replies use a slide-in panel: dialogShow
 * sets its hint and tag and records the post in forReplyVO, addTopic builds mLatestReply from the
 * text, and onSuccess or onFailed use those fields to add the reply locally or put the text back.
 * Deletions mark the item in the adapter first and remove it only when the matching success
 * arrives.
 */
package com.privetor.edong2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.DongTaiListAdapter;
import com.privetor.edong2.controller.NewsController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.DeleteDongTaiRequest;
import com.privetor.edong2.model.request.DeleteReplyRequest;
import com.privetor.edong2.model.request.MyNewsRequest;
import com.privetor.edong2.model.request.ReplyRequest;
import com.privetor.edong2.model.response.NewsListResponse;
import com.privetor.edong2.model.response.ReplyResponse;
import com.privetor.edong2.model.vo.DongTaiVO;
import com.privetor.edong2.model.vo.ImageVO;
import com.privetor.edong2.model.vo.ReplyVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.widgets.ClimbListView;

import java.util.ArrayList;
import java.util.List;

public class MyDongTaiListActivity extends BaseActivity implements OnResultListener{
	private ClimbListView mList;
	private DongTaiListAdapter mAdapter;
	/**
	 * The reply panel. Its text field holds the reply text and, when answering another reply, that
	 * ReplyVO in its tag.
	 */
	private View mReContentAddView = null;
	private NewsController mController = null;
	
	private Animation mShowAddFormAnim; //显示回复层的动画
	private Animation mHideAddFormAnim; //隐藏回复层的动画
	/**
	 * Set by dialogShow and kept after sending; onSuccess appends the new reply to this post, so
	 * it must still point at the same post when the result arrives.
	 */
	private DongTaiVO forReplyVO = null; //要回复的对象
	private ReplyVO forReplyReplyVO = null; //要回复的回复内容
	/**
	 * The last reply sent. It is kept so that onSuccess can build the local ReplyVO and onFailed
	 * can restore the text and target.
	 */
	private ReplyRequest mLatestReply = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		// The controller is created before super.onCreate, with this activity receiving the
		// results.
		mController = new NewsController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dongtai_list);
		mList = (ClimbListView) findViewById(R.id.list_match);
		mList.initFooterView(); // 加载Footer视图
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		mList.setUpLoadListener(new ClimbListView.UpLoadListener() {
			@Override
			public void scrollTopAction() {
				
			}
			
			@Override
			public void scrollBottomAction() {
				// The page number comes from the list's nextPage(), not from a counter in this
				// class.
				getList(mList.nextPage());
			}
		});
		
		
		mReContentAddView = findViewById(R.id.include_topic_add);
		
		initList();
		// The animations are used only by dialogShow and dialogClose, which run on later taps, so
		// loading them after initList is enough.
		initAnimation();
	}
	
	private void initAnimation(){
		//动画 回复层
		mShowAddFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_show);
		// setFillAfter keeps the panel at each animation's end state. For hiding, the listener
		// below then sets it GONE and clears the animation so it stops taking space.
		mShowAddFormAnim.setFillAfter(true);
		mHideAddFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_hide);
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
				// The visibility check makes the GONE switch and clearAnimation happen once per
				// hide.
				if(mReContentAddView.getVisibility() == View.VISIBLE){
					mReContentAddView.setVisibility(View.GONE);
					mReContentAddView.clearAnimation();
				}
				
			}
		});
	}
	
	private void initList(){
		List<DongTaiVO> list = new ArrayList<DongTaiVO>();
		
		if(mAdapter == null){
			// The image, delete and reply listeners are handed to the adapter, and each of them
			// reads data the adapter stores in the clicked view's tags.
			mAdapter = new DongTaiListAdapter(this, list, null, mImageClick, 
											mDeleteClick, mReplyClick);
		}else{
			mAdapter.removeAllListData();
			mAdapter.updateListItems(list);
		}
		
		mList.setAdapter(mAdapter);
		
		getList(1);
	}
	
	private void getList(int page){
		MyNewsRequest request = new MyNewsRequest();
		request.setPage(page);
		
		mController.execute(NewsController.ACTION_NEW_MYLIST, request, false);
	}
	

	public void goUserInfoScreen(View v) {
	}
	
	/**
	 * 显示添加评论界面
	 */
	public void dialogShow(View v){
		TextView mReContentText =(TextView) mReContentAddView.findViewById(R.id.pop_topic_add_content);
		
		// Two tag layouts are handled. A reply row carries its ReplyVO as the main tag and the
		// post position under R.id.reply_content; any other caller carries the position itself, so
		// a tag of "3" selects the fourth post.
		Object vobj = v.getTag();
		Integer position;
		if(vobj instanceof ReplyVO){ //点击了回复信息的内容进行的回复
			ReplyVO replyVO = (ReplyVO)vobj;
			
			mReContentText.setHint("回复 " +
					replyVO.getUserAliasName() + ": ");
			position = Integer.valueOf(v.getTag(R.id.reply_content).toString());
			// The ReplyVO stored on the text field lets addTopic tell a reply to a reply from a
			// plain reply; the else branch clears it for the same reason.
			mReContentText.setTag(replyVO);
		}else{
			mReContentText.setHint("您想说什么...");
			position = Integer.valueOf(vobj.toString());
			mReContentText.setTag(null);
		}

		// The target post is looked up by position here and kept in forReplyVO until the reply
		// result arrives.
		forReplyVO = mAdapter.getItem(position);
		mReContentAddView.setVisibility(View.VISIBLE);
		mReContentAddView.startAnimation(mShowAddFormAnim);
	}
	
	/**
	 * 关闭添加评论界面
	 */
	public void dialogClose(View v){
		// Nothing happens when the panel is already hidden. The view argument is never read, which
		// lets onSuccess call this with null.
		if(mReContentAddView.getVisibility() == View.VISIBLE){
			mReContentAddView.startAnimation(mHideAddFormAnim);
			
			TextView mReContentText =(TextView) mReContentAddView.findViewById(R.id.pop_topic_add_content);
			mReContentText.setText("");
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    // The keyboard is hidden along with the panel, using the text field's window token.
		    imm.hideSoftInputFromWindow(mReContentText.getWindowToken(),0);
		}
	}
	
	/**
	 * 增加评论
	 */
	public void addTopic(View v){
		// Without a post chosen through dialogShow, sending does nothing.
		if(forReplyVO != null){
			TextView mReContentText =(TextView) mReContentAddView.findViewById(R.id.pop_topic_add_content);
			String recontent = mReContentText.getText().toString();
			
			// Empty text shows a toast and sends no request.
			if(StringUtils.isEmpty(recontent)){
				Toast.makeText(this, "多少写点什么吧", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			Long id = forReplyVO.getBasic().getId();
			
			mLatestReply = new ReplyRequest();
			mLatestReply.setContent(recontent);
			mLatestReply.setNewsId(id);
			
			//对回复进行的回复的情况下
			if(mReContentText.getTag() != null){
				// The target user id and name come from the reply being answered. The tag is
				// cleared so that the next send is a plain reply unless dialogShow sets it again,
				// while forReplyReplyVO stays for onFailed.
				forReplyReplyVO = (ReplyVO)mReContentText.getTag();
				
				mLatestReply.setTargetUserId(forReplyReplyVO.getSubmitUserId());
				mLatestReply.setTargetUserName(forReplyReplyVO.getUserAliasName());
				
				mReContentText.setTag(null);
			}
			
			mController.execute(NewsController.ACTION_NEW_REPLY, mLatestReply, true);
			
			// The text is cleared as soon as the request goes out, before the server answers;
			// onFailed puts it back.
			mReContentText.setText("");
		}
	}
	
	//点击图片处理
	private View.OnClickListener mImageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goShowPicture(v);
		}
	};
	
	//删除点击
	private View.OnClickListener mDeleteClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the post position as text; a view without a tag opens no dialog.
			final Object positionObj = v.getTag();
			if(positionObj != null){
				final int position = Integer.parseInt(positionObj.toString()); 
				//对话框显示
				AlertDialog mDeleteDialog = new AlertDialog.Builder(MyDongTaiListActivity.this)
				.setTitle("删除动态")
				.setMessage("确认删除动态吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				    @Override  
				    public void onClick(DialogInterface dialog, int which) {  
				    	// The delete request is sent only after the user confirms in the dialog.
				    	deleteDongTai(position);
				    }  
				   })  
				   .create(); 
				mDeleteDialog.show(); 
			}	
		}
	};
	
	//回复点击
	private View.OnClickListener mReplyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without stored user info, tapping a reply does nothing.
			UserVO user = UserController.getUserInfo();
			if(user != null){
				String userId = user.getUserId();
				
				final ReplyVO vo = (ReplyVO)v.getTag();
				final int position = Integer.parseInt(v.getTag(R.id.reply_content).toString());
				
				// A reply without an id cannot be named in a delete request, so the user is asked
				// to refresh first.
				if(vo.getId() == null){
					Toast.makeText(MyDongTaiListActivity.this, "新回复请刷新后再删除", Toast.LENGTH_SHORT).show();
				}else if(userId.equals(vo.getSubmitUserId())){
					AlertDialog deleteDialog = new AlertDialog.Builder(MyDongTaiListActivity.this)
					.setItems(getResources().getStringArray(R.array.dt_array), new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 of dt_array is the delete choice; any other item just closes
							// the menu.
							if(which == 0){
								// The adapter remembers the reply before the request, so
								// deleteReplyItem in onSuccess knows what to remove.
								mAdapter.setWillDeleteReplyItem(position, vo);
								
								DeleteReplyRequest request = new DeleteReplyRequest();
								request.setId(vo.getId());
								
								mController.execute(NewsController.ACTION_NEW_DELETE_REPLY, request, true);
							}
							dialog.dismiss();
						}
					}).create();
					deleteDialog.show(); 
				}else{//回复他人的回复
					dialogShow(v);
				}
			}
		}
	};
	
	public void goShowPicture(View v){
		 // The adapter stores the post's image list under R.id.ly_images. Null entries and empty
		 // paths are skipped, so 3 images with one empty path pass 2 paths to the browser.
		 List<ImageVO> list = (List<ImageVO>)v.getTag(R.id.ly_images);
		 
		 ArrayList<String> strList = new ArrayList<String>();
		 
		 for(int i=0; i<list.size(); i++){
			 ImageVO vo = list.get(i);
			 if(vo != null && 
					 !StringUtils.isEmpty(vo.getPath())){
				 strList.add(vo.getPath());
			 }
		 }
		 
	        Intent it = new Intent(this, BrowseImageActivity.class);
	        Bundle bundle = new Bundle();
	        
	        bundle.putStringArrayList("image_path_list", strList);  
	        
	        it.putExtras(bundle);
	        startActivity(it);
	}
	
	public void deleteDongTai(int position){
		 DongTaiVO vo = mAdapter.getItem(position);
		 // The post is only marked here; deleteItem in onSuccess removes it once the delete
		 // succeeds.
		 mAdapter.setWillDeleteItem(position);
		 
		 Long newsId = vo.getBasic().getId();
		 DeleteDongTaiRequest request = new DeleteDongTaiRequest();
		 request.setNewsId(newsId);
		 
		 mController.execute(NewsController.ACTION_NEW_DELETE, request, true);
	 }
	
	
	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if(actionType == NewsController.ACTION_NEW_MYLIST){
			NewsListResponse response = (NewsListResponse)resp;
			
			List<DongTaiVO> list = response.getNews();
			
			mAdapter.addListItems(list);
			
			// A page with fewer than 10 posts counts as the last one and hides the footer; an
			// empty adapter after appending shows the no-data state.
			if(list.size() < 10)
				mList.setHiddenFooterView();
			
			if(mAdapter.getCount() == 0)
				mList.noDataFinishNoScroll();
			
			mList.isFirst = true;
		}else if(actionType == NewsController.ACTION_NEW_REPLY){
			ReplyResponse response = (ReplyResponse)resp;
			
			// Passing null works because dialogClose never reads its view.
			dialogClose(null);
			UserVO user = UserController.getUserInfo();
			ReplyVO reply = new ReplyVO();
			// The new reply is built from the returned id and the sent request, so the post
			// updates without reloading the list.
			reply.setId(response.getId());
			reply.setContent(mLatestReply.getContent());
			reply.setSubmitUserId(user.getUserId());
			reply.setUserAliasName(user.getAliasName());
			reply.setTargetUserId(mLatestReply.getTargetUserId());
			reply.setTargetUserAliasName(mLatestReply.getTargetUserName());
			
			List<ReplyVO> list = forReplyVO.getReplyMessageList();
			list.add(reply);
			
			// The reply count is raised by one so it matches the reply appended above.
			forReplyVO.getBasic().setReplyNum(forReplyVO.getBasic().getReplyNum() + 1);
			
			mAdapter.notifyDataSetChanged();
			Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
		}else if(actionType == NewsController.ACTION_NEW_DELETE){
			mAdapter.deleteItem();
			Toast.makeText(this, "删除动态成功", Toast.LENGTH_SHORT).show();
		}else if(actionType == NewsController.ACTION_NEW_DELETE_REPLY){
			mAdapter.deleteReplyItem();
			Toast.makeText(this, "删除回复成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		// A reply that was not accepted goes back into the open panel with its target, so the
		// user can send it again.
		if(actionType == NewsController.ACTION_NEW_REPLY){
			TextView mReContentText =(TextView) mReContentAddView.findViewById(R.id.pop_topic_add_content);
			mReContentText.setText(mLatestReply.getContent());
			// The reply-to-reply target is restored only when the failed request had a target
			// user, so a plain reply stays plain when it is sent again.
			mReContentText.setTag(mLatestReply.getTargetUserId() != null ? forReplyReplyVO : null);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
