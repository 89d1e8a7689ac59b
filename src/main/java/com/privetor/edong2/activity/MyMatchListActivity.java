/*
 * Lists the current user's matches in a paged ClimbListView. onCreate wires row taps to open
 * MatchInfoActivity with the match id, and bottom scrolls to request the next page. initList
 * attaches an empty adapter and requests page 1. Each page arrives in onSuccess, which appends it
 * and stops paging once a page comes back empty; failures show their message as a toast.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.MyMatchListAdapter;
import com.privetor.edong2.controller.GamesController;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.model.request.MyMatchRequest;
import com.privetor.edong2.model.response.MatchListResponse;
import com.privetor.edong2.model.vo.MatchVO;
import com.privetor.edong2.widgets.ClimbListView;

import java.util.ArrayList;
import java.util.List;

public class MyMatchListActivity extends BaseActivity implements OnResultListener{
	private ClimbListView mList;
	private MyMatchListAdapter mAdapter;
	private GamesController mController = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		// The controller is created before super.onCreate, with this activity receiving the
		// results.
		mController = new GamesController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_match_list);
		mList = (ClimbListView) findViewById(R.id.list_match);
		mList.initFooterView(); // 加载Footer视图
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				MatchVO vo = (MatchVO)adapter.getItemAtPosition(position);
				// The tapped row's MatchVO supplies the id that goMatchInfoScreen passes on as
				// "gameId".
				goMatchInfoScreen(vo.getId());
			}
		});
		mList.setUpLoadListener(new ClimbListView.UpLoadListener() {
			@Override
			public void scrollTopAction() {
				
			}
			
			@Override
			public void scrollBottomAction() {
				// 增加下一页请求
				getMyMatch(mList.nextPage());
			}
		});
		
		initList();
	}
	
	private void initList(){
		List<MatchVO> list = new ArrayList<MatchVO>();
		MatchVO vo = new MatchVO();
		if(mAdapter == null){
			// The first call builds the adapter over the empty list; later calls empty the
			// existing adapter so the same instance stays bound.
			mAdapter = new MyMatchListAdapter(this, list);
		}else{
			mAdapter.removeAllListData();
			mAdapter.updateListItems(list);
		}
		
		mList.setAdapter(mAdapter);
		
		getMyMatch(1);
	}
	
	private void getMyMatch(int page){
		MyMatchRequest request = new MyMatchRequest();
		request.setPage(page);
		
		mController.execute(GamesController.ACTION_GAME_MYLIST, request, false);
	}

	public void goUserInfoScreen(View v) {
	}
	
	private void goMatchInfoScreen(Long id){
		Intent it = new Intent(this, MatchInfoActivity.class);
        Bundle bundle = new Bundle();
        
        // putLong takes a primitive, so the Long id is unboxed here, and a null id throws a
        // NullPointerException.
        bundle.putLong("gameId", id);  
        
        it.putExtras(bundle);
        startActivity(it);
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if(actionType == GamesController.ACTION_GAME_MYLIST){
			MatchListResponse response = (MatchListResponse)resp;
			
			List<MatchVO> list = response.getGames();
			
			mAdapter.addListItems(list);
			
			// Here only an empty page hides the footer, so a page of 3 matches still allows one
			// more request.
			if(list.size() == 0)
				mList.setHiddenFooterView();
			
			// This is checked after appending, so the no-data state shows only when no match was
			// ever loaded.
			if(mAdapter.getCount() == 0)
				mList.noDataFinishNoScroll();
			
			mList.isFirst = true;
			
		}
	}

	@Override
	public void onFailed(int actionType, String errorType, String msg) {
		// Every failure, whatever its action type, is shown as a short toast.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
