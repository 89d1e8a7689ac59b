/*
 * Shows one group, passed in the launching intent, with a two-page pager for its topics and
 * members, and lets the user join, leave or post. onCreate sends a group-info request. Its answer
 * replaces shetuanVO, fills the header and starts page 1 of both lists. Both controllers report to
 * this activity, and onSuccess tells replies apart by action type, so each reply touches only its
 * own part of the screen. Join and exit flip the joined flag, reload the members from page 1 and
 * redraw the header, whose button then offers the opposite action.
 */
package com.privetor.edong2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.SheTuanMemberListAdapter;
import com.privetor.edong2.adapters.SheTuanTopicListAdapter;
import com.privetor.edong2.controller.GroupController;
import com.privetor.edong2.controller.NewsController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.model.request.CreateTopicRequest;
import com.privetor.edong2.model.request.GroupInfoRequest;
import com.privetor.edong2.model.request.GroupMemberRequest;
import com.privetor.edong2.model.request.JoinGroupRequest;
import com.privetor.edong2.model.request.NewsListRequest;
import com.privetor.edong2.model.response.GroupInfoResponse;
import com.privetor.edong2.model.response.GroupMemberResponse;
import com.privetor.edong2.model.response.NewsListResponse;
import com.privetor.edong2.model.vo.DongTaiVO;
import com.privetor.edong2.model.vo.NearPeopleVO;
import com.privetor.edong2.model.vo.SheTuanVO;
import com.privetor.edong2.webservice.AsyncImageLoader;
import com.privetor.edong2.widgets.ClimbListView;

import java.util.ArrayList;
import java.util.List;

public class SheTuanInfoActivity extends BaseActivity implements OnResultListener {
	/**
	 * Request codes for the new-post screen and the topic detail screen. onActivityResult reloads
	 * the topic list when either one returns RESULT_OK.
	 */
	final public static int FOR_RESULT_CREATE_NEWS = 1;
	final public static int FOR_RESULT_TOPIC_INFO = 3090;

	private ViewPager mViewPager;
	private List<View> mPages;
	private View mTopicPage, mMemberPage;
	private ImageView mTeamPhoto,mIndicator;
	private TextView mTeamName,mJoinText,mTabTxt1, mTabTxt2;
	private ClimbListView mTopicList, mMemberList;
	
	private Animation mShowAddFormAnim,mHideAddFormAnim;
	private View mAddView;
	private SheTuanMemberListAdapter mMemberAdapter;
	private SheTuanTopicListAdapter mTopicAdapter;
	
	/**
	 * Each controller is built with this activity as its listener, so every reply arrives in
	 * onSuccess or onFailed.
	 */
	private GroupController mGroupController;
	private NewsController mNewsController;
	/**
	 * It is first read from the intent and then replaced by the group-info answer. Its joined flag
	 * is updated after a join or exit succeeds, and every request takes the group id from it.
	 */
	private SheTuanVO shetuanVO;
	AsyncImageLoader imageLoader;
	/** viewpager 光标移动位置 */
	private int offset = 0; // 动画图片偏移量
    private int mCurrIndex = 0;// 当前页卡编号

	/**
	 * Opens the detail screen for the tapped topic, passing the group's name and logo path along
	 * with the topic. updateTopicList installs this listener in place of the one set in initPages.
	 */
	private AdapterView.OnItemClickListener mTopicClick = new AdapterView.OnItemClickListener(){
		
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			DongTaiVO vo = (DongTaiVO) adapter.getItemAtPosition(position);
			
			Intent it = new Intent();
			it.setClass(SheTuanInfoActivity.this, TopicInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("st_name", shetuanVO.getGroupName());
			bundle.putString("st_photo", shetuanVO.getLogoPath());
			bundle.putSerializable("dt_comment", vo);
			it.putExtras(bundle);
			
			SheTuanInfoActivity.this.startActivityForResult(it,FOR_RESULT_TOPIC_INFO);	
	}};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The group is read before anything else because its id is needed by the group-info
		// request below and by every later request.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			shetuanVO = (SheTuanVO) bundle.getSerializable("shetuan");
		}
		mGroupController = new GroupController(this,this);
		mNewsController = new NewsController(this,this);
		imageLoader = AsyncImageLoader.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shetuan_info);
		
		initAnimation();
		initPages();
		
		GroupInfoRequest req = new GroupInfoRequest();
		req.setGroupId(shetuanVO.getId());
		
		// The screen fills only when this request answers: onSuccess then sets the header and
		// starts both lists.
		mGroupController.execute(GroupController.ACTION_GROUP_INFO,req,true);
	}

	private void initPages(){
		mAddView = findViewById(R.id.include_topic_add);
		mViewPager=(ViewPager)findViewById(R.id.my_pager);
		mPages = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// The pages are inflated without a parent, and the adapter adds and removes these same
		// views. Their order makes index 0 the topics and index 1 the members, which the
		// TabOnClick indexes and the colour switch rely on.
		mTopicPage = inflater.inflate(R.layout.tab_shetuan_list, null);
		mMemberPage = inflater.inflate(R.layout.tab_shetuan_member_list, null);
		mPages.add(mTopicPage);
		mPages.add(mMemberPage);
		
		mViewPager.setAdapter(new MyViewPagerAdapter(mPages));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());	
	
		mTeamPhoto = (ImageView) findViewById(R.id.iv_photo);
		// This placeholder stays until initView shows the loaded logo.
		mTeamPhoto.setImageResource(R.drawable.ic_zd_item_def);
		
		mTeamName = (TextView) findViewById(R.id.group_name);
		mJoinText = (TextView) findViewById(R.id.iv_join);
	
		mIndicator = (ImageView) findViewById(R.id.iv_bottom_line);
		// The indicator step is 190dp converted to pixels, e.g. 380px at density 2.0. The image
		// starts under the first tab, and the page animation moves it by one step per tab.
		offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, getResources().getDisplayMetrics());//初始背景偏移位置
		// A zero translation places the indicator under the first tab, matching mCurrIndex 0.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		mIndicator.setImageMatrix(matrix);
		
		mTabTxt1 = (TextView) findViewById(R.id.tv_tab_topic);
		mTabTxt2 = (TextView) findViewById(R.id.tv_tab_member);
		
		mTabTxt1.setOnClickListener(new TabOnClick(0));
		mTabTxt2.setOnClickListener(new TabOnClick(1));
		
		mTopicList = (ClimbListView)mTopicPage.findViewById(R.id.list_zd);
		mTopicList.initFooterView();
		// This listener is replaced by mTopicClick when updateTopicList runs after the group-info
		// answer.
		mTopicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goSheTuanInfoScreen();
			}
		});
		// Scrolling to the bottom asks for the page after the current one; onSuccess appends its
		// rows.
		mTopicList.setUpLoadListener(new ClimbListView.UpLoadListener() {
			@Override
			public void scrollTopAction() {
			}

			@Override
			public void scrollBottomAction() {
				getTopicList(mTopicList.nextPage());
			}
		});
		
		mMemberList = (ClimbListView)mMemberPage.findViewById(R.id.list_member);
		mMemberList.initFooterView();
		mMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				goUserInfoScreen(position);
			}
		});
		
		mMemberList.setUpLoadListener(new ClimbListView.UpLoadListener() {
			@Override
			public void scrollTopAction() {
			}

			@Override
			public void scrollBottomAction() {
				getMemberList(mMemberList.nextPage());
			}
		});
	}

	/**
	 * When the hide animation ends, the add form is set to GONE and its animation is cleared.
	 * Without the clear, fill-after would keep the end transform on the view.
	 */
	private void initAnimation() {
		mShowAddFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_show);
		mShowAddFormAnim.setFillAfter(true);// 动画结束后保持结束状态
		mHideAddFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_hide);
		mHideAddFormAnim.setFillAfter(true);// 动画结束后保持结束状态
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
	
	/**
	 * Redraws the header from shetuanVO. It runs after the group-info answer and after each join
	 * or exit, so the button text and its listener follow the current joined flag.
	 */
	private void initView(){
		mTeamName.setText(shetuanVO.getGroupName());
		// A non-null return is shown at once. The callback sets the photo when an image arrives
		// later.
		Bitmap logo = imageLoader.loadAvatar(shetuanVO.getLogoPath(),new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				mTeamPhoto.setImageBitmap(imageBitmap);
			}
		});
		if(logo != null){
			mTeamPhoto.setImageBitmap(logo);
		}
		
		if(!shetuanVO.getJoined()){
			mJoinText.setText("加入");
			mJoinText.setOnClickListener(mJoinGroupClick);
		}
		else{
			mJoinText.setText("退出");
			mJoinText.setOnClickListener(mExitGroupClick);
		}
		
		
	}
	
	/**
	 * Starts the topic list over. The adapter gets an empty list, created on first use and cleared
	 * after that, paging is reset, and page 1 is requested. Rows arrive only through onSuccess,
	 * which appends them.
	 */
	private void updateTopicList() {
		List<DongTaiVO> list = new ArrayList<DongTaiVO>();
		
		if (mTopicAdapter == null) {
			mTopicAdapter = new SheTuanTopicListAdapter(this, list);
		} else {
			mTopicAdapter.removeAllListData();
			mTopicAdapter.updateListItems(list);
		}
		
		mTopicList.setOnItemClickListener(mTopicClick);
		mTopicList.setAdapter(mTopicAdapter);
		mTopicList.defaultPage();
		
		getTopicList(1);
	}
	
	private void getTopicList(int page){
		NewsListRequest req = new NewsListRequest();
		req.setGroupId(shetuanVO.getId());
		req.setPage(page);
		mNewsController.execute(NewsController.ACTION_NEW_LIST,req,false);
	}
	
	/**
	 * Same pattern as the topics, except that the paging reset is done inside getMemberList(1).
	 */
	private void updateMemberList() {
		List<NearPeopleVO> list = new ArrayList<NearPeopleVO>();
		
		if (mMemberAdapter == null) {
			mMemberAdapter = new SheTuanMemberListAdapter(this, list);
		} else {
			mMemberAdapter.removeAllListData();
			mMemberAdapter.updateListItems(list);
		}
		
		mMemberList.setAdapter(mMemberAdapter);
		
		getMemberList(1);
	}	
	
	private void getMemberList(int page){
		// Page 1 reloads the list: paging starts again, and its answer replaces the rows.
		if(page == 1){
			mMemberList.defaultPage();
		}
		GroupMemberRequest req = new GroupMemberRequest();
		req.setGroupId(shetuanVO.getId());
		req.setPage(page);
		mGroupController.execute(GroupController.ACTION_GROUP_MEMBER,req,false);
	}	
	
	/**
	 * The tapped position indexes the member adapter directly, and the profile screen receives
	 * only the member's user id.
	 */
	public void goUserInfoScreen(int position) {

		NearPeopleVO vo = mMemberAdapter.getItem(position); 
		
		Bundle bd = new Bundle();
		bd.putString("user_id", vo.getUserId());
		Intent it = new Intent(this, UserInfoActivity.class);
		it.putExtras(bd);
		this.startActivity(it);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both request codes lead to the same full reload, so a topic changed or posted elsewhere
		// shows up from page 1.
		if(requestCode == FOR_RESULT_CREATE_NEWS && resultCode == RESULT_OK){
			
			updateTopicList();
		}
		else if(requestCode == FOR_RESULT_TOPIC_INFO && resultCode == RESULT_OK){
			updateTopicList();
		}
	}

	private void goSheTuanInfoScreen() {

	}
	
	private View.OnClickListener mJoinGroupClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goJoinGroup(v);
		}
	};

	/**
	 * Leaving needs confirmation. Only the positive button runs mDialogClick, which sends the exit
	 * request; cancel just closes the dialog.
	 */
	private View.OnClickListener mExitGroupClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(SheTuanInfoActivity.this).setTitle("退出确认").setMessage("确认退出该社团吗?")
			.setPositiveButton("确定", mDialogClick)
			.setNegativeButton("取消", null)
			.show();
		}
	};
	
	/**
	 * The reply to this request comes back to onSuccess, which sets the joined flag, reloads the
	 * members and redraws the header.
	 */
	public void goJoinGroup(View v) {
			JoinGroupRequest req = new JoinGroupRequest();
			req.setGroupId(shetuanVO.getId());
			
			mGroupController.execute(GroupController.ACTION_JOIN_GROUP,req,true);
	}
	
	private DialogInterface.OnClickListener mDialogClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			goExitGroup(null);
		}
	};

	/**
	 * Exit sends the same request type as join, carrying only the group id; the action constant is
	 * what tells the controller to leave.
	 */
	public void goExitGroup(View v) {
		JoinGroupRequest req = new JoinGroupRequest();
		req.setGroupId(shetuanVO.getId());
		
		mGroupController.execute(GroupController.ACTION_EXIT_GROUP,req,true);
	}
	
	/**
	 * Hides the inline form at once, then sends its text as a new topic for this group. The reply
	 * only shows a toast; the topic list is not reloaded here.
	 */
	public void addTopic(View v) {
		
		mAddView.setVisibility(View.GONE);
		mAddView.clearAnimation();
		
		String content = getEditText(R.id.pop_topic_add_content).getText().toString();

		CreateTopicRequest req = new CreateTopicRequest();
		req.setContent(content);
		req.setGroupId(shetuanVO.getId());
		
		mNewsController.execute(NewsController.ACTION_NEW_CREATE,req,true);
	}
	
	/**
	 * Posting requires membership. Non-members get a toast, while members open the create screen,
	 * whose RESULT_OK reloads the topics.
	 */
	public void dialogAdd(View v) {
		if(!shetuanVO.getJoined()){
			Toast.makeText(this,"请先加入社团后再发表话题!",Toast.LENGTH_SHORT).show();
		}
		else{
			Intent it = new Intent();
			it.setClass(this, CreateDongTaiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("shetuan", shetuanVO);
			it.putExtras(bundle);
			this.startActivityForResult(it,FOR_RESULT_CREATE_NEWS);
		}
	}
	
	public void dialogClose(View v) {
		// The end listener set in initAnimation hides the form once this animation finishes.
		mAddView.startAnimation(mHideAddFormAnim);
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if(actionType == GroupController.ACTION_GROUP_MEMBER){
			GroupMemberResponse gresp = (GroupMemberResponse) resp;
			List<NearPeopleVO> list = gresp.getMembers();
			// Page 1 replaces the whole list, so the reloads after join or exit leave no stale
			// members; a later page is added to it, and a short page is the last.
			if(mMemberList.getPage() == 1){
				mMemberAdapter.removeAllListData();
			}
			mMemberAdapter.addListItems(list);
			// A page of 7 members hides the footer. A page of 10 keeps it, so the next bottom
			// scroll can ask for another page.
			if(list.size() < 10){
				mMemberList.setHiddenFooterView();
			}
			mMemberList.isFirst = true;

		}
		else if(actionType == GroupController.ACTION_JOIN_GROUP){//join
			// A change in membership changes the member list, so it restarts at page 1, and
			// initView turns the button into its opposite.
			shetuanVO.setJoined(true);
			getMemberList(1);
			this.initView();
			Toast.makeText(this,"加入成功",Toast.LENGTH_SHORT).show();
		}
		else if(actionType == GroupController.ACTION_EXIT_GROUP){//exit
			shetuanVO.setJoined(false);
			getMemberList(1);
			this.initView();
			Toast.makeText(this,"退出成功",Toast.LENGTH_SHORT).show();
		}
		else if(actionType == NewsController.ACTION_NEW_CREATE){
			Toast.makeText(this,"发表成功",Toast.LENGTH_SHORT).show();
		}
		
		else if(actionType == NewsController.ACTION_NEW_LIST){
			// Topic pages are always appended here; clearing is done by updateTopicList before it
			// asks for page 1. Unlike the members, only an empty page hides the footer.
			NewsListResponse nresp = (NewsListResponse) resp;
			List<DongTaiVO> list = nresp.getNews();
			mTopicAdapter.addListItems(list);
			if(list.size() == 0){
				mTopicList.setHiddenFooterView();
			}
			// An adapter that is still empty after the append means the group has no topics at
			// all.
			if(mTopicAdapter.getCount() == 0){
				mTopicList.noDataFinishNoScroll();
			}
			mTopicList.isFirst = true;
		}
		
		else if(actionType == GroupController.ACTION_GROUP_INFO){//社团详情
			GroupInfoResponse gresp = (GroupInfoResponse) resp;
			// The fresh group replaces the one from the intent, so the header, the joined flag and
			// later requests use the answer's data.
			shetuanVO = gresp.getGroup();
			this.initView();
			
			// Both lists start only now, after shetuanVO holds the group from the answer.
			updateTopicList();
			updateMemberList();
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		// A failure of any request only shows its message; lists, flags and the header stay as
		// they were.
		Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
	}
	
	/** 
	 * viewpager ---adapter 
	 * */   
    class MyViewPagerAdapter extends PagerAdapter{  
        /**
         * Holds the fixed views from initPages. instantiateItem adds the view itself and returns
         * it as the page key, so isViewFromObject can compare identity.
         */
        private List<View> listViews;  
  
        MyViewPagerAdapter(List<View> views){  
            listViews = views;  
        }  
  
        public void destroyItem(ViewGroup container, int position, Object object)   {  
           container.removeView(listViews.get(position));
        }
  
  
        public Object instantiateItem(ViewGroup container, int position)   {  
           container.addView(listViews.get(position), 0);  
           return listViews.get(position);  
        }
  
        public int getCount() {  
            return listViews.size();
        }  
  
        public boolean isViewFromObject(View view, Object object)   {               
            return view==object;  
        }  
    }  
    
    /**
     * Each tab label switches the pager to its fixed index. The page change listener then moves
     * the indicator and recolours the labels.
     */
    class TabOnClick implements View.OnClickListener {
        int index = 0;

        TabOnClick(int i) {
            index = i;
        }

        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }
    
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  
  
        @Override  
        public void onPageScrollStateChanged(int state) {  
        }  
  
        @Override  
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
        }  
  
        @Override  
        public void onPageSelected(int index) {  
            // Moves the indicator from the old tab's x to the new one, each a multiple of offset;
            // going from tab 0 to tab 1 at density 2.0 runs from 0 to 380px. mCurrIndex is updated
            // only after the animation is built, because the start point needs the old index.
            Animation animation = new TranslateAnimation(offset * mCurrIndex,offset * index, 0, 0);
            mCurrIndex = index;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            mIndicator.startAnimation(animation);

            // The selected page's label gets the main colour and the other gets the nav colour.
            switch (index) {
                case 0:{
                	mTabTxt1.setTextColor(getResources().getColor(R.color.main_color));
                	mTabTxt2.setTextColor(getResources().getColor(R.color.nav_color));
                }
                    break;
                case 1:{
                	mTabTxt1.setTextColor(getResources().getColor(R.color.nav_color));
                	mTabTxt2.setTextColor(getResources().getColor(R.color.main_color));
                }
                    break;
                case 2:{
                	mTabTxt1.setTextColor(getResources().getColor(R.color.nav_color));
                	mTabTxt2.setTextColor(getResources().getColor(R.color.nav_color));
                }
                    break;
            }
        }

    }
}
