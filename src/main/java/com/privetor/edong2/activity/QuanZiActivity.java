/*
 * Runs a three-page screen in a ViewPager: a paged SheTuan list, a DongTai feed with praise,
 * reply, delete and image actions, and a nearby-people list that can be filtered by gender.
 * onCreate builds the pages and starts one request per list through the three controllers. Every
 * answer comes back through onSuccess or onFailed, keyed by action type, and fills the matching
 * adapter. Fields such as praiseIndex, forReplyVO, mLatestReply and newGroupAvatarPath carry a
 * request's context from the click that sends it to the callback that finishes it, so each is set
 * before its request goes out. The create button's tag, changed on each page switch, picks what
 * that button does.
 */
package com.privetor.edong2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseApplication;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.DongTaiListAdapter;
import com.privetor.edong2.adapters.NearPeopleListAdapter;
import com.privetor.edong2.adapters.SheTuanListAdapter;
import com.privetor.edong2.controller.GroupController;
import com.privetor.edong2.controller.NewsController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.CreateGroupRequest;
import com.privetor.edong2.model.request.DeleteDongTaiRequest;
import com.privetor.edong2.model.request.DeleteReplyRequest;
import com.privetor.edong2.model.request.GroupListRequest;
import com.privetor.edong2.model.request.NearUserRequest;
import com.privetor.edong2.model.request.NewsListRequest;
import com.privetor.edong2.model.request.PraiseRequest;
import com.privetor.edong2.model.request.ReplyRequest;
import com.privetor.edong2.model.response.CreateGroupResponse;
import com.privetor.edong2.model.response.GroupListResponse;
import com.privetor.edong2.model.response.NewsListResponse;
import com.privetor.edong2.model.response.ReplyResponse;
import com.privetor.edong2.model.response.UserListResponse;
import com.privetor.edong2.model.vo.DongTaiBasicVO;
import com.privetor.edong2.model.vo.DongTaiVO;
import com.privetor.edong2.model.vo.ImageVO;
import com.privetor.edong2.model.vo.NearPeopleVO;
import com.privetor.edong2.model.vo.ReplyVO;
import com.privetor.edong2.model.vo.SheTuanVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.Base64;
import com.privetor.edong2.utils.ImageUtils;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.UploadingAvatarAsyncTask;
import com.privetor.edong2.widgets.ClimbListView;
import com.privetor.edong2.widgets.LightListDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the result listener of all three controllers, so one onSuccess and one onFailed handle
 * every request; as a SwipeRefreshLayout listener it reloads the DongTai feed.
 */
public class QuanZiActivity extends BaseActivity implements OnResultListener, SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * 用户相关控制
	 */
	private UserController mUserController = null;

	/**
	 * 社团相关控制
	 */
	private GroupController mController = null;
	
	/**
	 * 动态相关控制
	 */
	private NewsController mNewController = null;
	
	/**
	 * The three page views in tab order: 0 SheTuan, 1 DongTai, 2 nearby people; MyViewPagerAdapter
	 * serves them by index.
	 */
	private List<View> mPages;	
	
	private ViewPager mViewPager;
	
	/**
	 * Width of one tab in pixels, a third of the screen width; set in initPages and used to size
	 * and move mIndicator.
	 */
	private int offset = 0;
	
	private ImageView mIndicator;
	
	private View mStListPage;
	
	private View mDtListPage;
	
	private View mNpListPage;
	
	/**
	 * Page currently selected; onPageSelected animates the indicator from this index to the new
	 * one, then stores the new one.
	 */
	private int mCurrIndex = 0;
	
	private ImageView mHead;
	
	private TextView mTabTxt1;

	private TextView mTabTxt2;

	private TextView mTabTxt3;
	
	private Animation mShowAddFormAnim;

	private Animation mHideAddFormAnim;
	
	private ClimbListView mStList;
	
	private PullToRefreshListView mDtList;
	
	private ClimbListView mNpList;
	
	private SheTuanListAdapter mStAdapter;
	
	private DongTaiListAdapter mDtAdapter;
	
	private NearPeopleListAdapter mNpAdapter;
	
	private ImageView mCreateView = null;		
	
	/**
	 * Last DongTai page requested, starting at 1; pull-up increments it before requesting, a
	 * reload resets it to 1, and onSuccess replaces the list only when it is 1.
	 */
	private int dtPage = 1;
	
	private View mSheTuanAddView = null;
	
	private View mReContentAddView = null;

	/**
	 * 保存添加赞的动态主信息在列表中的位置
	 */
	private int praiseIndex = 0;
	
	/**
	 * 保存回复的主信息在列表中的位置
	 */
	private int replyIndex = 0;
	
	/**
	 * Message code for mHandler; onRefresh posts it delayed so the feed reloads.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	
	/**
	 * Tags put on mCreateView by onPageSelected and read by doCreateDongTaiOrSheTuan to choose the
	 * create button's action.
	 */
	private static final String BUTTON_TYPE_SHETUAN = "1";
	
	private static final String BUTTON_TYPE_DONGTAI = "2";

	private static final String BUTTON_TYPE_NEAR = "3";
	
	/**
	 * Request code for CreateDongTaiActivity; a RESULT_OK with it reloads the feed.
	 */
	public static final int FOR_RESULT_DONGTAI = 101;
		
	/**
	 * Path of the cropped picture saved by setPicToView, uploaded after a group is made; null
	 * means no picture was picked, and it is set back to null once creation finishes.
	 */
	private String newGroupAvatarPath = null;		
	
	/**
	 * Feed item being replied to, set by dialogShow and read by addTopic and the reply success
	 * branch.
	 */
	private DongTaiVO forReplyVO = null;
	
	/**
	 * Reply being answered, when the reply targets another reply rather than the feed item itself.
	 */
	private ReplyVO forReplyReplyVO = null;
	
	/**
	 * 最近一次回复的主信息
	 */
	private ReplyRequest mLatestReply = null;
	
	/**
	 * Gender filter dropdown, built on first use by showFilterDialog and kept for reuse.
	 */
	LightListDialog mFilterDialog = null;
	
	/**
	 * Filter labels; mFilterClick maps their positions 0, 1 and 2 to gender 0, gender 1 and -1.
	 */
	private String[] filterStrs = {"只看男生", "只看女生", "查看全部"};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The controllers are created with this activity as listener before anything can issue a
		// request.
		mUserController = new UserController(this, this);
		mController = new GroupController(this, this);
		mNewController = new NewsController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanzi);
		// initPages must run first, as it finds the lists that the three update calls fill;
		// initAnimation must run before a form can be shown or hidden.
		initPages();
		initAnimation();
		// Each update starts an asynchronous request; the lists fill later in onSuccess.
		updateStList();
		updateDtList();
		updateNpList();
	}

	/**
	 * 初始化动画效果
	 */
	private void initAnimation(){
		mShowAddFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_show);
		// setFillAfter keeps each animation's last frame on the view after it ends.
		mShowAddFormAnim.setFillAfter(true);
		mHideAddFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_hide);
		mHideAddFormAnim.setFillAfter(true);
		mHideAddFormAnim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (mSheTuanAddView.getVisibility() == View.VISIBLE) {
					mSheTuanAddView.setVisibility(View.GONE);
					mSheTuanAddView.clearAnimation();
				} else if (mReContentAddView.getVisibility() == View.VISIBLE) {
					mReContentAddView.setVisibility(View.GONE);
					mReContentAddView.clearAnimation();
				}
			}
		});
	}
	
	/**
	 * 顶部菜单导航栏
	 */
	private void initPages(){
		mCreateView = (ImageView)findViewById(R.id.iv_create);
		// Page 0 is shown first, so the button starts in SheTuan mode.
		mCreateView.setTag(BUTTON_TYPE_SHETUAN);
		mViewPager = (ViewPager)findViewById(R.id.my_pager);
		mPages = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// The first and third pages inflate the same layout, so each has its own list_zd
		// ClimbListView.
		mStListPage = inflater.inflate(R.layout.tab_shetuan_list, null);
		mDtListPage = inflater.inflate(R.layout.tab_dongtai2_list, null);
		mNpListPage = inflater.inflate(R.layout.tab_shetuan_list, null);
		mPages.add(mStListPage);
		mPages.add(mDtListPage);
		mPages.add(mNpListPage);
		mViewPager.setAdapter(new MyViewPagerAdapter(mPages));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		mSheTuanAddView = findViewById(R.id.include_shetuan_add);
		mReContentAddView = findViewById(R.id.include_topic_add);
		
		mHead = (ImageView)findViewById(R.id.iv_flag);
		mIndicator = (ImageView)findViewById(R.id.iv_bottom_line);
		// For example, on a 1080-pixel-wide screen each tab and the indicator are 360 pixels wide.
		offset = getResources().getDisplayMetrics().widthPixels / 3;
		mIndicator.getLayoutParams().width = offset;
		// The line starts under the first tab; the page animation moves it a step per tab.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		mIndicator.setImageMatrix(matrix);
		
		mTabTxt1 = (TextView)findViewById(R.id.tv_list_st);
		mTabTxt2 = (TextView)findViewById(R.id.tv_list_dt);
		mTabTxt3 = (TextView)findViewById(R.id.tv_list_np);
		// A tab click only moves the pager; highlighting happens in MyOnPageChangeListener.
		mTabTxt1.setOnClickListener(new TabOnClick(0));		
		mTabTxt2.setOnClickListener(new TabOnClick(1));
		mTabTxt3.setOnClickListener(new TabOnClick(2));
		
		mStList = (ClimbListView)mStListPage.findViewById(R.id.list_zd);
		mStList.initFooterView();
		mStList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				SheTuanVO vo = (SheTuanVO) adapter.getItemAtPosition(position);
				goSheTuanInfoScreen(vo);
			}
		});
		mStList.setUpLoadListener(new ClimbListView.UpLoadListener() {
			@Override
			public void scrollTopAction() {}
			@Override
			public void scrollBottomAction() {
				getStList(mStList.nextPage());
			}
		});
		
		mDtList = (PullToRefreshListView)mDtListPage.findViewById(R.id.list_dt);
		// BOTH allows pull-down to reload from page 1 and pull-up to load the next page.
		mDtList.setMode(PullToRefreshBase.Mode.BOTH);
		mDtList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				updateDtList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pre-increment: from page 1 this requests page 2 and leaves dtPage at 2, which
				// onFailed rolls back if the request fails.
				getDtList(++dtPage);
			}
		});
		
		mNpList = (ClimbListView)mNpListPage.findViewById(R.id.list_zd);
		mNpList.initFooterView();
		mNpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				// The tapped row's index in mNpAdapter decides which user page opens.
				goUserInfoScreen(position);
			}
		});
	}
	
	/**
	 * Once the adapter exists it is reused: cleared, the list's page counter reset with
	 * defaultPage, then the first page requested again.
	 */
	private void updateStList(){
		List<SheTuanVO> list = new ArrayList<SheTuanVO>();
		if (mStAdapter == null) {
			mStAdapter = new SheTuanListAdapter(this, list);
		} else {
			mStAdapter.removeAllListData();
			mStAdapter.updateListItems(list);
			mStList.defaultPage();
		}
		mStList.setAdapter(mStAdapter);
		getStList(mStList.getPage());
	}
	
	private void getStList(Integer page){
		GroupListRequest request = new GroupListRequest();
		request.setPage(page);
		mController.execute(GroupController.ACTION_GROUP_LIST, request, true);
	}
	
	/**
	 * The first call builds the adapter with the four item click listeners; later calls only reset
	 * dtPage to 1, and the dtPage == 1 branch in onSuccess then replaces the whole list.
	 */
	private void updateDtList(){
		List<DongTaiVO> list = new ArrayList<DongTaiVO>();
		if (mDtAdapter == null) {
			mDtAdapter = new DongTaiListAdapter(this, list, mPraiseClick, mImageClick, mDeleteClick, mReplyClick);
			mDtList.setAdapter(mDtAdapter);
		} else {
			dtPage = 1;
		}
		getDtList(dtPage);
	}
	
	private void getDtList(int page){
		NewsListRequest request = new NewsListRequest();
		request.setPage(page);
		mNewController.execute(NewsController.ACTION_NEW_LIST, request, false);
	}
	
	/**
	 * Clears and reloads the nearby list without a filter, passing -1 as gender; the overload
	 * below takes a filter value.
	 */
	private void updateNpList(){
		List<NearPeopleVO> list = new ArrayList<NearPeopleVO>();
		if (mNpAdapter == null) {
			mNpAdapter = new NearPeopleListAdapter(this, list);
		} else {
			mNpAdapter.removeAllListData();
			mNpAdapter.updateListItems(list);
		}
		mNpList.setAdapter(mNpAdapter);
		getNpList(-1);
	}
	
	/**
	 * Same reset as updateNpList(), but requests with the given gender: 0 or 1 from the first two
	 * filter rows, -1 from the last.
	 */
	private void updateNpList(int gender){
		List<NearPeopleVO> list = new ArrayList<NearPeopleVO>();
		if (mNpAdapter == null) {
			mNpAdapter = new NearPeopleListAdapter(this, list);
		} else {
			mNpAdapter.removeAllListData();
			mNpAdapter.updateListItems(list);
		}
		mNpList.setAdapter(mNpAdapter);
		getNpList(gender);
	}
	
	/**
	 * Takes the stored user's latitude and longitude, so getUserInfo is expected to return a user
	 * here, whereas mReplyClick checks it for null.
	 */
	private void getNpList(Integer gender){
		NearUserRequest request = new NearUserRequest();
		UserVO vo = UserController.getUserInfo();
		request.setLat(vo.getLat());
		request.setLon(vo.getLon());
		// A null gender leaves the request's gender unset.
		if(gender!=null){
			request.setGender(gender);
		}
		mUserController.execute(UserController.ACTION_USER_NEAR, request, false);
	}	
	
	public void goUserInfoScreen(int position){
		// position is the ListView row index passed straight to the adapter; the user id goes to
		// UserInfoActivity under key user_id.
		NearPeopleVO vo = mNpAdapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", vo.getUserId());
		Intent it = new Intent(this, UserInfoActivity.class);
		it.putExtras(bundle);
		startActivity(it);
	}	
	
	/**
	 * Click handler of the create button; its tag, set per page, picks the action: open
	 * CreateDongTaiActivity for a result, show the SheTuan form, or show the gender filter. Any
	 * other tag does nothing.
	 */
	public void doCreateDongTaiOrSheTuan(View v){
		if(BUTTON_TYPE_DONGTAI.equals(v.getTag())){
			Intent it = new Intent();
			it.setClass(this, CreateDongTaiActivity.class);
			startActivityForResult(it, FOR_RESULT_DONGTAI);
		}else if(BUTTON_TYPE_SHETUAN.equals(v.getTag())){
			dialogSheTuanShow(v);
		}else if(BUTTON_TYPE_NEAR.equals(v.getTag())){
			showFilterDialog(v);
		}
	}
	
	public void showFilterDialog(View v){
		if(mFilterDialog==null){
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			mFilterDialog = new LightListDialog(layout, 160, mFilterClick, null);
			mFilterDialog.updateDataList(filterStrs);
		}
		// The negative x offset of the button's width shifts the dropdown left of its anchor.
		mFilterDialog.showAsDropDown(v, -v.getWidth(), 0);
	}
	
	/**
	 * 确认创建社团
	 * @param v
	 */
	public void addShetuan(View v){
		TextView mSheTuanNameText = (TextView)mSheTuanAddView.findViewById(R.id.pop_st_add_name);
		TextView mSheTuanDesText = (TextView)mSheTuanAddView.findViewById(R.id.pop_st_add_des_text);
		String name = mSheTuanNameText.getText().toString();
		String des = mSheTuanDesText.getText().toString();
		// An empty name only shows a toast; the description may be empty.
		if(StringUtils.isEmpty(name)){
			Toast.makeText(this, "社团名称不能为空", Toast.LENGTH_LONG).show();
		} else {
			UserVO user = UserController.getUserInfo();
			CreateGroupRequest request = new CreateGroupRequest();
			// Location comes from the stored user, as in getNpList.
			request.setGameType(0);
			request.setName(name);
			request.setLat(user.getLat());
			request.setLon(user.getLon());
			request.setDescription(des);
			// The form fields are cleared right away, but the form stays open until the club is
			// made and, if a logo was picked, its upload in onSuccess finishes; then dialogClose runs.
			mController.execute(GroupController.ACTION_CREATE_GROUP, request, true);
			mSheTuanNameText.setText("");
			mSheTuanDesText.setText("");
		}
	}
	
	/**
	 * 确认回复
	 * @param v
	 */
	public void addTopic(View v){
		// Does nothing unless dialogShow has chosen a feed item.
		if(forReplyVO != null){
			TextView mReContentText = (TextView)mReContentAddView.findViewById(R.id.pop_topic_add_content);
			String recontent = mReContentText.getText().toString();
			if(StringUtils.isEmpty(recontent)){
				Toast.makeText(this, "多少写点什么吧", Toast.LENGTH_SHORT).show();
			} else {
				// mLatestReply keeps the sent content and target so the success branch can build
				// the local reply without reloading.
				Long newsId = forReplyVO.getBasic().getId();
				mLatestReply = new ReplyRequest();
				mLatestReply.setContent(recontent);
				mLatestReply.setNewsId(newsId);
				// A ReplyVO in the text view's tag, left by dialogShow, aims the reply at that
				// reply's author; the tag is cleared so the next reply starts plain.
				if(mReContentText.getTag() != null){
					forReplyReplyVO = (ReplyVO) mReContentText.getTag();
					mLatestReply.setTargetUserId(forReplyReplyVO.getSubmitUserId());
					mLatestReply.setTargetUserName(forReplyReplyVO.getUserAliasName());
					mReContentText.setTag(null);
				}
				mNewController.execute(NewsController.ACTION_NEW_REPLY, mLatestReply, true);
				// The text is cleared at once; the form closes in onSuccess.
				mReContentText.setText("");
			}
		}
	}
	
	/**
	 * 关闭对话框，清空
	 * @param v
	 */
	public void dialogClose(View v){
		// Only the visible form is closed: its fields emptied and the soft keyboard hidden; the
		// hide animation's listener then sets it GONE. v is not read, so onSuccess calls this with
		// null.
		if (mSheTuanAddView.getVisibility() == View.VISIBLE) {
			mSheTuanAddView.startAnimation(mHideAddFormAnim);
			EditText mNameText = (EditText)mSheTuanAddView.findViewById(R.id.pop_st_add_name);
			EditText mDesText = (EditText)mSheTuanAddView.findViewById(R.id.pop_st_add_des_text);
			mNameText.setText("");
			mDesText.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mNameText.getWindowToken(),0);
		} else if (mReContentAddView.getVisibility() == View.VISIBLE) {
			mReContentAddView.startAnimation(mHideAddFormAnim);
			TextView mReContentText = (TextView)mReContentAddView.findViewById(R.id.pop_topic_add_content);
			mReContentText.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mReContentText.getWindowToken(),0);
		}
	}
	
	public void dialogSheTuanShow(View v){
		mSheTuanAddView.setVisibility(View.VISIBLE);
		mSheTuanAddView.startAnimation(mShowAddFormAnim);
	}
	
	/**
	 * Two kinds of tag: a ReplyVO means answering that reply, with the row position in the extra
	 * reply_content tag; anything else is the row position itself, e.g. tag "4" opens a reply to
	 * feed item 4.
	 */
	public void dialogShow(View v){
		TextView mReContentText = (TextView)mReContentAddView.findViewById(R.id.pop_topic_add_content);
		Integer position;
		Object vobj = v.getTag();
		//通过判断V的Tag是不是Reply对象来判断是进行的是动态的回复还是，回复的回复
		if(vobj instanceof ReplyVO){
			ReplyVO replyVO = (ReplyVO) vobj;
			mReContentText.setHint("回复 "+replyVO.getUserAliasName()+": ");
			position = Integer.valueOf(v.getTag(R.id.reply_content).toString());
			mReContentText.setTag(replyVO);
		}else{
			mReContentText.setHint("您想说什么...");
			mReContentText.setTag(null);
			position = Integer.valueOf(v.getTag().toString());
		}
		// The item is looked up now and kept in forReplyVO for addTopic and onSuccess.
		forReplyVO = mDtAdapter.getItem(position);
		mReContentAddView.setVisibility(View.VISIBLE);
		mReContentAddView.startAnimation(mShowAddFormAnim);
	}	
	
	/**
	 * Creates PHOTO_DIR if absent, then the target file, and writes the bitmap as PNG; the finally
	 * closes the stream even if compress throws. Errors are only printed, and the File last
	 * assigned is returned.
	 */
	private File saveFile(Bitmap bmp, String file) {
		File f = null;
		try {
			f = new File(BaseApplication.PHOTO_DIR);
			if (!f.exists()) {
				f.mkdirs();
			}
			f = new File(file);
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	private void setPicToView(Intent data) {
		// The cropped bitmap is read from the data extra, which the crop returns because
		// return-data is true; the file name is "tmp" plus SystemClock.currentThreadTimeMillis.
		Bundle extras = data.getExtras();
		String fileName = "tmp" + SystemClock.currentThreadTimeMillis();
		String filepath = BaseApplication.AVATAR_DIR + "/" + fileName + ".png";
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			saveFile(photo, filepath);
			// The preview shows the photo, and its saved path becomes the logo to upload on
			// creation.
			mHead.setImageBitmap(photo);
			newGroupAvatarPath = filepath;
		}
	}
	
	private void startClipIntent(Uri uri, int w, int h) {
		// Starts the system crop action with aspect and output both w by h, e.g. 100 by 100
		// pixels, answering under request code 3.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new DongTai reloads the feed; other RESULT_OK results drive the pick, shoot and crop
		// chain of the group picture.
		if(requestCode == FOR_RESULT_DONGTAI && resultCode == RESULT_OK){
			updateDtList();
		} else if(resultCode == RESULT_OK){
			switch (requestCode) {
				case 1:	//选择图片后进入裁剪页面
					startClipIntent(data.getData(), 100, 100);
					break;
				case 2: //拍照返回
					// The camera case rebuilds a fixed path under AVATAR_DIR from the key
					// default_tmp, the same key upGroupPhoto hands to ImageUtils.getSetAvatarDlg.
					String name = Base64.encodeBytes("default_tmp".getBytes());
					String path = BaseApplication.AVATAR_DIR + "/" + name + ".png";
					File picture = new File(path);
					startClipIntent(Uri.fromFile(picture), 100, 100);
					break;
				case 3:	//裁剪完成
					// A crop result without data is ignored.
					if (data != null) {
						setPicToView(data);
					}
					break;
			}
		}
	}
	
	private void goSheTuanInfoScreen(SheTuanVO vo){
		Intent it = new Intent(this, SheTuanInfoActivity.class);
		Bundle bundle = new Bundle();
		// The whole SheTuanVO is passed as a Serializable extra under key shetuan.
		bundle.putSerializable("shetuan", vo);
		it.putExtras(bundle);
		startActivity(it);
	}	
	
	public void upGroupPhoto(View v){
		// The dialog's picks come back through onActivityResult with request code 1 or 2.
		AlertDialog dialog = ImageUtils.getSetAvatarDlg(this, "default_tmp");
		dialog.show();
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// Branches by action type; each branch casts resp to the response type of that action.
		if(actionType == GroupController.ACTION_GROUP_LIST){
			GroupListResponse response = (GroupListResponse) resp;
			List<SheTuanVO> list = response.getGroups();
			// Each page is appended; a page under 10 items hides the footer so scrolling loads no
			// more, e.g. 7 items on page 3 ends paging.
			mStAdapter.addListItems(list);
			if (list.size() < 10 ){
				mStList.setHiddenFooterView();
			}
			// An empty adapter after the load shows the no-data state.
			if(mStAdapter.getCount() == 0){
				mStList.noDataFinishNoScroll();
			}
			mStList.isFirst = true;
		} else if(actionType == NewsController.ACTION_NEW_LIST){
			NewsListResponse response = (NewsListResponse) resp;
			List<DongTaiVO> list = response.getNews();
			// Page 1 replaces the list and later pages append; a pull-down has already reset
			// dtPage to 1 in updateDtList.
			if(dtPage == 1){
				mDtAdapter.updateListItems(list);
			}else{
				mDtAdapter.addListItems(list);
			}
			mDtList.onRefreshComplete();
		} else if(actionType == UserController.ACTION_USER_NEAR){
			UserListResponse response = (UserListResponse) resp;
			// Results are appended to the list cleared in updateNpList.
			mNpAdapter.addListItems(response.getUsers());
			if(mNpAdapter.getCount() == 0){
				mNpList.noDataFinishNoScroll();
			}			
		}else if(actionType == NewsController.ACTION_NEW_PRAISE){
			// praiseIndex was set by mPraiseClick before the request; the count is raised locally
			// by one, e.g. 5 to 6, instead of reloading.
			DongTaiVO vo = mDtAdapter.getItem(praiseIndex);
			DongTaiBasicVO basicVO = vo.getBasic();
			basicVO.setPraiseNum(basicVO.getPraiseNum()+1);
			vo.setBasic(basicVO);
			mDtAdapter.notifyDataSetChanged();
			Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
		} else if(actionType == GroupController.ACTION_CREATE_GROUP){
			CreateGroupResponse response = (CreateGroupResponse) resp;
			// The upload URL ends with the new group's id, so the logo can only be sent after
			// creation returns.
			SheTuanVO vo = response.getGroup();
			String uploadUrl = "https://www.server.example:8080/edongServ/services/v1/group/uploadLogo/" + vo.getId();	// 上传url
			UploadingAvatarAsyncTask task = new UploadingAvatarAsyncTask(this, newGroupAvatarPath, uploadUrl);
			UploadingAvatarAsyncTask.Callback callBack = new UploadingAvatarAsyncTask.Callback() {
				@Override
				public void finished() {
					// Runs after the logo upload, or at once without a logo; it closes the group form
					// and resets the avatar preview to the camera icon and the logo, so the next club
					// starts without one.
					dialogClose(null);
					mHead.setImageResource(R.drawable.ic_camea);
					newGroupAvatarPath = null;
					Toast.makeText(QuanZiActivity.this, "创建社团成功，请到我的社团去查看", Toast.LENGTH_SHORT).show();					
				}
			};
			task.setCallBack(callBack);
			// Only a picked logo is uploaded; a club made without one is done at once.
			if (newGroupAvatarPath != null) {
				task.execute();
			} else {
				callBack.finished();
			}
		} else if(actionType == NewsController.ACTION_NEW_REPLY){
			ReplyResponse response = (ReplyResponse) resp;
			// Closes the reply form, then adds the reply to forReplyVO locally, with the id the
			// server returned and the stored user as author.
			dialogClose(null);
			UserVO user = UserController.getUserInfo();
			ReplyVO reply = new ReplyVO();
			reply.setId(response.getId());
			reply.setContent(mLatestReply.getContent());
			reply.setUserAliasName(user.getAliasName());
			reply.setSubmitUserId(user.getUserId());
			reply.setTargetUserId(mLatestReply.getTargetUserId());
			reply.setTargetUserAliasName(mLatestReply.getTargetUserName());
			// Appends to the item's reply list, raises its reply count by one and redraws the
			// feed.
			List<ReplyVO> list = forReplyVO.getReplyMessageList();
			list.add(reply);
			forReplyVO.getBasic().setReplyNum(forReplyVO.getBasic().getReplyNum()+1);
			mDtAdapter.notifyDataSetChanged();
			Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
		} else if(actionType == NewsController.ACTION_NEW_DELETE){
			// Removes the row marked earlier by setWillDeleteItem in deleteDongTai.
			mDtAdapter.deleteItem();
			Toast.makeText(this, "删除动态成功", Toast.LENGTH_SHORT).show();
		} else if(actionType == NewsController.ACTION_NEW_DELETE_REPLY){
			// Removes the reply marked by setWillDeleteReplyItem in mReplyClick.
			mDtAdapter.deleteReplyItem();
			Toast.makeText(this, "删除回复成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		// A failed news page ends the pull, and the page that did not come is asked for again.
		if(actionType == NewsController.ACTION_NEW_LIST){
			// For example, if page 3 fails dtPage returns to 2, so the next pull-up requests 3
			// again; page 1 stays 1.
			if(dtPage > 1){
				dtPage--;
			}
			mDtList.onRefreshComplete();
		}
		// Every failure shows the message passed in by the controller.
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Click listener for one tab, moving the pager to its fixed page index.
	 */
	class TabOnClick implements View.OnClickListener{
		int index = 0;
		TabOnClick(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}
	
	/**
	 * 动态页ListView的点赞事件
	 */
	private View.OnClickListener mPraiseClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the row position; it is kept in praiseIndex for the success branch, so
			// the feed rows must stay in place until the answer arrives.
			praiseIndex = Integer.valueOf(v.getTag().toString());
			DongTaiVO vo = mDtAdapter.getItem(praiseIndex);
			PraiseRequest request = new PraiseRequest();
			request.setNewsId(vo.getBasic().getId());
			mNewController.execute(NewsController.ACTION_NEW_PRAISE, request, true);
		}
	};
	
	/**
	 * 动态页ListView的回复事件
	 */
	private View.OnClickListener mReplyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping a reply: nothing happens without a stored user; a reply with no id only
			// shows a toast; one's own reply offers a menu whose first item deletes it; another
			// user's reply opens the form aimed at that reply.
			UserVO user = UserController.getUserInfo();
			if(user!=null){
				final String userId = user.getUserId();
				final ReplyVO vo = (ReplyVO) v.getTag();
				// The row position is in the reply_content tag and the ReplyVO in the plain tag,
				// matching what dialogShow reads.
				final int position = Integer.parseInt(v.getTag(R.id.reply_content).toString());
				if(vo.getId() == null){
					Toast.makeText(QuanZiActivity.this, "新回复请刷新后再删除", Toast.LENGTH_SHORT).show();
				}else{
					if(userId.equals(vo.getSubmitUserId())){
						AlertDialog deleteDialog = new AlertDialog.Builder(QuanZiActivity.this)
						.setItems(getResources().getStringArray(R.array.dt_array), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									// The reply is marked in the adapter before the request, so
									// the success branch removes that reply.
									mDtAdapter.setWillDeleteReplyItem(position, vo);
									DeleteReplyRequest request = new DeleteReplyRequest();
									request.setId(vo.getId());
									mNewController.execute(NewsController.ACTION_NEW_DELETE_REPLY, request, true);
								}
								dialog.dismiss();
							}
						}).create();
						deleteDialog.show();
					}else{
						dialogShow(v);
					}
				}
			}
		}
	};
	
	/**
	 * 查看图片
	 */
	private View.OnClickListener mImageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goShowPicture(v);
		}
	};	
	
	/**
	 * 动态页ListView的删除事件
	 */
	private View.OnClickListener mDeleteClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A view without a tag does nothing; otherwise a confirm dialog calls deleteDongTai
			// with the row position.
			Object positionObj = v.getTag();
			if(positionObj!=null){
				final int position = Integer.parseInt(positionObj.toString());
				AlertDialog mDeleteDialog = new AlertDialog.Builder(QuanZiActivity.this)  
				.setTitle("删除动态")
				.setMessage("确认删除动态吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int which) {  
						deleteDongTai(position);
					}  
				}).create();
				// 显示对话框  
				mDeleteDialog.show();
			} 
		}
	};
	
	public void goShowPicture(View v){
		@SuppressWarnings("unchecked")
		List<ImageVO> list = (List<ImageVO>) v.getTag(R.id.ly_images);
		ArrayList<String> strList = new ArrayList<String>();
		for(int i=0; i<list.size(); i++){
			ImageVO vo = list.get(i);
			if(vo!=null && !StringUtils.isEmpty(vo.getPath())){
				strList.add(vo.getPath());
			}
		}
		Intent it = new Intent(this, BrowseImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("image_path_list", strList);
		it.putExtras(bundle);
		startActivity(it);
	}
	
	/**
	 * Marks the row for removal, then sends its news id; the row is removed only in the success
	 * branch.
	 */
	public void deleteDongTai(int position){
		DongTaiVO vo = mDtAdapter.getItem(position);
		mDtAdapter.setWillDeleteItem(position);
		Long newsId = vo.getBasic().getId();
		DeleteDongTaiRequest request = new DeleteDongTaiRequest();
		request.setNewsId(newsId);
		mNewController.execute(NewsController.ACTION_NEW_DELETE, request, true);
	}
	
	/**
	 * 滑动刷新
	 */
	@Override
	public void onRefresh() {
		// Empties the feed, then after 500 ms mHandler calls updateDtList, which reloads page 1.
		mDtAdapter.removeAllListData();
		mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 500);
	}
	
	/**
	 * 延迟重新加载动态列表
	 */
	private Handler mHandler = new Handler() {
		// Only REFRESH_COMPLETE is handled; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_COMPLETE:
					updateDtList();
					break;
			}
		};
	};
	
	/**
	 * Serves the fixed list of page views; each view is its own key, so isViewFromObject compares
	 * identity.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
        private List<View> listViews;
        MyViewPagerAdapter(List<View> listViews) {
            this.listViews = listViews;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listViews.get(position));
        }
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is added whenever the pager needs the page and removed in
            // destroyItem.
            container.addView(listViews.get(position), 0);  
            return listViews.get(position); 
        }  
        @Override  
        public int getCount() {  
            return listViews.size();  
        }  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            return view == object;  
        }  
	}	
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageSelected(int index) {
			// Moves the indicator from the old tab to the new; e.g. with offset 360, going from
			// page 0 to 2 animates from 0 to 720 pixels, held there by setFillAfter.
			Animation animation = new TranslateAnimation(offset * mCurrIndex, offset * index, 0, 0);
			mCurrIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(300);
			mIndicator.startAnimation(animation);
			
			// Highlights the selected tab, dims the others and sets the create button's tag and
			// icon for that page.
			switch (index) {
				case 0:
					mTabTxt1.setTextColor(getResources().getColor(R.color.main_color));
					mTabTxt2.setTextColor(getResources().getColor(R.color.nav_color));
					mTabTxt3.setTextColor(getResources().getColor(R.color.nav_color));
					mCreateView.setTag(BUTTON_TYPE_SHETUAN);
					mCreateView.setImageResource(R.drawable.btn_top_create_team_selector);
					break;
				case 1:
					mTabTxt1.setTextColor(getResources().getColor(R.color.nav_color));
					mTabTxt2.setTextColor(getResources().getColor(R.color.main_color));
					mTabTxt3.setTextColor(getResources().getColor(R.color.nav_color));
					mCreateView.setTag(BUTTON_TYPE_DONGTAI);
					mCreateView.setImageResource(R.drawable.btn2_log_create_selector);
					break;
				case 2:
					mTabTxt1.setTextColor(getResources().getColor(R.color.nav_color));
					mTabTxt2.setTextColor(getResources().getColor(R.color.nav_color));
					mTabTxt3.setTextColor(getResources().getColor(R.color.main_color));
					mCreateView.setTag(BUTTON_TYPE_NEAR);
					mCreateView.setImageResource(R.drawable.btn_top_more_selector);
					break;
			}
		}
	}	
	
	private AdapterView.OnItemClickListener mFilterClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// Closes the dropdown first, then reloads the nearby list with the chosen filter.
			if(mFilterDialog.isShowing()){
				mFilterDialog.dismiss();
			}
			if(position == 0){
				updateNpList(0);
			}else if(position == 1){
				updateNpList(1);
			}else if(position == 2){
				updateNpList(-1);
			}
		}
	};	
}
