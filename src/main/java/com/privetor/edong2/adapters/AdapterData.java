/*
 * Binds a list of Object[] rows to an item layout: each row's array is matched position by
 * position against a caller-supplied array of view ids, and getView fills each view according to
 * its widget kind. The list passed in is held directly, so every add and remove method here
 * changes that same list and then calls notifyDataSetChanged so the ListView rebinds.
 */
package com.privetor.edong2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 对应一个{@link android.widget.ListView}的组装的Adapter
 */
public class AdapterData extends BaseAdapter {

	protected List<Object[]> dataList = null;
	protected int[] viewsId = null; //this list match the views order on the layout
	protected LayoutInflater inflater = null;
	protected int itemRid = 0;
	
	/**
	 * Applied to Button views only while getView binds a row, so rows bound before
	 * setOnButtonClickListener is called get no listener until they are bound again.
	 */
	private View.OnClickListener clickListener = null;
	
	/**
	 * 需要组装的列表数据
	 * @param rid  对应ListView的Item布局
	 * @param data 列表数据
	 * @param viewId 列表View对应的数据
	 */
	public AdapterData(Context context, int rid, List<Object[]> data, int[] viewId){
		inflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemRid		= rid;
		dataList 	= data;
		viewsId		= viewId;
	}
	
	public int getCount() {
		return dataList.size();
	}

	public Object[] getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Object[] oDatas = dataList.get(position);

		LinearLayout ltLayout = null;
		if (convertView == null)
			ltLayout = (LinearLayout) inflater.inflate(itemRid, null);
		else
			ltLayout = (LinearLayout) convertView;
		
		// Binding stops at the shorter of the two arrays: with 3 view ids and a 2-element row,
		// only the first two views are touched and the third keeps whatever state it already had.
		int iViewsSize = viewsId.length;
		int iDataSize  = oDatas.length;
		for (int i = 0; i < iViewsSize && i < iDataSize; i++) {
		    View view = ltLayout.findViewById(viewsId[i]);
		    if (view != null){
		    	// A null entry hides its view with GONE, so a row can leave out a field; a later
		    	// non-null bind of the same view sets it VISIBLE again.
		    	if(oDatas[i] == null){
			        view.setVisibility(View.GONE);
		    	}else{
			        view.setVisibility(View.VISIBLE);
			        // Button is tested before TextView because Button extends TextView; in the
			        // other order, buttons would have their text replaced instead of getting the
			        // position tag. The tag lets one shared click listener read which row was
			        // clicked through getTag.
			        if (view instanceof Button) {
			            view.setTag(position);
			            view.setVisibility(View.VISIBLE);
			            if (clickListener != null)
			                view.setOnClickListener(clickListener);
		            }else if(view instanceof TextView){
		            	((TextView)view).setText(oDatas[i].toString());
		            }else if(view instanceof ImageView){
		            	
		            	view.setTag(oDatas[i]);
		            }else{
		                view.setTag(oDatas[i]);
		            }
		    	}
		    }
		}

		/*
		 * 可以这样通过Tag找到该对象的全部数据,但是View被销毁后，tag也会被销毁
		 */
		ltLayout.setTag(oDatas);
		
		return ltLayout;
	}
	
	/***
	 * 拼接新的数据到现有ListView
	 * 
	 * @param lt List to append
	 */
	public void addList(List<Object[]> lt) {
		for (int i = 0; i < lt.size(); i++) {
			dataList.add(lt.get(i));
		}
		this.notifyDataSetChanged();
	}
	
	public void addOneList(Object[] obs) {
		dataList.add(obs);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 删除指定位置的结点
	 * @param location 结点位置
	 */
	public void deleteOneObject(int location){
		dataList.remove(location);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 删除结点
	 * @param object 要删除的结点
	 */
	public void deleteOneObject(Object[] object){
		// Arrays compare by identity, so only the very same array instance is removed; a copy with
		// equal contents leaves the list unchanged.
		dataList.remove(object);
		this.notifyDataSetChanged();
	}
	
	public void addNewList(List<Object[]> lt) {
		this.dataList = lt;
		this.notifyDataSetChanged();
	}
	
	public void remove(int position) {
		dataList.remove(position);
		this.notifyDataSetChanged();
	}	
	
	public void removeAll() {
		dataList.removeAll(dataList);
		this.notifyDataSetChanged();
		
	}
	
	public void setOnButtonClickListener(View.OnClickListener onButtonListener) {
		this.clickListener = onButtonListener;
	}

}
