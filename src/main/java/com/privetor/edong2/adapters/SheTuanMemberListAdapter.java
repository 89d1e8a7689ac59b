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
import com.privetor.edong2.model.vo.NearPeopleVO;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 社团成员列表：binds a group's members (NearPeopleVO) to row_shetuan_chengyuan rows, showing the
 * avatar, name, gender, signature and last access time. The list is kept by reference, so
 * changes made here reach the caller's list.
 */
public class SheTuanMemberListAdapter extends BaseAdapter {

	protected Context mContext;
	private List<NearPeopleVO> mList;
	private LayoutInflater mInflater;
	private AsyncImageLoader imageLoader = null;

	public SheTuanMemberListAdapter(Context context, List<NearPeopleVO> list) {
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = AsyncImageLoader.getInstance();
	}

	public void removeAllListData() {
		mList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the contents and refreshes once. The new items are copied first, so passing the
	 * adapter's own list keeps its items; null empties the list.
	 */
	public void updateListItems(List<NearPeopleVO> list) {
		List<NearPeopleVO> items = list == null ? new ArrayList<NearPeopleVO>() : new ArrayList<NearPeopleVO>(list);
		mList.clear();
		mList.addAll(items);
		this.notifyDataSetChanged();
	}

	public void addListItems(List<NearPeopleVO> list) {
		if (list != null) {
			mList.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NearPeopleVO getItem(int position) {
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
			v = mInflater.inflate(R.layout.row_shetuan_chengyuan, null);
			holder.photo = (ImageView) v.findViewById(R.id.iv_photo);
			holder.name = (TextView) v.findViewById(R.id.tv_name);
			holder.gender = (ImageView) v.findViewById(R.id.iv_gender);
			holder.like = (TextView) v.findViewById(R.id.tv_like);
			holder.time = (TextView) v.findViewById(R.id.tv_time);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		NearPeopleVO member = mList.get(position);
		bindAvatar(holder, member.getPhoto());
		holder.name.setText(member.getAliasName());
		// Gender 1 is female, as in the near-people list; anything else shows male.
		Integer gender = member.getGender();
		if (gender != null && gender.intValue() == 1) {
			holder.gender.setImageResource(R.drawable.ic_gender_f);
		} else {
			holder.gender.setImageResource(R.drawable.ic_gender_m);
		}
		// Set every time, so a recycled row does not keep another member's signature.
		holder.like.setText(StringUtils.isEmpty(member.getSignature()) ? "" : member.getSignature());
		holder.time.setText(member.getLastAccessTime());
		return v;
	}

	/**
	 * The view's tag holds the URL it should show, so an avatar that arrives after the row was
	 * recycled for another member is dropped.
	 */
	private void bindAvatar(final ViewHolder holder, final String url) {
		holder.photo.setTag(url);
		holder.photo.setImageResource(R.drawable.ic_zd_me_item_def);
		if (StringUtils.isEmpty(url)) {
			return;
		}
		Bitmap bp = imageLoader.loadAvatar(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				if (imageBitmap != null && url.equals(holder.photo.getTag())) {
					holder.photo.setImageBitmap(imageBitmap);
				}
			}
		});
		if (bp != null) {
			holder.photo.setImageBitmap(bp);
		}
	}

	static class ViewHolder {
		ImageView photo, gender;
		TextView name, like, time;
	}
}
