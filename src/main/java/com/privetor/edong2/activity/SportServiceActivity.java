/*
 * Shows two swipeable tabs: a list of ChangGuanVO items and a list of JiaoLianVO items, both
 * filtered by a location read from the local city table. onCreate turns the selected city row into
 * province, city and district fields, builds the pager and both lists, then asks ServerController
 * for page one of each list. Results arrive in onSuccess, which appends them to the matching
 * adapter. Scrolling to a list's bottom requests its next page with the same location fields. The
 * filter menu opens FilterLocationActivity, and a RESULT_OK return rereads the location and
 * reloads both lists from page one.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.ChangGuanListAdapter;
import com.privetor.edong2.adapters.JiaoLianListAdapter;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.ServerController;
import com.privetor.edong2.db.DataBaseHelper;
import com.privetor.edong2.db.Table;
import com.privetor.edong2.model.request.ChangGuanListRequest;
import com.privetor.edong2.model.request.JiaoLianListRequest;
import com.privetor.edong2.model.response.ChangGuanListResponse;
import com.privetor.edong2.model.response.JiaoLianListResponse;
import com.privetor.edong2.model.vo.ChangGuanVO;
import com.privetor.edong2.model.vo.CityVO;
import com.privetor.edong2.model.vo.JiaoLianVO;
import com.privetor.edong2.widgets.ClimbListView;
import com.privetor.edong2.widgets.LightListDialog;

import java.util.ArrayList;
import java.util.List;

public class SportServiceActivity extends BaseActivity implements OnResultListener{
	private ViewPager mViewPager;//页卡内容     
    private List<View> mPages;// Tab页面列表   
    
    private ServerController mController = null;
	private ImageView mIndicator;//动画图片     
    private TextView mTabTxt1,mTabTxt2;//页卡标题  
    /**
     * Half the screen width in pixels, set in initPages; it is both the indicator width and the
     * distance the indicator moves per tab.
     */
    private int offset = 0;//动画图片偏移量     
    /**
     * onPageSelected reads this as the animation start before overwriting it with the new index.
     */
    private int mCurrIndex = 0;//当前页卡编号  
    
    private View mCGListPage;
    private View mJLListPage;
	private ChangGuanListAdapter mCGAdapter;
	private JiaoLianListAdapter mJLAdapter;
	private ClimbListView mCGList = null;
	private ClimbListView mJLList = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	mController = new ServerController(this,this);
    	dbHelper = new DataBaseHelper(this);
    	// Opens or creates the writable database so the queries in getSelectedLocation have a
    	// database to run against.
    	dbHelper.getWritableDatabase();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spservice);
		// Location must be resolved before the two update calls, since each request copies
		// province, city and district. initPages must also run before them because they use
		// mCGList and mJLList.
		getSelectedLocation();
		initPages();
		updateChangGuanList();
		updateJiaoLianList();
	}
	
    LightListDialog mFilterDialog = null;
    /**
     * The only menu entry; its index 0 is the value mFilterClick checks before opening the
     * location picker.
     */
    private String[] filterStrs = {"根据地区筛选"};
    DataBaseHelper dbHelper = null;
    /**
     * Location codes sent with every list request; a null field means that level is not filtered.
     */
    private String province = null;
    private String city = null;
    private String district = null;
    
    private void getSelectedLocation(){
    	// Cleared first so that, when no row is flagged selected, no earlier filter stays in
    	// place.
    	province = null;
    	city = null;
    	district = null;
    	
    	CityVO vo = new CityVO();
    	// Queries rows flagged as selected; only the first match is used.
    	vo.setSelected(1);
    	List<Table> data = dbHelper.getDataBase().query(vo);
    	
    	CityVO parentVO = null;
    	CityVO parent2VO = null;
    	if(data.size() > 0){
    		CityVO selectedVO = (CityVO) data.get(0);
    		
    		// A parent of "0" marks a top-level row. For example, a selected row whose parent's
    		// parent is "0" gives province = parent code, city = selected code and district null.
    		// A top-level selected row sets only province.
    		if(!"0".equals(selectedVO.getParent())){
    			parentVO = getCityByCode(selectedVO.getParent());
    			if(!"0".equals(parentVO.getParent())){
    				// Three levels: the grandparent is the province, the parent the city and the
    				// selected row the district.
    				parent2VO = getCityByCode(parentVO.getParent());
    				province = parent2VO.getCode();
    				city = parentVO.getCode();
    				district = selectedVO.getCode();
    			}
    			else{
    				province = parentVO.getCode();
    				city = selectedVO.getCode();
    			}
    		}
    		else{
    			province = selectedVO.getCode();
    		}
    	}
    	
    }
    
    /**
     * Looks up a city row by code, returning the first match, or null when there is none.
     */
    private CityVO getCityByCode(String code){
    	CityVO vo = new CityVO();
    	vo.setCode(code);
    	List<Table> data = dbHelper.getDataBase().query(vo);
    	CityVO cvo = null;
    	if(data.size() > 0){
    		cvo = (CityVO) data.get(0);
    	}
    	return cvo;
    }
    
	/**
	 * Builds both pages, the tab indicator and both lists. It must run after setContentView
	 * because it looks views up by id.
	 */
	private void initPages() {
		mViewPager = (ViewPager) findViewById(R.id.my_pager);     
        mPages = new ArrayList<View>();    
        
        LayoutInflater inflater = getLayoutInflater();    
        mCGListPage = inflater.inflate(R.layout.tab_changguan_list, null);    
        mJLListPage = inflater.inflate(R.layout.tab_shetuan_list, null);    
        
        mPages.add(mCGListPage);    
        mPages.add(mJLListPage);    
        // The order of the pages fixes the indices that TabOnClick and onPageSelected use: 0 is
        // the ChangGuan list and 1 is the JiaoLian list.
        mViewPager.setAdapter(new MyViewPagerAdapter(mPages));     
        
        mViewPager.setCurrentItem(0);     
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
           
        mIndicator = (ImageView) findViewById(R.id.iv_bottom_line);
        // Example: on a 1080-pixel-wide screen offset is 540, so the indicator is 540 wide and
        // slides 540 pixels per tab.
        offset = getResources().getDisplayMetrics().widthPixels / 2;//获取分辨率宽度     
        
        //设置bar宽度为屏幕宽度的一半
        android.view.ViewGroup.LayoutParams params = mIndicator.getLayoutParams();
        params.width = offset;//设置bar宽度为屏幕宽度的一半
        
        Matrix matrix = new Matrix();     
        matrix.postTranslate(offset, 0);     
        mIndicator.setImageMatrix(matrix);//设置动画初始位置     
		
        mTabTxt1 = (TextView) findViewById(R.id.tv_list_cg);     
        mTabTxt2 = (TextView) findViewById(R.id.tv_list_jl);
        
        //给tab按钮添加事件处理
        mTabTxt1.setOnClickListener(new TabOnClick(0));     
        mTabTxt2.setOnClickListener(new TabOnClick(1));
        
        //列表事件处理
        mCGList = (ClimbListView)mCGListPage.findViewById(R.id.list_zd);
        mCGList.initFooterView();
        // The adapter returns the tapped ChangGuanVO, which is passed on to the detail screen.
        mCGList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position,
                    long id) {
				ChangGuanVO vo = (ChangGuanVO) adapter.getItemAtPosition(position);
				goChangGuanInfoScreen(vo);
			}
    	});
        // At the bottom of the list, the list supplies its next page number and that page is
        // requested with the current location fields.
        mCGList.setUpLoadListener(new ClimbListView.UpLoadListener() {
			@Override
			public void scrollTopAction() {}
			@Override
			public void scrollBottomAction() {
				getChangGuanList(mCGList.nextPage());			
			}
        });
        
        mJLList = (ClimbListView)mJLListPage.findViewById(R.id.list_zd);
        mJLList.initFooterView();
        mJLList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position,
                    long id) {
				JiaoLianVO vo = (JiaoLianVO) adapter.getItemAtPosition(position);
				goJiaoLianInfoScreen(vo);
			}
    	});
        // Same bottom-of-list paging as the ChangGuan list, but through getJiaoLianList.
        mJLList.setUpLoadListener(new ClimbListView.UpLoadListener() {
			@Override
			public void scrollTopAction() {}
			@Override
			public void scrollBottomAction() {
				getJiaoLianList(mJLList.nextPage());		
			}
        });
        
        // 筛选按钮事件
        findViewById(R.id.iv_more).setOnClickListener(filterDialogClick);
	}
			
	/**
	 * Empties the adapter and reloads from page 1. Runs on first load and again
	 * after the location filter changes.
	 */
	private void updateChangGuanList(){
		// Starts from an empty list; rows are added only by onSuccess as pages arrive.
		List<ChangGuanVO> list = new ArrayList<ChangGuanVO>();
		
		if (mCGAdapter == null) {// 第一次更新
    		mCGAdapter = new ChangGuanListAdapter(this,list);
       } else {
    	  mCGAdapter.removeAllListData();
    	  mCGAdapter.updateListItems(list);
       }
		mCGList.setAdapter(mCGAdapter);
		// Resets the list's page counter to its default value, which getPage then passes to the
		// request.
		mCGList.defaultPage();
		
		getChangGuanList(mCGList.getPage());
	}
	
	/**
	 * Builds a request for one page with the current location filter. The response reaches
	 * onSuccess under ACTION_CHANGGUAN_LIST.
	 */
	private void getChangGuanList(Integer page){
		ChangGuanListRequest request = new ChangGuanListRequest();
		request.setPage(page);
		request.setProvince(province);
		request.setCity(city);
		request.setDistrict(district);
		
		mController.execute(ServerController.ACTION_CHANGGUAN_LIST, request, true);
	}
	
	/**
	 * Same empty-and-reload steps as updateChangGuanList, applied to the JiaoLian adapter and
	 * list.
	 */
	private void updateJiaoLianList(){
		List<JiaoLianVO> list = new ArrayList<JiaoLianVO>();
		
		if (mJLAdapter == null) {// 第一次更新
			mJLAdapter = new JiaoLianListAdapter(this,list);
       } else {
    	   mJLAdapter.removeAllListData();
    	   mJLAdapter.updateListItems(list);
       }
		mJLList.setAdapter(mJLAdapter);
		mJLList.defaultPage();
		
		getJiaoLianList(mJLList.getPage());
	}
	
	/**
	 * Same as getChangGuanList but for the JiaoLian list; onSuccess matches its result by
	 * ACTION_JIAOLIAN_LIST.
	 */
	private void getJiaoLianList(int page){
		JiaoLianListRequest request = new JiaoLianListRequest();
		request.setPage(page);
		request.setProvince(province);
		request.setCity(city);
		request.setDistrict(district);
		
		mController.execute(ServerController.ACTION_JIAOLIAN_LIST, request, false);
	}
	
	private void goChangGuanInfoScreen(ChangGuanVO vo){
		Intent it = new Intent(this,ChangGuanInfoActivity.class);
		Bundle bundle = new Bundle();
		// The item goes in as a Serializable extra under the key "changguan", and the detail
		// screen has to read it back with that same key.
		bundle.putSerializable("changguan", vo);
		it.putExtras(bundle);
		startActivity(it);
	}
	
	private void goJiaoLianInfoScreen(JiaoLianVO vo){
		Intent it = new Intent(this,JiaoLianInfoActivity.class);
		Bundle bundle = new Bundle();
		// Passed under the key "jiaolian" for JiaoLianInfoActivity to read back.
		bundle.putSerializable("jiaolian", vo);
		it.putExtras(bundle);
		startActivity(it);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ACTIVITY_LOCATION is the request code used to start FilterLocationActivity in mFilterClick. Only
		// RESULT_OK rereads the location and reloads both lists.
		if (requestCode == FilterLocationActivity.ACTIVITY_LOCATION
				&& resultCode == RESULT_OK) {
			getSelectedLocation();
			updateChangGuanList();
			updateJiaoLianList();
		}
	}
	
	/**
	 * Slides the indicator and recolors the tab titles whenever a page becomes selected, either by
	 * swiping or through TabOnClick.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {     

		@Override     
		public void onPageSelected(int index) {     

			// Moves from the old tab's position to the new one. For example, from tab 0 to tab 1
			// with offset 540, X goes from 0 to 540. mCurrIndex has to be read here, before it is
			// updated.
			Animation animation = new TranslateAnimation(offset * mCurrIndex, offset * index, 0, 0);
			mCurrIndex = index;
			animation.setFillAfter(true);// True:图片停在动画结束位置     
			animation.setDuration(300);
			mIndicator.startAnimation(animation);
			// The selected tab's title takes main_color and the other takes nav_color; indices
			// other than 0 and 1 leave the colors unchanged.
			switch (index) {     
			case 0:     
				mTabTxt1.setTextColor(getResources().getColor(R.color.main_color));
				mTabTxt2.setTextColor(getResources().getColor(R.color.nav_color));
				break;     
			case 1:     
				mTabTxt1.setTextColor(getResources().getColor(R.color.nav_color));
				mTabTxt2.setTextColor(getResources().getColor(R.color.main_color));
				break;     
			}     
		}     


		@Override     
		public void onPageScrollStateChanged(int state) {     

		}     

		@Override     
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {     

		}     

	}     

	/**   
	 * 定义tab按钮点击事件
	 *   
	 */    
	class TabOnClick implements View.OnClickListener {     
		/**
		 * Page index this title selects. Setting the pager's current item triggers onPageSelected,
		 * which handles the animation and colors.
		 */
		int index = 0;
		TabOnClick(int i) {
			this.index = i;
		}
		@Override     
		public void onClick(View v) {     
			mViewPager.setCurrentItem(index);  
		}     

	}     

	/**   
	 * ViewPager适配器   
	 *   
	 */    
	class MyViewPagerAdapter extends PagerAdapter{     
		/**
		 * Holds the prebuilt page views, and each view also serves as its own page key.
		 */
		private List<View> listViews;

		MyViewPagerAdapter(List<View> listViews) {     
			this.listViews = listViews;     
		}     

		@Override   
		public void destroyItem(ViewGroup container, int position, Object object){   
			// Only detaches the view; it stays in listViews and is added back when the page is
			// instantiated again.
			container.removeView(listViews.get(position));
		}

		@Override     
		public Object instantiateItem(ViewGroup container, int position) {     
			// Adds the existing view instead of inflating a new one, and returns that same view so
			// isViewFromObject can match it by identity.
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
	
	private View.OnClickListener filterDialogClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The dropdown is created on the first tap and reused afterwards.
			if (mFilterDialog == null) {
				LinearLayout layout = new LinearLayout(SportServiceActivity.this);
				FrameLayout.LayoutParams param =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(param);
				
				mFilterDialog = new LightListDialog(layout, 200,
				mFilterClick,null);
				mFilterDialog.updateDataList(filterStrs);
			}
			// Shown below the anchor and shifted left by the anchor's own width.
			mFilterDialog.showAsDropDown(v,-v.getWidth(),0);
		}
	};		

	private AdapterView.OnItemClickListener mFilterClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The dropdown is dismissed whichever entry is tapped.
			if(mFilterDialog.isShowing()){
				mFilterDialog.dismiss();
			}
			
			// Position 0 is the single "filter by area" entry; the picker's result comes back
			// through onActivityResult.
			if (position == 0) {
				Intent it = new Intent();
				it.setClass(SportServiceActivity.this, FilterLocationActivity.class);
				startActivityForResult(it, FilterLocationActivity.ACTIVITY_LOCATION);
			}
		}
	};

	/**
	 * Each page is appended to the matching adapter rather than replacing its contents, so pages
	 * accumulate until an update call empties the adapter.
	 */
	@Override		 
	public void onSuccess(int actionType, BaseResponse resp) {
		if(actionType == ServerController.ACTION_CHANGGUAN_LIST){
			ChangGuanListResponse response = (ChangGuanListResponse) resp;
			List<ChangGuanVO> list = response.getStadiums();
			// The page is added before the list's loading state is finished and its footer
			// adjusted below.
			mCGAdapter.addListItems(list);
			mCGList.loadedFinish();
			// Fewer than 10 items counts as the last page. With 7 items the footer is hidden; with
			// 10 it stays so the next page can load.
			if (list.size() < 10) {
				mCGList.setHiddenFooterView();
			}
			// If the adapter is still empty after this page, the current location has no results
			// at all.
			if (mCGAdapter.getCount() == 0) {
				mCGList.noDataFinishNoScroll();
			}
			mCGList.isFirst = true;
		}
		else if(actionType == ServerController.ACTION_JIAOLIAN_LIST){
			JiaoLianListResponse response = (JiaoLianListResponse) resp;
			List<JiaoLianVO> list = response.getInstructors();
			mJLAdapter.addListItems(list);
			mJLList.loadedFinish();
			// Same last-page rule of 10 items as the ChangGuan branch.
			if (list.size() < 10) {
				mJLList.setHiddenFooterView();
			}
			if (mJLAdapter.getCount() == 0) {
				mJLList.noDataFinishNoScroll();
			}
			mJLList.isFirst = true;
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();	
	}
	
	private View.OnClickListener mPraiseClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {}
	};

}
