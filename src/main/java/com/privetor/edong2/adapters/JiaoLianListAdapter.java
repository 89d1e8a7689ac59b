/*
 * Binds coach entries to recycled row_jiaolian rows showing the name, avatar, a province, district
 * and city line, and one label per specialty. Avatars come from the shared AsyncImageLoader, with
 * a placeholder shown until a cached or loaded bitmap replaces it. Specialty labels are TextViews
 * reused from the recycled row, created through ViewUtils when more are needed, and hidden when
 * fewer are.
 */
package com.privetor.edong2.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetor.edong2.R;
import com.privetor.edong2.model.vo.JiaoLianVO;
import com.privetor.edong2.utils.ProjectUtils;
import com.privetor.edong2.utils.ViewUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.List;

public class JiaoLianListAdapter extends BaseAdapter {

	protected Context mContext;
	private LayoutInflater mInflater;
	private List<JiaoLianVO> mList;
	private AsyncImageLoader imageLoader = null;
	ViewUtils viewUtils = null;

	public JiaoLianListAdapter(Context context, List<JiaoLianVO> list) {
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = AsyncImageLoader.getInstance();
		viewUtils = ViewUtils.getInstance(context);
	}

	public void removeAllListData() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Clears and refills through addListItems, so only one notifyDataSetChanged is sent.
	 */
	public void updateListItems(List<JiaoLianVO> list) {
		mList.clear();
		addListItems(list);
	}

	public void addListItems(List<JiaoLianVO> list) {
		int length = list.size();
		for (int i = 0; i < length; i++) {
			mList.add(list.get(i));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public JiaoLianVO getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_jiaolian, null);

			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.types = (LinearLayout) convertView.findViewById(R.id.ly_types);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JiaoLianVO jiaoLian = mList.get(position);
		holder.name.setText(jiaoLian.getName());
		// The placeholder is set before loading, so a recycled row does not keep showing the
		// previous coach's photo while the new one loads.
		holder.photo.setImageResource(R.drawable.temp_head3);
		holder.address.setText(jiaoLian.getProvinceStr()+" "+jiaoLian.getDistrictStr()+" "+jiaoLian.getCityStr());
		final ViewHolder photoHolder = holder;
		// The view's tag holds the URL it should show, so a photo that arrives after the row was
		// recycled for another coach is dropped.
		holder.photo.setTag(jiaoLian.getPhoto());
		// loadAvatar returns a bitmap at once when it has one, else null, and the placeholder
		// stays until the callback delivers a bitmap.
		Bitmap temp = imageLoader.loadAvatar(jiaoLian.getPhoto(), new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (imageUrl.equals(photoHolder.photo.getTag())) {
					photoHolder.photo.setImageBitmap(bitmap);
				}
			}
		});
		if (temp != null) {
			holder.photo.setImageBitmap(temp);
		}
		// Specialties are stored as one semicolon-separated string, and each piece becomes display
		// text through ProjectUtils.transSpecialties. An empty string still splits into one
		// element and so gives one label.
		String[] types = jiaoLian.getSpecialties().split(";");
		int length = types.length;
		int childrenLength = holder.types.getChildCount();
		// Existing labels are reused in order and made visible again; only the surplus needs new
		// TextViews, which stay attached to this row for later reuse.
		for(int i=0;i<length;i++){
			TextView tv;
			if(i<childrenLength){
				tv = (TextView) holder.types.getChildAt(i);
				tv.setText(ProjectUtils.transSpecialties(types[i]));
				tv.setVisibility(View.VISIBLE);
			}else{
				tv = viewUtils.ViewSpecialties(mContext);
				tv.setText(ProjectUtils.transSpecialties(types[i]));
				holder.types.addView(tv);
			}
		}
		// hide recycled specialty labels that are no longer needed
		for(int i=childrenLength;i>length;i--){
			holder.types.getChildAt(i-1).setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * View lookups cached once per inflated row as that row's tag.
	 */
	static class ViewHolder {
		TextView name;
		ImageView photo;
		TextView address;
		LinearLayout types;
	}
}
