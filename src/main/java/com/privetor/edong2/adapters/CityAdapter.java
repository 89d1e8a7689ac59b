/*
 * Shows cities in a ListView with the row_city layout and tracks one selected city. Data is typed
 * as a list of Table, but getView casts each item to CityVO, so every element must be a CityVO.
 * updateSelected keeps at most one city flagged by clearing the previous city's flag before
 * setting the new one.
 */
package com.privetor.edong2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetor.edong2.R;
import com.privetor.edong2.db.Table;
import com.privetor.edong2.model.vo.CityVO;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	protected List<? extends Table> dataList = null;
	protected int[] viewsId = null; //this list match the views order on the layout
	protected LayoutInflater inflater = null;
	protected int itemRid = R.layout.row_city;
	
	private CityVO selectedVO = null;
	
	public CityAdapter(Context context, List<? extends Table> data){
		inflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataList 	= data;
	}
	
	public int getCount() {
		return dataList.size();
	}

	public Table getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}
	
	static  class ViewHolder {
		private TextView mName;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LinearLayout ltLayout = null;
		if (convertView == null) {
			holder = new ViewHolder();
			ltLayout = (LinearLayout) inflater.inflate(itemRid, null);
			
			holder.mName = (TextView)ltLayout.findViewById(R.id.city_name);

			ltLayout.setTag(holder);
			
		}else{
			ltLayout = (LinearLayout) convertView;
			holder = (ViewHolder) ltLayout.getTag();
		}

		// An element that is not a CityVO throws ClassCastException here.
		CityVO city = (CityVO) dataList.get(position);
		
		holder.mName.setText(city.getName());
		
		return ltLayout;
	}
	
	public void updateSelected(CityVO vo){
		// vo must not be null; passing the city that is already selected clears its flag and then
		// sets it again, so it stays selected.
		if (selectedVO != null){
			//对同一个城市的操作也是更新的过程，所以不需要对全部的城市更新一遍
			selectedVO.setSelected(0);
		}
		vo.setSelected(1);
		selectedVO = vo;
	}
	
	public CityVO getSelected(){
		return selectedVO;
	}
	 
}
