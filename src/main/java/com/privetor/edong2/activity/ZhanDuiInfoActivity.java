/*
 * Shows one team, passed in as the "zhandui" intent extra, in a two-page ViewPager: an info page
 * and a member list page, with tab labels and a sliding indicator image. It also drives a pop-up
 * add-member form that slides in and out and has a male/female toggle with its own sliding
 * underline. onCreate reads the team, builds the pages, asks TeamController for the member list
 * and loads the form animations. Member fetch, add and delete calls pass this activity as the
 * listener, so results come back to onSuccess with an action code. onSuccess refills, extends or
 * trims the member adapter to match.
 */
package com.privetor.edong2.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.ZdMemberListAdapter;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.TeamController;
import com.privetor.edong2.model.request.AddMemberRequest;
import com.privetor.edong2.model.request.DelMemberRequest;
import com.privetor.edong2.model.request.MyMemberRequest;
import com.privetor.edong2.model.response.AddMemberResponse;
import com.privetor.edong2.model.response.MyMemberResponse;
import com.privetor.edong2.model.vo.ZdMatchResultVO;
import com.privetor.edong2.model.vo.ZdMemberVO;
import com.privetor.edong2.model.vo.ZhanDuiVO;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZhanDuiInfoActivity extends BaseActivity implements OnResultListener {

    private ViewPager mViewPager;// 页卡内容
    private List<View> mPages;

    private ImageView mFlag;
    private TextView mTabTxt1, mTabTxt2;// 页卡标题
    private ListView mResultList, mMemberList;
    private TextView mCreateTxt;
    private ZdMemberListAdapter mMemberAdapter;
    private View mMemberListPage;
    /**
     * Horizontal step of the tab indicator in pixels, from 120dp. Page n sits at offset * n, so
     * with a density of 2 it is 240px per page.
     */
    private int offset = 0;// 动画图片偏移量
    private int mCurrIndex = 0;// 当前页卡编号
    private ImageView mIndicator;// 动画图片
    /**
     * Step of the sex underline in pixels, from 52dp. popCurrIndex is 0 for male and 1 for female,
     * and the underline sits at popOffset * popCurrIndex.
     */
    private int popOffset = 0; // 弹出窗口偏移量
    private int popCurrIndex = 0; // 弹出窗口当前页编号

    /**
     * Both animations fill after, so the form keeps its final frame. The hide animation's listener
     * then takes the form out of the layout.
     */
    private Animation mShowAddFormAnim, mHideAddFormAnim;
    private View mAddMemberView = null;

    private TextView mZDHeadNameText = null;
    private TextView mZDNameText = null;
    private TextView mZDDesText = null;
    private TextView femaleText = null;
    private TextView maleText = null;
    private View sexBottom = null;
    private View mZdInfoPage;
    private TeamController mController = null;
    private ZhanDuiVO teamVO = null;
    private AsyncImageLoader mLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extra is required. initPages and the request methods read teamVO's fields with no
        // null check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            teamVO = (ZhanDuiVO) bundle.getSerializable("zhandui");
        }
        // Converts 52dp to pixels for the current screen. For example, at density 1.5 this gives
        // 78px.
        popOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52.0f, getResources().getDisplayMetrics());
        mLoader = AsyncImageLoader.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhandui_info);
        // The activity is both context and result listener, so TeamController results arrive in
        // onSuccess or onFailed.
        mController = new TeamController(this, this);
        // Order matters. initPages sets mMemberList, which updateMemberList uses. It also sets
        // mAddMemberView, which the hide-animation listener uses.
        initPages();
        updateMemberList();
        initAnimation();
    }

    private void initAnimation() {

        mShowAddFormAnim = AnimationUtils.loadAnimation(this, R.anim.pop_show);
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
                // Hides the form once it has slid away. clearAnimation drops the filled-after
                // transform so the next show animation starts from the form's real position.
                mAddMemberView.setVisibility(View.GONE);
                mAddMemberView.clearAnimation();
            }
        });
    }

    /**
     * 开始展示球队信息页面
     */
    private void initPages() {

        mZDHeadNameText = (TextView) findViewById(R.id.zhandui_head_name);

        mViewPager = (ViewPager) findViewById(R.id.my_pager);
        mPages = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        mZdInfoPage = inflater.inflate(R.layout.tab_zd_info, null);
        mZDNameText = (TextView) mZdInfoPage.findViewById(R.id.zhandui_info_name);
        mZDDesText = (TextView) mZdInfoPage.findViewById(R.id.zhandui_info_description);
        mZDNameText.setText(teamVO.getTeamName());
        mZDHeadNameText.setText(teamVO.getTeamName());
        mZDDesText.setText(teamVO.getDescription());
        // These views come from the activity's own layout, the included pop-up form, not from the
        // inflated pages.
        femaleText = (TextView) findViewById(R.id.pop_zd_me_add_sexwomen_txt);
        maleText = (TextView) findViewById(R.id.pop_zd_me_add_sexman_txt);
        sexBottom = findViewById(R.id.pop_zd_me_add_sex_bottom);
        View layout = inflater.inflate(R.layout.tab_zd_member_list, null);
        mMemberListPage = layout.findViewById(R.id.list_zd_menber);

        mPages.add(mZdInfoPage);
        mPages.add(layout);

        // The adapter holds this fixed list of two views, so both pages are reused rather than
        // re-inflated.
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(mPages);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mFlag = (ImageView) findViewById(R.id.iv_flag);
        mFlag.setImageResource(R.drawable.ic_zd_item_def);
        mTabTxt1 = (TextView) findViewById(R.id.tv_tab_info);
        mTabTxt2 = (TextView) findViewById(R.id.tv_tab_member);

        mTabTxt1.setOnClickListener(new TabOnClick(0));
        mTabTxt2.setOnClickListener(new TabOnClick(1));

        mMemberList = (ListView) mMemberListPage.findViewById(R.id.list_zd_menber);

        mIndicator = (ImageView) findViewById(R.id.iv_bottom_line);
        // Shifts the indicator's image matrix right by one step. Animations from onPageSelected
        // are applied on top of this starting position.
        offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0f, getResources().getDisplayMetrics());
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mIndicator.setImageMatrix(matrix);// 设置动画初始位置

        final ImageView head = (ImageView) findViewById(R.id.iv_photo);
        // If loadAvatar returns a bitmap now, it is shown at once. Otherwise the default drawable
        // is used until the callback delivers a non-null bitmap.
        Bitmap logo = mLoader.loadAvatar(teamVO.getLogoPath(), new AsyncImageLoader.ImageCallback() {

            @Override
            public void imageLoaded(Bitmap bitmap, String imgUrl) {
                if (bitmap != null) {
                    head.setImageBitmap(bitmap);
                }
            }
        });

        if (logo != null) {
            head.setImageBitmap(logo);
        } else {
            head.setImageResource(R.drawable.ic_zd_item_def);
        }

        mAddMemberView = findViewById(R.id.include_zd_me_add);

    }

    /**
     * Attaches the adapter with an empty list first, so the ListView has an adapter before any
     * response arrives. It then requests the members of this team. If the team has no id, no
     * request is sent and the list stays empty.
     */
    private void updateMemberList() {

        List<ZdMemberVO> list = new ArrayList<ZdMemberVO>();

        if (mMemberAdapter == null) {
            mMemberAdapter = new ZdMemberListAdapter(this, list, mDelMemberClick);
        } else {
            mMemberAdapter.removeAllListData();
            mMemberAdapter.updateListItems(list);
        }
        mMemberList.setAdapter(mMemberAdapter);

        /*
         * load data
         */
        Long itemId = teamVO.getId();
        if (itemId != null) {
            MyMemberRequest request = new MyMemberRequest();
            request.setItemId(itemId);
            mController.execute(TeamController.ACTION_MY_MEMBER, request, false);
        }

    }

    /**
     * Builds a local list of two match records with fixed names, dates, scores and status text.
     * Both records carry id 1.
     */
    private void updateResultList() {

        List<ZdMatchResultVO> list = new ArrayList<ZdMatchResultVO>();

        ZdMatchResultVO match = new ZdMatchResultVO();
        match.setId(1);
        match.setHomeNme("德国队");
        match.setGuestName("俄罗斯队");
        match.setTime("2015-05-30");
        match.setResult("2 : 0");
        match.setStatus("(比赛进行中)");
        list.add(match);

        match = new ZdMatchResultVO();
        match.setId(1);
        match.setHomeNme("拖地神僧队");
        match.setGuestName("五岳散人队");
        match.setTime("2015-04-30");
        match.setResult("1 : 0");
        match.setStatus("(比赛已结束)");
        list.add(match);

    }

    /**
     * Reads the form's name, phone and ID-card fields and wraps them in a one-member list for the
     * add request. The form is hidden right away without waiting for the result, which arrives in
     * onSuccess as ACTION_ADD_MEMBER.
     */
    public void onAddMember(View v) {

        String name = getEditText(R.id.pop_zd_me_add_name).getText().toString();
        String phone = getEditText(R.id.pop_zd_me_add_phone).getText().toString();
        String personId = getEditText(R.id.pop_zd_me_add_pid).getText().toString();
        /*
         * submit and close
         */
        ZdMemberVO vo = new ZdMemberVO();
        vo.setName(name);
        vo.setTelNo(phone);
        vo.setIdCardNo(personId);
        List<ZdMemberVO> list = new ArrayList<ZdMemberVO>();
        list.add(vo);

        AddMemberRequest request = new AddMemberRequest(teamVO.getId(), list);
        mController.execute(TeamController.ACTION_ADD_MEMBER, request, true);
        mAddMemberView.startAnimation(mHideAddFormAnim);
    }

    public void dialogClose(View v) {

        mAddMemberView.startAnimation(mHideAddFormAnim);
    }

    /**
     * Visibility must be restored before animating, because the hide listener leaves the form
     * GONE.
     */
    public void dialogAdd(View v) {

        mAddMemberView.setVisibility(View.VISIBLE);
        mAddMemberView.startAnimation(mShowAddFormAnim);
    }

    /**
     * popCurrIndex is read as the animation's start before it is updated. For example, from female
     * (index 1) at 78px, the underline slides from 78 to 0, and the index then becomes 0.
     */
    public void onSexMale(View v) {

        femaleText.setSelected(false);
        femaleText.setTextColor(getResources().getColor(R.color.light_light_gray));
        maleText.setSelected(true);
        maleText.setTextColor(getResources().getColor(R.color.gray6));

        // 创建和设置平移动画
        Animation animation = new TranslateAnimation(popOffset * popCurrIndex, popOffset * 0, 0, 0);
        popCurrIndex = 0;
        animation.setFillAfter(true);
        animation.setDuration(300);
        sexBottom.startAnimation(animation);

    }

    /**
     * Same trace in reverse. From male (index 0), the underline slides from 0 to popOffset and
     * popCurrIndex becomes 1.
     */
    public void onSexFemale(View v) {

        femaleText.setSelected(true);
        femaleText.setTextColor(getResources().getColor(R.color.gray6));

        maleText.setSelected(false);
        maleText.setTextColor(getResources().getColor(R.color.light_light_gray));

        // 创建和设置平移动画
        Animation animation = new TranslateAnimation(popOffset * popCurrIndex, popOffset * 1, 0, 0);
        popCurrIndex = 1;

        animation.setFillAfter(true);
        animation.setDuration(300);
        sexBottom.startAnimation(animation);
    }

    /**
     * Holds the member whose delete request is in flight, so onSuccess knows which row to remove.
     * A second delete click before the response replaces it.
     */
    private ZdMemberVO deleteVO = null;

    private View.OnClickListener mDelMemberClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The clicked delete button's tag must be the ZdMemberVO of its row. Its id selects
            // the member to delete on the server.
            deleteVO = (ZdMemberVO) v.getTag();
            DelMemberRequest request = new DelMemberRequest(deleteVO.getId());
            mController.execute(TeamController.ACTION_DEL_MEMBER, request, true);
        }
    };

    /**
     * Opens UserInfoActivity without extras, whatever the position clicked.
     */
    private AdapterView.OnItemClickListener mMemberClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            Intent it = new Intent(ZhanDuiInfoActivity.this, UserInfoActivity.class);
            startActivity(it);

        }
    };

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {

            // 动画效果
            Animation animation = new TranslateAnimation(offset * mCurrIndex, offset * index, 0, 0);
            mCurrIndex = index;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            mIndicator.startAnimation(animation);

            // The selected tab gets main_color and the other tab gets nav_color.
            switch (index) {

                case 0:
                    mTabTxt1.setTextColor(getResources().getColor(R.color.main_color));
                    mTabTxt2.setTextColor(getResources().getColor(R.color.nav_color));
                    break;
                case 1:
                    mTabTxt1.setTextColor(getResources().getColor(R.color.nav_color));
                    mTabTxt2.setTextColor(getResources().getColor(R.color.main_color));
                    break;
                case 2:
                    mTabTxt1.setTextColor(getResources().getColor(R.color.nav_color));
                    mTabTxt2.setTextColor(getResources().getColor(R.color.nav_color));
                    break;

            }
        }
    }

    /**
     * Tapping a tab only moves the pager. The indicator and colors are then updated in
     * onPageSelected whenever the page actually changes.
     */
    class TabOnClick implements View.OnClickListener {

        int index = 0;

        TabOnClick(int index) {

            this.index = index;
        }

        @Override
        public void onClick(View v) {

            mViewPager.setCurrentItem(index);
        }
    }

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

            // Returns the page view itself as the item key, which isViewFromObject then matches by
            // identity.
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

    /**
     * Dispatches on the action code. ACTION_MY_MEMBER replaces all rows with the fetched members.
     * ACTION_DEL_MEMBER removes the remembered deleteVO and clears it. ACTION_ADD_MEMBER passes
     * the returned members to the adapter without clearing it first.
     */
    @Override
    public void onSuccess(int actionType, BaseResponse resp) {

        if (actionType == TeamController.ACTION_MY_MEMBER) {
            MyMemberResponse response = (MyMemberResponse) resp;
            if (mMemberAdapter == null) {
                mMemberAdapter = new ZdMemberListAdapter(this, response.getMembers(), mDelMemberClick);
            } else {
                mMemberAdapter.removeAllListData();
                mMemberAdapter.updateListItems(response.getMembers());
            }
        } else if (actionType == TeamController.ACTION_DEL_MEMBER) {
            mMemberAdapter.deleteItem(deleteVO);
            deleteVO = null;
        } else if (actionType == TeamController.ACTION_ADD_MEMBER) {
            AddMemberResponse response = (AddMemberResponse) resp;
            if (mMemberAdapter == null) {
                mMemberAdapter = new ZdMemberListAdapter(this, response.getMembers(), mDelMemberClick);
            } else {
                mMemberAdapter.updateListItems(response.getMembers());
            }
        }
    }

    /**
     * Failures change nothing here. The list keeps its rows, and deleteVO keeps its value until
     * the next delete click overwrites it.
     */
    @Override
    public void onFailed(int actionType, String errorType, String msg) {

    }
}
