/*
 * Shows a list of cities with a marker on the one whose selected flag is 1, and tracks that city
 * so the selection can be moved. Every item is cast to CityVO, so the list must hold only CityVO
 * elements despite its Table type. updateSelected changes only the model flags and does not
 * redraw, so the caller must refresh the list to show the change.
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

public class FilterCityAdapter extends BaseAdapter {

	protected List<? extends Table> dataList = null;
	protected int[] viewsId = null;
	protected LayoutInflater inflater = null;
	protected int itemRid = R.layout.row_city;
	private View.OnClickListener clickListener = null;
	
	private CityVO selectedVO = null;

	public FilterCityAdapter(Context context, List<? extends Table> data) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataList = data;
		// The city marked selected is found here, so updateSelected clears it even when its row
		// has never been drawn.
		for (Table t : data) {
			// Integer.valueOf(1).equals tolerates a null flag; if several cities are flagged, the
			// last one in the list is kept.
			if (Integer.valueOf(1).equals(((CityVO) t).getSelected())) {
				selectedVO = (CityVO) t;
			}
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Table getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	static class ViewHolder {
		private TextView mName;
		private View mSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LinearLayout layout;
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			layout = (LinearLayout) inflater.inflate(itemRid, null);

			holder.mName = (TextView) layout.findViewById(R.id.city_name);
			holder.mSelected = layout.findViewById(R.id.city_selected);


			layout.setTag(holder);
		} else {
			layout = (LinearLayout) convertView;
			holder = (ViewHolder) layout.getTag();
		}

		final CityVO city = (CityVO) dataList.get(position);

		holder.mName.setText(city.getName());
		if(Integer.valueOf(1).equals(city.getSelected())){
			holder.mSelected.setVisibility(View.VISIBLE);
			// selectedVO is also recorded while binding; the constructor has already found it.
			selectedVO = city;
		}else{
			// INVISIBLE rather than GONE keeps the marker's space in the row.
			holder.mSelected.setVisibility(View.INVISIBLE);
		}
		

		return layout;
	}
	
	/**
	 * Passing the city that is already selected clears its flag and then sets it again, so it
	 * stays selected.
	 */
	public void updateSelected(CityVO vo){
		if(selectedVO != null){
			selectedVO.setSelected(0);
		}
		vo.setSelected(1);
		selectedVO = vo;
	}
	
	public CityVO getSelected(){
		return selectedVO;
	}

	

}
