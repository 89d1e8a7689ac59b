/*
 * Lists a venue's prices in a ListView with the row_changguan_price layout, one row per PricesVO
 * showing the field type and an hourly price. Rows are recycled with a ViewHolder kept in each
 * view's tag.
 */
package com.privetor.edong2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetor.edong2.R;
import com.privetor.edong2.model.vo.PricesVO;

import java.util.List;

public class ChangGuanPriceAdapter extends BaseAdapter {
	
	static class ViewHolder {
		TextView type;
		TextView price;
	}
	
	/**
	 * Held as passed in, so the rows follow that list's contents and size.
	 */
	private List<PricesVO> mList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	
	public ChangGuanPriceAdapter(Context c, List<PricesVO> list) {
		mList = list;
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mList.size();
	}

	public PricesVO getItem(int index) {
		return mList.get(index);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * convertView is the recycled row. v is the row that gets returned.
	 */
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		View v;
		if (convertView == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.row_changguan_price, null);
			holder.type = (TextView) v.findViewById(R.id.cg_field_type);
			holder.price = (TextView) v.findViewById(R.id.cg_price);
			v.setTag(holder);
		}else{
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		
		PricesVO vo = mList.get(position);
		
		holder.type.setText(vo.getTypeName());
		// The price is shown as a yuan amount per hour: a price of 80 becomes "￥80/小时".
		holder.price.setText("￥" + vo.getPrice() + "/小时");
		return v;
	}

}
