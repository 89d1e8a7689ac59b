/*
 * Shows two ZhanDuiVO entries built in code, with ids 1 and 2 and type 1, through ZdListAdapter,
 * without sending any request; tapping a row calls goTeamInfoScreen.
 */
package com.privetor.edong2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.ZdListAdapter;
import com.privetor.edong2.model.vo.ZhanDuiVO;

import java.util.ArrayList;
import java.util.List;

public class MyTeamListActivity extends BaseActivity {
	private ListView mList;
	private ZdListAdapter mAdapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_team_list);
		mList=(ListView) findViewById(R.id.list_team);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goTeamInfoScreen();				
			}
		});
		initList();
	}

	/**
	 * Builds a new list on each call and sets a new adapter, with null as the third adapter
	 * argument.
	 */
	private void initList(){
		List<ZhanDuiVO> list=new ArrayList<ZhanDuiVO>();
		ZhanDuiVO team=new ZhanDuiVO();
		team.setId(1L);
		team.setTeamName("拖地神僧队");
		team.setType(1);
		team.setDescription("重庆 江北区");
		list.add(team);

		team=new ZhanDuiVO();
		team.setId(2L);
		team.setTeamName("五岳散人队");
		team.setType(1);
		team.setDescription("重庆 沙坪坝区");
		list.add(team);
		mAdapter = new ZdListAdapter(this, list, null);
		mList.setAdapter(mAdapter);
	}
	
	public void goUserInfoScreen(View v) {
		
	}

	private void goTeamInfoScreen(){
		
	}
	
}
