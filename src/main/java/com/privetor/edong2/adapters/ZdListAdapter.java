package com.privetor.edong2.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetor.edong2.R;
import com.privetor.edong2.model.vo.ZhanDuiVO;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的战队列表：binds teams (ZhanDuiVO) to row_zhandui2 rows with the logo, name, description and
 * an edit button. The edit button carries its row's ZhanDuiVO as its tag and calls the listener
 * given to the constructor. The list is kept by reference.
 */
public class ZdListAdapter extends BaseAdapter {

	protected Context mContext;
	private List<ZhanDuiVO> mList;
	private LayoutInflater mInflater;
	private View.OnClickListener mEditClick;
	private AsyncImageLoader imageLoader = null;

	public ZdListAdapter(Context context, List<ZhanDuiVO> list, View.OnClickListener editClick) {
		mContext = context;
		mList = list;
		mEditClick = editClick;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = AsyncImageLoader.getInstance();
	}

	/**
	 * Replaces the contents with the given teams and refreshes once. Null empties the list.
	 */
	public void initItems(List<ZhanDuiVO> list) {
		List<ZhanDuiVO> items = list == null ? new ArrayList<ZhanDuiVO>() : new ArrayList<ZhanDuiVO>(list);
		mList.clear();
		mList.addAll(items);
		this.notifyDataSetChanged();
	}

	public void clearAllItems() {
		mList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ZhanDuiVO getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.row_zhandui2, null);
			holder.head = (ImageView) v.findViewById(R.id.zd_item_head);
			holder.name = (TextView) v.findViewById(R.id.zd_item_name);
			holder.desc = (TextView) v.findViewById(R.id.zd_item_des);
			holder.edit = (ImageView) v.findViewById(R.id.zd_item_edit);
			if (mEditClick != null) {
				holder.edit.setOnClickListener(mEditClick);
			}
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ZhanDuiVO vo = mList.get(position);
		bindLogo(holder, vo.getLogoPath());
		holder.name.setText(vo.getTeamName());
		holder.desc.setText(vo.getDescription());
		holder.edit.setTag(vo);
		return v;
	}

	/**
	 * The view's tag holds the URL it should show, so a logo that arrives after the row was
	 * recycled for another team is dropped.
	 */
	private void bindLogo(final ViewHolder holder, final String url) {
		holder.head.setTag(url);
		holder.head.setImageResource(R.drawable.ic_zd_item_def);
		if (StringUtils.isEmpty(url)) {
			return;
		}
		Bitmap bp = imageLoader.loadAvatar(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				if (imageBitmap != null && url.equals(holder.head.getTag())) {
					holder.head.setImageBitmap(imageBitmap);
				}
			}
		});
		if (bp != null) {
			holder.head.setImageBitmap(bp);
		}
	}

	static class ViewHolder {
		ImageView head, edit;
		TextView name, desc;
	}
}
