/*
 * Lets the user pick an area and returns the chosen district, its city and its province to the
 * calling activity. The list comes from the local database: the records matching code 510100, each
 * followed by its child records. If the local query finds nothing, the area list is fetched from
 * the server through OtherController. It is then written in one transaction on a worker thread,
 * and the list is built once handler message 0 arrives. Tapping a row looks up the parent and
 * grandparent on a worker thread, and handler message 1 then packs their codes and names into the
 * result and finishes.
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
import com.privetor.edong2.adapters.CityAdapter;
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

public class LocationActivity extends MainBaseActivity implements
		OnResultListener, AdapterView.OnItemClickListener {

	public static final int ACTIVITY_LOCATION = 0x1234;

	private ListView mListView = null;
	private List<? extends Table> dataList = null;
	private OtherController mController = null;
	DataBaseHelper dbHelper = null;
	private CustomDialog saveDialog = null;
	
	/**
	 * Query template for the top-level list; only its code is set in onCreate.
	 */
	private CityVO filterVO = new CityVO();
	private CityVO selectedDistrict = null;
	private CityVO selectedCity = null;
	private CityVO selectedProvince = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		filterVO.setCode("510100");
		mController = new OtherController(this, this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		mListView = (ListView) findViewById(R.id.default_list);
		mListView.setOnItemClickListener(this);
		
		dbHelper = new DataBaseHelper(this);
		// Opens, creating if needed, the SQLite database before the first query runs.
		dbHelper.getWritableDatabase();
		
		List<Table> list = dbHelper.getDataBase().query(filterVO);
		if (list.size() > 0) {
			initLocation();
		} else {
			// 本地无数据时从服务器获取区域列表
			BaseRequest request = new BaseRequest();
			mController.execute(OtherController.ACTION_AREA, request, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}
	
	private void initLocation() {
		// Each matching record is followed directly by the records whose parent is its code.
		// Example: one match 510100 with children A and B gives the list 510100, A, B.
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
		CityAdapter mAdapter = new CityAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result from a child activity is passed on and this screen closes as well.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Created when the activity is constructed on the main thread, so the worker threads' messages
	 * are handled there. Message 0 means the fetched areas are stored; message 1 means all three
	 * levels of a tap are resolved.
	 */
	Handler saveLocationHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				saveDialog.dismiss();
				initLocation();
			} else if (msg.what == 1) {
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				// The result holds the codes under province, city and district and the names under
				// the same keys with _str appended.
				bundle.putString("province", selectedProvince.getCode());
				bundle.putString("city", selectedCity.getCode());
				bundle.putString("district", selectedDistrict.getCode());
				bundle.putString("province_str", selectedProvince.getName());
				bundle.putString("city_str", selectedCity.getName());
				bundle.putString("district_str", selectedDistrict.getName());
				it.putExtras(bundle);
				LocationActivity.this.setResult(RESULT_OK, it);
				LocationActivity.this.finish();
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		CityAdapter adapter = (CityAdapter) adapterView.getAdapter();
		// The tapped row is taken as the district; its parent code finds the city, and the city's
		// parent code finds the province.
		selectedDistrict = (CityVO) adapter.getItem(position);
		
		// Lookups run off the main thread. A result is sent only when all three levels were found
		// for this tap; a missing level stops the lookup, so no earlier tap's parent is reused.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DataBase database = dbHelper.getDataBase();
				CityVO cityQuery = new CityVO();
				cityQuery.setCode(selectedDistrict.getParent());
				List<Table> cityList = database.query(cityQuery);
				if(cityList.size() > 0)
					selectedCity = (CityVO) cityList.get(0);
				else
					return;
				
				CityVO provinceQuery = new CityVO();
				provinceQuery.setCode(selectedCity.getParent());
				List<Table> provinceList = database.query(provinceQuery);
				if(provinceList.size() > 0)
					selectedProvince = (CityVO) provinceList.get(0);
				else
					return;
				
				if(selectedDistrict != null && selectedCity != null && selectedProvince != null)
					saveLocationHandler.sendEmptyMessage(1);
			}
		});
		thread.start();
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// Only the area-list action is handled; the response replaces dataList before it is
		// written to the database.
		if (actionType == OtherController.ACTION_AREA) {
			AreaResponse response = (AreaResponse) resp;
			dataList = response.getAreas();
			
			// The progress dialog is created once and reused if another fetch succeeds.
			if(saveDialog == null){
				saveDialog = new CustomDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			}
			saveDialog.show();
			
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					DataBase database = dbHelper.getDataBase();
					// All inserts share one transaction; marking it successful before
					// endTransaction commits them together, and without that mark endTransaction
					// would roll them back.
					database.getSQLiteDatabase().beginTransaction();
					for (int i = 0; i < dataList.size(); i++) {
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

	@Override
	public void onFailed(int actionType, String errorCode, String msg) {
	}
}
