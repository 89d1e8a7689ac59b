/*
 * Shows one match's details and lets the user sign up or cancel as an individual, a team or a
 * volunteer. onCreate reads the game id from the launching Intent and requests the match info;
 * onSuccess then caches the game and its counts in fields, sets the two sign-up buttons and fills
 * the views through updateGameView. Each button swaps its own click listener between a join and a
 * cancel handler, and each join or cancel result flips the button back. Team sign-up first loads
 * the user's teams into a sliding panel, and picking a team sends the team join request.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.privetor.edong2.adapters.DialogTeamsAdapter;
import com.privetor.edong2.controller.GamesController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.TeamController;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.request.JoinGameRequest;
import com.privetor.edong2.model.request.MatchInfoRequest;
import com.privetor.edong2.model.request.MyTeamListRequest;
import com.privetor.edong2.model.request.TeamJoinGameRequest;
import com.privetor.edong2.model.response.MatchInfoResponse;
import com.privetor.edong2.model.response.MyTeamListResponse;
import com.privetor.edong2.model.vo.GameVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.model.vo.ZhanDuiVO;
import com.privetor.edong2.utils.ConvertUtils;
import com.privetor.edong2.utils.ImageUtils;
import com.privetor.edong2.utils.ShareSDKUtils;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;
import com.privetor.edong2.widgets.LightListDialog;

import java.util.List;

public class MatchInfoActivity extends BaseActivity implements OnResultListener {
	
	private GamesController mController = null;
	private TeamController mTeamController = null; 
	
	private ImageView mTypeImg = null;
	
	private TextView mNameText = null;
	private TextView mAddressText = null;
	private TextView mTimeText = null;
	private ImageView mHeadImageView = null;
	private TextView mSingleDesText = null;
	private TextView mJoinNumText = null;
	private TextView mAllNumText = null;
	private TextView mStatusText = null;
	
	private LinearLayout mImageLayout = null;
	
	private TextView mDesText = null;
	private TextView mAddress2Text = null;
	private TextView mJoinTimeText = null;
	private TextView mBeginTimeText = null;
	private TextView mSetAgeText = null;
	private TextView mOtherText = null;	
	private TextView mCurrentText = null;
	
	private TextView mBM1Text = null;
	private TextView mBM2Text = null;
	
	/**
	 * Null until the match info response arrives; the sign-up and share handlers read it, so they
	 * assume the info request has already succeeded.
	 */
	GameVO mGame = null;
	
	/**
	 * Counts from the last match info response, compared against the game's limits to decide
	 * whether a button shows as full.
	 */
	private Integer mPlayers = 0;
	private Integer mVolunter = 0;
	private Integer mTeams = 0;
	
	private AsyncImageLoader imageLoader = null;
	
	/**
	 * Panel listing the user's teams; it is shown and hidden only through the two animations
	 * below.
	 */
	private View mAddView = null;
	 
	
	private Animation mShowAddFormAnim;
	private Animation mHideAddFormAnim;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mController = new GamesController(this, this);
		mTeamController = new TeamController(this, this);
		imageLoader = AsyncImageLoader.getInstance();
    	Bundle bundle = getIntent().getExtras();
    	if (bundle!=null) {
    		// Both keys are optional: without the flag isOldMatch keeps 0, and without extras
    		// gameId stays null.
    		gameId = bundle.getLong("gameId");
    		isOldMatch = bundle.getInt("isoldmatch",0);
    	}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_info);

		initView();
		initAnimation();

		MatchInfoRequest request = new MatchInfoRequest(gameId);
		mController.execute(GamesController.ACTION_GAME_INFO, request, true);

	}

	/**
	 * 初始化
	 */
	private void initView() {
		mTypeImg = (ImageView) findViewById(R.id.match_info_type);
		mAddressText = (TextView) findViewById(R.id.match_info_address);
		mNameText = (TextView) findViewById(R.id.match_info_name);
		mTimeText = (TextView) findViewById(R.id.match_info_time);
		mSingleDesText = (TextView) findViewById(R.id.match_info_single_des);
		mHeadImageView = (ImageView) findViewById(R.id.match_info_head_image);
		mJoinNumText = (TextView) findViewById(R.id.match_info_join_number);
		mAllNumText = (TextView) findViewById(R.id.match_info_joinall_number);
		mStatusText = (TextView) findViewById(R.id.tv_tab_result2);
		
		mImageLayout = (LinearLayout) findViewById(R.id.match_info_des_img_layout);
		mDesText = (TextView) findViewById(R.id.match_info_des_text);
		mAddress2Text = (TextView) findViewById(R.id.match_info_address2);
		mJoinTimeText = (TextView) findViewById(R.id.match_info_jointime);
		mBeginTimeText = (TextView) findViewById(R.id.match_info_begintime);
		mSetAgeText = (TextView) findViewById(R.id.match_info_age);
		mOtherText = (TextView) findViewById(R.id.match_info_other);	
		mCurrentText = (TextView) findViewById(R.id.match_info_current_tv);
		
		mBM1Text = (TextView) findViewById(R.id.tv_list_bm1);
		mBM2Text = (TextView) findViewById(R.id.tv_list_bm2);
		
		mAddView = findViewById(R.id.include_teams_list);
		
		findViewById(R.id.iv_more).setOnClickListener(filterDialogClick);
		
		// For a finished match (flag 1) the action bar is hidden.
		if(isOldMatch == 1) {
			findViewById(R.id.ly_action_bar).setVisibility(View.GONE);
		}
	}

	private void initAnimation() {
		mShowAddFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_show);
		// setFillAfter keeps each animation's end state on the panel after it finishes.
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

				// The hide animation only fades the panel; setting it GONE here removes it from
				// layout and touch handling, and clearing the animation lets the next show start
				// fresh.
				mAddView.setVisibility(View.GONE);
				mAddView.clearAnimation();
			}
		});
	}
	
	/**
	 * 根据返回的数据，更新View
	 */
	private void updateGameView() {
		mNameText.setText(mGame.getGameName());
		mTimeText.setText(mGame.getGameTime());
		mAddressText.setText(mGame.getAddress());
		mAddress2Text.setText(mGame.getAddress());
		mSingleDesText.setText(mGame.getGameSummary());

		// A positive team quota makes this a team match, so the count shows teams against teams
		// allowed, e.g. 3 of 8 gives "3" and " / 8"; otherwise it shows players against the
		// personal quota.
		if(mGame.getTeamNum() > 0) {
			mCurrentText.setText("当前参赛团队数:");
			mJoinNumText.setText(mTeams.toString());
			mAllNumText.setText(" / " + mGame.getTeamNum().toString());
		}else{
			mCurrentText.setText("当前参赛人数:");
			mJoinNumText.setText(mPlayers.toString());
			mAllNumText.setText(" / " + mGame.getQuota().toString());
		}
		
		mDesText.setText(mGame.getGameSummary());
		mSetAgeText.setText(mGame.getAgeLimit());
		mJoinTimeText.setText(mGame.getRegTime());
		mBeginTimeText.setText(mGame.getGameTime());
		mOtherText.setText(mGame.getGameRules());
		
		mTypeImg.setImageResource(ImageUtils.matchTypeForIcon(mGame.getGameType()));
		
		// loadImage returns a bitmap straight away when it has one, which is set below; otherwise
		// the callback sets it once loading ends.
		Bitmap b = imageLoader.loadImage(mGame.getGameImg(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imgUrl) {
						mHeadImageView.setImageBitmap(bitmap);
						mHeadImageView.invalidate();
					}
				});

		if (b != null) {
			mHeadImageView.setImageBitmap(b);
			mHeadImageView.invalidate();
		}
		
		updatePhotoView();

	}

	/**
	 * Adds one 300×200 dp description image with an 8 dp top margin to the image layout; each call
	 * adds another view rather than replacing one.
	 */
	private void updatePhotoView() {
		int margin = ConvertUtils.dip2px(this, 8);
		int width = ConvertUtils.dip2px(this, 300);
		int height = ConvertUtils.dip2px(this, 200);
		
		String imageUrl = mGame.getGameDescImg();
		final ImageView imageView = new ImageView(this);   
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.topMargin = margin;
		imageView.setLayoutParams(params);
		
		mImageLayout.addView(imageView);
		
		Bitmap b = imageLoader.loadImage(imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imgUrl) {
				imageView.setImageBitmap(bitmap);
				imageView.invalidate();
			} 
		});
		if(b != null) {
			imageView.setImageBitmap(b);
			imageView.invalidate();
		} 
	}
	
	/**
	 * 获取我的团队列表信息
	 */
	private void getTeamsList() {
		
		MyTeamListRequest request = new MyTeamListRequest();
        // The final false differs from the other requests here, which pass true.
        mTeamController.execute(TeamController.ACTION_MY_TEAMS, request, false);	
	}
	
	public void goUserInfoScreen(View view) {

	}

	/**
	 * 显示团队选择页面
	 * 
	 */
	public void dialogShow(View view) {
		// The panel must be made visible before the show animation starts, or the animation plays
		// on a view that is not drawn.
		mAddView.setVisibility(View.VISIBLE);
		mAddView.startAnimation(mShowAddFormAnim);
	}

	public void dialogClose(View view) {
		// Visibility is set to GONE by the hide animation's listener when it ends, not here.
		mAddView.startAnimation(mHideAddFormAnim);
	}
	
	/**
	 * Each change/full method below rewrites the button's background, text and listener together,
	 * so the button's label always matches what a click does.
	 */
	private void changeJoinGame() {
		mBM1Text.setBackgroundResource(R.drawable.btn_bm_selector);
		mBM1Text.setText("个人报名");
		mBM1Text.setOnClickListener(mJoinClick);
	}
	
	private void changeUnJoinGame() {
		mBM1Text.setBackgroundColor(0xffcccccc);
		mBM1Text.setText("取消个人报名");
		mBM1Text.setOnClickListener(mUnJoinClick);
	}
	
	private void fullJoinGame() {
		mBM1Text.setBackgroundColor(0xffcccccc);
		mBM1Text.setText("名额已满");
		// Disabling the button stops its clicks; none of the methods shown enable it again.
		mBM1Text.setEnabled(false);
	}

	private View.OnClickListener mJoinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goJoinThisGame(v);
		}
		
	};
	
	private View.OnClickListener mUnJoinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goUnJoinThisGame(v);
		}
		
	};
	
	public void goJoinThisGame(View view) {
		JoinGameRequest request = new JoinGameRequest();
		UserVO user = UserController.getUserInfo();
		request.setGameId(mGame.getId());
		// Unlike the other requests, joining also sends the current user's id, so user info must
		// already be loaded.
		request.setUserId(user.getUserId());
		mController.execute(GamesController.ACTION_GAME_JOIN, request, true);
	}
	
	public void goUnJoinThisGame(View view) {
		JoinGameRequest request = new JoinGameRequest();
		request.setGameId(mGame.getId());
		mController.execute(GamesController.ACTION_GAME_UNJOIN, request, true);
	}
	
	private void changeTeamJoinGame() {
		mBM1Text.setBackgroundResource(R.drawable.btn_bm_selector);
		mBM1Text.setText("团队报名");
		mBM1Text.setOnClickListener(mTeamJoinClick);
	}
	
	private void changeUnTeamJoinGame() {
		mBM1Text.setBackgroundColor(0xffcccccc);
		mBM1Text.setText("取消团队报名");
		mBM1Text.setOnClickListener(mUnTeamJoinClick);
	}

	private View.OnClickListener mTeamJoinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Starts loading the user's teams and opens the panel at once; the list is filled when
			// the ACTION_MY_TEAMS result comes back.
			getTeamsList();
			goTeamJoinThisGame(v);
		}
		
	};
	
	private View.OnClickListener mUnTeamJoinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goUnTeamJoinThisGame(v);
		}
		
	};
	
	public void goTeamJoinThisGame(View view) {
		dialogShow(view);
	}
	
	public void goUnTeamJoinThisGame(View view) {
		TeamJoinGameRequest request = new TeamJoinGameRequest();
		request.setGameId(mGame.getId());
		
        mController.execute(GamesController.ACTION_GAME_TEAM_UNJOIN, request, true);		
	}
	
	
	
	private void changeHelpThisGame() {
		mBM2Text.setBackgroundResource(R.drawable.btn_zyz_selector);
		mBM2Text.setText("志愿者报名");
		mBM2Text.setOnClickListener(mFreeJoinClick);
	}
	
	
	private void changeUnHelpThisGame() {
		mBM2Text.setBackgroundColor(0xffcccccc);
		mBM2Text.setText("取消志愿者报名");
		mBM2Text.setOnClickListener(mUnFreeJoinClick);
	}
	

	private void fullHelpThisGame() {
		mBM2Text.setBackgroundColor(0xffcccccc);
		mBM2Text.setText("志愿者已满");
		mBM2Text.setEnabled(false);
	}
	
	private View.OnClickListener mFreeJoinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goHelpThisGame(v);
		}
		
	};
	
	private View.OnClickListener mUnFreeJoinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goUnHelpThisGame(v);
		}
		
	};
	
	public void goHelpThisGame(View view) {
		JoinGameRequest request = new JoinGameRequest();
		request.setGameId(mGame.getId());
		mController.execute(GamesController.ACTION_GAME_FREE_JOIN, request, true);
	}
	
	public void goUnHelpThisGame(View view) {
		JoinGameRequest request = new JoinGameRequest();
		request.setGameId(mGame.getId());
		mController.execute(GamesController.ACTION_GAME_FREE_UNJOIN, request, true);
	}
	
	//跳转我的团队列表
	public void goMyTeams(View view) {
		// Closes the team panel before opening the team screen so it is not left open on return.
		dialogClose(view);
		Intent it = new Intent();
		it.setClass(this, ZhanDuiActivity.class);
		startActivity(it);
	}
	
	
	//我的团队列表dialog的点击事件：以所选团队报名
	private AdapterView.OnItemClickListener mTeamsClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// dialogClose ignores its view argument, so null is fine here.
			dialogClose(null);
			// The list's adapter is built from the team list, so each item is a ZhanDuiVO whose id
			// becomes the team in the join request.
			ZhanDuiVO vo = (ZhanDuiVO) adapter.getItemAtPosition(position);
			TeamJoinGameRequest request = new TeamJoinGameRequest();
			request.setGameId(mGame.getId());
			request.setTeamId(vo.getId());
	        mController.execute(GamesController.ACTION_GAME_TEAM_JOIN, request, true);
		}
		
	};
	
	private Long gameId = null;
	/**
	 * Initialised to 0 at construction, before onCreate may overwrite it from the Intent.
	 */
	private Integer isOldMatch =0;
	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if(actionType == GamesController.ACTION_GAME_INFO) {
			MatchInfoResponse response = (MatchInfoResponse)resp;
			 // The counts are stored before the null check, so they are updated even when no game
			 // came back.
			 mGame = response.getGame();
			 mPlayers = response.getPlayers();
			 mTeams = response.getTeams();
			 mVolunter = response.getVolunteers();
			// A response without its match has nothing to show.
			if(mGame == null) {
				return;
			}

			//志愿者模块
			if(mGame.getVolunterNum() == 0) {
				mBM2Text.setVisibility(View.GONE);
			}else{
				mBM2Text.setVisibility(View.VISIBLE);
				if(!response.getCanApplyVolunteer()) {    //非志愿者报名期
					changeUnHelpThisGame();
				}else{
					if(mVolunter >= mGame.getVolunterNum()) {
						fullHelpThisGame();
					}
				}
			}
			
			//比赛报名模块
			if(mGame.getTeamNum() == 0) {  //个人比赛
				if(!response.getCanJoin()) {  //非个人参赛者报名期
					changeUnJoinGame();
				}else{
					if(mPlayers >= mGame.getQuota()) {
						fullJoinGame();
					}
				}
			}else{    //团队比赛
				// For a team match the same choices are made with the team sign-up flag and the
				// team count, and a free place offers team sign-up.
				if(!response.getCanJoinTeam()) {  //非团队参赛代表者报名期
					changeUnTeamJoinGame();
				}else{
					//比赛报名名额已满。。
					if(mTeams >= mGame.getTeamNum()) {
						fullJoinGame();
					}else{
						changeTeamJoinGame();
					}
				}
			}
			
			if(mGame != null) {
				// Views are filled only after the button states are chosen; the counts shown come
				// from the fields set above.
				updateGameView();
			}
			
		}else if(actionType == GamesController.ACTION_GAME_JOIN) {   //个人报名比赛成功
		    // Each join or cancel success flips the matching button to its opposite action, so the
		    // next click undoes this one.
		    Toast.makeText(this, "报名成功", Toast.LENGTH_SHORT).show();
			changeUnJoinGame();
		}else if(actionType == GamesController.ACTION_GAME_TEAM_JOIN) {   //团队报名比赛成功
			Toast.makeText(this, "团队报名成功", Toast.LENGTH_SHORT).show();
			changeUnTeamJoinGame();
		}else if(actionType == GamesController.ACTION_GAME_FREE_JOIN) {   //志愿者报名比赛成功
			Toast.makeText(this, "志愿者报名成功", Toast.LENGTH_SHORT).show();
			changeUnHelpThisGame();
		}else if(actionType == GamesController.ACTION_GAME_UNJOIN) {
			Toast.makeText(this, "已取消报名", Toast.LENGTH_SHORT).show();
			changeJoinGame();
		}else if(actionType == GamesController.ACTION_GAME_TEAM_UNJOIN) {
			Toast.makeText(this, "已取消团队报名", Toast.LENGTH_SHORT).show();
			changeTeamJoinGame();
		}else if(actionType == GamesController.ACTION_GAME_FREE_UNJOIN) {
			Toast.makeText(this, "已取消志愿者报名", Toast.LENGTH_SHORT).show();
			changeHelpThisGame();
		}else if(actionType == TeamController.ACTION_MY_TEAMS) {
			MyTeamListResponse response = (MyTeamListResponse)resp;			
			List<ZhanDuiVO> list = response.getTeams();
			// With teams, the list gets an adapter and the team-pick listener and the empty
			// message is hidden; with none, the list is hidden and the empty message shown.
			if(list.size() > 0) {
				ListView teamsList = (ListView)mAddView.findViewById(R.id.teams_list);
				DialogTeamsAdapter adapter = new DialogTeamsAdapter(this,list);
				teamsList.setAdapter(adapter);
				teamsList.setOnItemClickListener(mTeamsClick);
				teamsList.setVisibility(View.VISIBLE);
				findViewById(R.id.teams_nolist).setVisibility(View.GONE);
			}else{
				ListView teamsList = (ListView)mAddView.findViewById(R.id.teams_list);
				teamsList.setVisibility(View.GONE);
				findViewById(R.id.teams_nolist).setVisibility(View.VISIBLE);
			}
			// The loading indicator is hidden after both branches.
			mAddView.findViewById(R.id.teams_loading).setVisibility(View.GONE);
		}
	}
	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		// Every failed action, whatever its type, only shows the message returned with the
		// failure.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}
	
	LightListDialog mFilterDialog = null;
	/**
	 * The menu has a single entry, so any pick in it starts sharing.
	 */
	private String[] filterStrs = new String[]{"分享"};
	private View.OnClickListener filterDialogClick =new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The dropdown is built on first click and reused afterwards.
			if (mFilterDialog ==null)
			{
				LinearLayout layout =new LinearLayout(MatchInfoActivity.this);
				layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				mFilterDialog =new LightListDialog(layout,160,mFilterClick,null);
				mFilterDialog.updateDataList(filterStrs);
			}
			// The x offset of minus the anchor's width shifts the dropdown left of the more icon.
			mFilterDialog.showAsDropDown(v, -v.getWidth(), 0);
		}
	};

	private AdapterView.OnItemClickListener mFilterClick =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (mFilterDialog.isShowing())
			{
				mFilterDialog.dismiss();
			}
			//分享
			String title = mGame.getGameName();
			String content = UserController.getUserInfo().getAliasName()+"对你说:快来参加 ”"+mGame.getGameName()+"“啦";
			String image = mGame.getGameImg();
			String imageMd5 = StringUtils.MD5(image);
			// The image passed to sharing is a local path under PHOTO_DIR named by the MD5 of the
			// game image URL plus ".png", not the URL itself.
			image = BaseApplication.PHOTO_DIR+"/"+imageMd5+".png";
			ShareSDKUtils.showShare(MatchInfoActivity.this, title, content, image, null);
		}
	};
}
