/*
 * Shows current and past matches in two tabbed, paged lists fed by a GamesController. onCreate
 * builds the controller with this activity as its result listener, wires the tabs, indicator and
 * both lists in initView, then requests page 1 of current matches. A tab click slides the
 * indicator, swaps which list is visible and fetches page 1 if that list is still empty, while
 * reaching the bottom of a list requests its next page. onSuccess routes each response by action
 * type and appends the games to the matching list's adapter. mCurrIndex records the selected tab;
 * it sets the indicator's start position and is passed to the match detail screen.
 */
package com.privetor.edong2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.Match2ListAdapter;
import com.privetor.edong2.controller.GamesController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.model.request.MatchListRequest;
import com.privetor.edong2.model.response.MatchListResponse;
import com.privetor.edong2.model.vo.MatchVO;
import com.privetor.edong2.widgets.ClimbListView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements OnResultListener {

    /**
     * Set to the running instance in onCreate; nothing in this class reads it.
     */
    public static Activity mActivity = null;

    private GamesController mController = null;
    private TextView btnNewMatch = null;
    private TextView btnOldMatch = null;
    private ImageView mIndicator;
    /**
     * Horizontal pixel distance between the two tab positions, computed once in initView.
     */
    private int offset = 0;
    /**
     * Selected tab: 0 for current matches, 1 for past matches.
     */
    private int mCurrIndex = 0;
    ClimbListView mNewMatchListView = null;
    ClimbListView mOldMatchListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        // The activity is passed as both context and listener, so every response comes back
        // through onSuccess or onFailed.
        mController = new GamesController(this, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_3);

        initView();
        getGameList(0, 1);
    }


    private void initView(){
        btnNewMatch = (TextView)findViewById(R.id.tv_tab_new);
        btnOldMatch = (TextView)findViewById(R.id.tv_tab_old);
        btnNewMatch.setOnClickListener(mChangeClick);
        btnOldMatch.setOnClickListener(mChangeClick);
        mIndicator = (ImageView) findViewById(R.id.iv_bottom_line);
        // Converts 120dp to pixels for this screen, for example 240 px at a display density of
        // 2.0.
        offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        Matrix matrix = new Matrix();
        // The indicator image is drawn shifted right by one offset inside its view, and the tab
        // animations then move the whole view.
        matrix.postTranslate(offset, 0);
        mIndicator.setImageMatrix(matrix);

        mNewMatchListView = (ClimbListView)findViewById(R.id.match_new_list);
        mNewMatchListView.initFooterView();
        // The adapter starts empty; onSuccess later casts getAdapter() back to Match2ListAdapter
        // and appends to this same instance, so the list must keep this adapter type.
        List<MatchVO> list = new ArrayList<MatchVO>();
        Match2ListAdapter mMatchAdapter = new Match2ListAdapter(MainActivity.this, list);
        mNewMatchListView.setAdapter(mMatchAdapter);
        mNewMatchListView.setOnItemClickListener(this.mItemClick);
        mNewMatchListView.setUpLoadListener(new ClimbListView.UpLoadListener() {
            @Override
            public void scrollTopAction() {

            }

            @Override
            public void scrollBottomAction() {
                // Requests current matches at the page number nextPage() returns.
                getGameList(0, mNewMatchListView.nextPage());
            }
        });

        mOldMatchListView = (ClimbListView)findViewById(R.id.match_old_list);
        mOldMatchListView.initFooterView();
        mOldMatchListView.setOnItemClickListener(this.mItemClick);
        List<MatchVO> oldlist = new ArrayList<MatchVO>();
        Match2ListAdapter mOldMatchAdapter = new Match2ListAdapter(MainActivity.this, oldlist);
        mOldMatchListView.setAdapter(mOldMatchAdapter);
        mOldMatchListView.setOnItemClickListener(mItemClick);
        mOldMatchListView.setUpLoadListener(new ClimbListView.UpLoadListener() {
            @Override
            public void scrollTopAction() {

            }

            @Override
            public void scrollBottomAction() {
                // Same paging as the current list, but with type 1 so the request goes out as
                // ACTION_OLD_GAMES.
                getGameList(1, mOldMatchListView.nextPage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void back(View v){
        finish();
    }
    public void togglePage(View v){
    }

    // type 0 loads current matches (action 201), type 1 loads past matches (action 202)
    private void getGameList(int type, int page){

        MatchListRequest request = new MatchListRequest();
        request.setType(type);
        request.setPage(page);
        // A type other than 0 or 1 builds a request but sends nothing.
        if(type==0)
            mController.execute(GamesController.ACTION_NEW_GAMES, request, true);
        else if(type==1) {
            mController.execute(GamesController.ACTION_OLD_GAMES, request, true);
        }
    }

    public void goUserInfoScreen(View v){
        Intent it = new Intent(this, UserInfoActivity.class);
        startActivity(it);
    }
    /**
     * A null id throws a NullPointerException when putLong unboxes it.
     */
    public void goMatchInfoScreen(Long id){
        Intent it = new Intent(this, MatchInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("gameId", id);
        // The detail screen receives 1 here when the past-matches tab is selected and 0 otherwise.
        bundle.putInt("isoldmatch", mCurrIndex);
        it.putExtras(bundle);
        startActivity(it);
    }
    public void goMyTeamScreen(View v){
        Intent it = new Intent(this, MyTeamListActivity.class);
        startActivity(it);
    }
    public void goMyMatchScreen(View v){
        Intent it = new Intent(this, MyMatchListActivity.class);
        startActivity(it);
    }
    public void goMsgCenterScreen(View v){
        Intent it = new Intent(this, MessageListActivity.class);
        startActivity(it);
    }
    public void goSettingScreen(View v){
        Intent it = new Intent(this, SettingActivity.class);
        startActivity(it);
    }

    private View.OnClickListener mChangeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        Animation animation = null;
        if (v == btnNewMatch) {
            // Slides from the current tab's position to position 0: with offset 240, coming from
            // the past tab it moves from 240 to 0, and from the current tab it moves from 0 to 0,
            // so nothing visibly shifts.
            animation = new TranslateAnimation(offset * mCurrIndex, offset * 0, 0, 0);
            mCurrIndex = 0;
            // Without fill-after the indicator would jump back to its start once the 300 ms
            // animation ends.
            animation.setFillAfter(true);
            animation.setDuration(300);
            mIndicator.startAnimation(animation);
            mNewMatchListView.setVisibility(View.VISIBLE);
            mOldMatchListView.setVisibility(View.GONE);
            btnNewMatch.setTextColor(getResources().getColor(R.color.main_color));
            btnOldMatch.setTextColor(getResources().getColor(R.color.gray));
            ListAdapter adapter = mNewMatchListView.getAdapter();
            // Page 1 is fetched only while the list is empty, so switching back to a loaded tab
            // does not append the same games again.
            if(adapter!=null && adapter.getCount()==0){
                getGameList(0, 1);
            }
        } else if (v == btnOldMatch) {
            // Slides from the current position to one offset to the right, for example from 0 to
            // 240.
            animation = new TranslateAnimation(offset * mCurrIndex, offset * 1, 0, 0);
            mCurrIndex = 1;
            animation.setFillAfter(true);
            animation.setDuration(300);
            mIndicator.startAnimation(animation);
            mNewMatchListView.setVisibility(View.GONE);
            mOldMatchListView.setVisibility(View.VISIBLE);
            btnNewMatch.setTextColor(getResources().getColor(R.color.gray));
            btnOldMatch.setTextColor(getResources().getColor(R.color.main_color));
            ListAdapter adapter = mOldMatchListView.getAdapter();
            if(adapter!=null && adapter.getCount()==0){
                getGameList(1, 1);
            }
        }
        }
    };




    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The clicked row's MatchVO supplies the id that is passed to the detail screen.
            MatchVO item = (MatchVO)parent.getItemAtPosition(position);
            goMatchInfoScreen(item.getId());

        }
    };

    @Override
    public void onSuccess(int actionType, BaseResponse response) {
        // The action type alone decides which list receives the games, so responses for both tabs
        // can be in flight at once.
        if(actionType == GamesController.ACTION_NEW_GAMES){
            Log.i("onSuccess", "GamesController");
            MatchListResponse resp = (MatchListResponse)response;
            List<MatchVO> games = resp.getGames();
            Match2ListAdapter adapter = (Match2ListAdapter)mNewMatchListView.getAdapter();
            adapter.addListItems(games);
            // A page with fewer than 10 games, for example 7, is treated as the last one and the
            // footer is hidden.
            if(games.size()<10)
                mNewMatchListView.setHiddenFooterView();
            // Counts every item loaded so far, so the no-data state applies only when no page has
            // returned any games.
            if(adapter.getCount()==0){
                mNewMatchListView.noDataFinishNoScroll();
            }
            mNewMatchListView.isFirst = true;
        }else if (actionType == GamesController.ACTION_OLD_GAMES){
            // Mirrors the current-matches branch, applied to the past-matches list.
            Log.i("onSuccess", "OldGamesController");
            MatchListResponse resp = (MatchListResponse)response;
            List<MatchVO> games = resp.getGames();
            Match2ListAdapter adapter = (Match2ListAdapter)mOldMatchListView.getAdapter();
            adapter.addListItems(games);
            if(games.size()<10)
                mOldMatchListView.setHiddenFooterView();
            if(adapter.getCount()==0){
                mOldMatchListView.noDataFinishNoScroll();
            }
            mOldMatchListView.isFirst = true;
        }

    }

    /**
     * Failures for either action leave both lists unchanged.
     */
    @Override
    public void onFailed(int actionType, String errorType, String msg) {
    }

}
