/*
 * Lists teams (ZhanDuiVO) with the row_zhandui_text layout. getView inflates or recycles a row
 * with a ViewHolder kept in its tag, then initItem writes the team's name and description into
 * that holder.
 */
package com.privetor.edong2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetor.edong2.R;
import com.privetor.edong2.model.vo.ZhanDuiVO;

import java.util.List;

public class DialogTeamsAdapter extends BaseAdapter {
	
	private List<ZhanDuiVO> mList = null;
	private LayoutInflater mInflater = null;

	public DialogTeamsAdapter(Context c, List<ZhanDuiVO> list) {
		mList = list;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}


	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		// convert starts as the recycled row and is replaced by a fresh inflation only when there
		// is none.
		View convert = convertView;
		if(convertView == null){
			holder = new ViewHolder();
			
			convert = mInflater.inflate(R.layout.row_zhandui_text, null);
			holder.head = (ImageView) convert.findViewById(R.id.zd_item_head);
			holder.name = (TextView) convert.findViewById(R.id.zd_item_name);
			holder.desc = (TextView) convert.findViewById(R.id.zd_item_des);
			
			convert.setTag(holder);
		}else{
			holder = (ViewHolder) convert.getTag();
		}
		
		initItem(holder, position);
		
		return convert;
	}
	
	static class ViewHolder {
		public ImageView head = null;
		public TextView name = null;
		public TextView desc = null;
	}
	
	/**
	 * Only name and description are written; the head ImageView is not set here, so it shows what
	 * the layout gives it.
	 */
	private void initItem(ViewHolder holder, int index){
		ZhanDuiVO vo = mList.get(index);
		
		holder.name.setText(vo.getTeamName());
		holder.desc.setText(vo.getDescription());
	}

}
