/*
 * Shows a popup list of text rows inside a caller-supplied LinearLayout. The constructor builds a
 * ListView of the given width, adds it to that layout and gives it an empty adapter;
 * updateDataList later swaps in the rows. Each row is a String[] whose element 1 is the shown text
 * and element 0 is stored as the row TextView's tag, so a click listener can read the value behind
 * a label. The popup takes focus and reacts to touches outside it.
 */
package com.privetor.edong2.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privetor.edong2.R;
import com.privetor.edong2.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

//列表弹出窗体
public class LightListDialog extends PopupWindow {
	public static final String tag = "LightListDialog";
	private ListView mListView = null;
	private int dialogWidth = 0;
	private int dialogHeight = 40;

	public LightListDialog(View contentView, int width,
			AdapterView.OnItemClickListener itemClickListener,
			View.OnClickListener clickListener) {
		super(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A PopupWindow needs a background drawable for outside touches to dismiss it; an empty
		// ColorDrawable supplies one without painting anything.
		setBackgroundDrawable(new ColorDrawable());
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setFocusable(true);
		setOutsideTouchable(true);
		dialogWidth = width;
		mListView = new ListView(contentView.getContext());
		// The width is passed through ConvertUtils.dip2px here and again in getView, so rows come
		// out as wide as the list.
		mListView.setLayoutParams(new FrameLayout.LayoutParams(ConvertUtils
				.dip2px(contentView.getContext(), dialogWidth),
				LayoutParams.WRAP_CONTENT));
		mListView.setBackgroundResource(R.drawable.ty_pop_bg);
		mListView.setOnItemClickListener(itemClickListener);
		// The list starts empty. contentView must be a LinearLayout, or the cast that follows
		// throws ClassCastException.
		mListView.setAdapter(new LightAdapter(new ArrayList<String[]>(),
				contentView.getContext(), clickListener));
		((LinearLayout) contentView).addView(mListView);
	}

	private void init(Context context) {

	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener itemClickListener) {
		mListView.setOnItemClickListener(itemClickListener);
	}

	public void updateDataList(List<String[]> newDataList) {
		((LightAdapter) mListView.getAdapter()).addNewDataList(newDataList);
	}

	/**
	 * Builds rows whose value and label are the same string, so {"A","B"} becomes {"A","A"} and
	 * {"B","B"}. A null array throws at values.length.
	 */
	public void updateDataList(String[] values) {
		int length = values.length;
		List<String[]> newList = new ArrayList<String[]>(length);
		for (int i = 0; i < length; i++) {
			String[] value = { values[i], values[i] };
			newList.add(value);
		}
		((LightAdapter) mListView.getAdapter()).addNewDataList(newList);
	}

	class LightAdapter extends BaseAdapter {
		private Context context = null;
		private View.OnClickListener listener = null;
		private List<String[]> dataList = null;

		public LightAdapter(List<String[]> dataList, Context context,
				View.OnClickListener listener) {
			this.context = context;
			this.dataList = dataList;
			this.listener = listener;
		}

		/**
		 * Keeps the given list itself, not a copy, so later edits to it appear on the next redraw.
		 * A null list makes getCount throw.
		 */
		public void addNewDataList(List<String[]> newDataList) {
			this.dataList = newDataList;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is a fixed-height LinearLayout holding one centred, single-line white
		 * TextView, and the row's tag points to that TextView. A recycled row therefore only needs
		 * its text and tag replaced.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LinearLayout layoutView = new LinearLayout(context);
				// Row height uses dialogHeight (40) through the same conversion as the width.
				layoutView.setLayoutParams(new ListView.LayoutParams(
						ConvertUtils.dip2px(context, dialogWidth),
						ConvertUtils.dip2px(context, dialogHeight)));
				layoutView.setBackgroundResource(R.color.alpha);
				TextView tv = new TextView(context);
				tv.setText(dataList.get(position)[1]);
				tv.setPadding(5, 5, 5, 5);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setSingleLine(true);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(16);
				tv.setTag(dataList.get(position)[0]);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				tv.setLayoutParams(params);
				layoutView.addView(tv);
				layoutView.setTag(tv);
				convertView = layoutView;
			} else {
				((TextView) convertView.getTag())
						.setText(dataList.get(position)[1]);
				((TextView) convertView.getTag()).setTag(dataList
						.get(position)[0]);
			}
			return convertView;
		}

	}
}
