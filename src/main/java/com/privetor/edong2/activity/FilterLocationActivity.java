/*
 * Shows an area list for filtering, kept in a local database. On creation it queries for the
 * CityVO with the fixed code 510100. If that row exists, the list is built at once; otherwise all
 * areas are fetched through OtherController and inserted on a background thread in one transaction
 * while a dialog shows. Both background threads report to saveLocationHandler: message 0 rebuilds
 * the list, and message 1 finishes with RESULT_OK after a tapped item's selection has been written
 * to the database.
 */
package com.privetor.edong2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.MainBaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.adapters.FilterCityAdapter;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.OtherController;
import com.privetor.edong2.db.DataBase;
import com.privetor.edong2.db.DataBaseHelper;
import com.privetor.edong2.db.Table;
import com.privetor.edong2.model.response.AreaResponse;
import com.privetor.edong2.model.vo.CityVO;
import com.privetor.edong2.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class FilterLocationActivity extends MainBaseActivity implements OnResultListener, AdapterView.OnItemClickListener{

	public static final int ACTIVITY_LOCATION = 0x1234;
	private ListView mListView = null;
	/**
	 * Holds the server's area list while it is being saved, and is then replaced by the list
	 * shown.
	 */
	private List<? extends Table> dataList = null;
	private OtherController mController = null;
	DataBaseHelper dbHelper  = null;
	
	private CustomDialog saveDialog = null;
	
	private CityVO filterVO = new CityVO();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		filterVO.setCode("510100");
		mController = new OtherController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		mListView = (ListView)findViewById(R.id.default_list);
		mListView.setOnItemClickListener(this);
		
		dbHelper = new DataBaseHelper(this);
        dbHelper.getWritableDatabase();
        
        // The query VO has only its code set; any match means the areas were saved before.
        List<Table> list = dbHelper.getDataBase().query(filterVO);
        if (list.size() > 0){
        	initLocation();
        }else{
        	BaseRequest request = new BaseRequest();
    		mController.execute(OtherController.ACTION_AREA, request, true);
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}
	
	private void initLocation(){
		// Builds a flat list in which each matching row is followed by the rows whose parent is
		// its code. Example: a 510100 row with children A and B gives [510100, A, B].
		List<Table> list = dbHelper.getDataBase().query(filterVO);
		List<Table> queryList = new ArrayList<Table>();
		
		for(Table t : list){
    		queryList.add(t);
    		CityVO cityVO = (CityVO)t;
    		CityVO queryVO = new CityVO();
    		queryVO.setParent(cityVO.getCode());
    		List<Table> tList = dbHelper.getDataBase().query(queryVO);
    		queryList.addAll(tList);
    	}
		
		dataList = queryList;
        FilterCityAdapter mAdapter = new FilterCityAdapter(this, dataList);
        mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result of OK is passed straight up to this activity's caller.
		if (resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		if (actionType == OtherController.ACTION_AREA){
			AreaResponse response = (AreaResponse)resp;
			dataList = response.getAreas();
			
			if (saveDialog==null){
				saveDialog = new CustomDialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			}
			saveDialog.show();
			// Inserts run off the UI thread. The transaction makes all rows commit together, and
			// only then is message 0 sent back.
			Thread thread = new Thread(new Runnable(){

				@Override
				public void run() {
					DataBase database = dbHelper.getDataBase();
					database.getSQLiteDatabase().beginTransaction();
					for(int i = 0; i < dataList.size(); i++){
						CityVO vo = (CityVO)dataList.get(i);
						database.add(vo);
					}
					database.getSQLiteDatabase().setTransactionSuccessful();
					database.getSQLiteDatabase().endTransaction();
					
					saveLocationHandler.sendEmptyMessage(0);
					
				}
			});
			
			thread.start();
		}
	}
	
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity and
	 * its messages run on that thread. This lets it dismiss the dialog and touch the list.
	 */
	Handler saveLocationHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0){
				saveDialog.dismiss();
				initLocation();
			}else if (msg.what == 1){
				setResult(RESULT_OK);
				finish();
			}
		}
		
	};

	@Override
	public void onFailed(int actionType, String errorCode, String msg) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView , View view, int position,
			long id) {
		FilterCityAdapter adapter = (FilterCityAdapter)adapterView.getAdapter();
		final CityVO selectedVO = (CityVO)adapter.getItem(position);
		// The previous selection is read before updateSelected replaces it, so both the old and
		// the new item are written back to the database.
		final CityVO lastSelectedVO = adapter.getSelected();
		adapter.updateSelected(selectedVO);
		
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				DataBase database = dbHelper.getDataBase();
				if (lastSelectedVO!=null){
					database.update(lastSelectedVO);
				}
				database.update(selectedVO);
				
				saveLocationHandler.sendEmptyMessage(1);
				
			}
		});
		
		thread.start();
	}
}
