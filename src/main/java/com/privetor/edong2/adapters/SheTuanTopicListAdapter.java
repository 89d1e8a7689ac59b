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
import com.privetor.edong2.model.vo.DongTaiBasicVO;
import com.privetor.edong2.model.vo.DongTaiVO;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 社团话题列表：binds a group's topics (DongTaiVO) to row_shetuan_huati rows, showing the author's
 * avatar and name, the time, the text and the reply and praise counts. The list is kept by
 * reference, so changes made here reach the caller's list.
 */
public class SheTuanTopicListAdapter extends BaseAdapter {

	protected Context mContext;
	private List<DongTaiVO> mList;
	private LayoutInflater mInflater;
	private AsyncImageLoader imageLoader = null;

	public SheTuanTopicListAdapter(Context context, List<DongTaiVO> list) {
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
	public void updateListItems(List<DongTaiVO> list) {
		List<DongTaiVO> items = list == null ? new ArrayList<DongTaiVO>() : new ArrayList<DongTaiVO>(list);
		mList.clear();
		mList.addAll(items);
		this.notifyDataSetChanged();
	}

	public void addListItems(List<DongTaiVO> list) {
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
	public DongTaiVO getItem(int position) {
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
			v = mInflater.inflate(R.layout.row_shetuan_huati, null);
			holder.photo = (ImageView) v.findViewById(R.id.iv_photo);
			holder.name = (TextView) v.findViewById(R.id.tv_name);
			holder.time = (TextView) v.findViewById(R.id.tv_time);
			holder.content = (TextView) v.findViewById(R.id.tv_content);
			holder.commentNum = (TextView) v.findViewById(R.id.tv_comment_num);
			holder.zanNum = (TextView) v.findViewById(R.id.tv_zan_num);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		DongTaiBasicVO basic = mList.get(position).getBasic();
		if (basic == null) {
			basic = new DongTaiBasicVO();
		}

		bindAvatar(holder, basic.getPhoto());
		holder.name.setText(basic.getAliasName());
		holder.time.setText(basic.getTime());
		holder.content.setText(basic.getContent());
		holder.commentNum.setText(basic.getReplyNum() == null ? "0" : basic.getReplyNum().toString());
		holder.zanNum.setText(basic.getPraiseNum() == null ? "0" : basic.getPraiseNum().toString());
		return v;
	}

	/**
	 * The view's tag holds the URL it should show, so an avatar that arrives after the row was
	 * recycled for another topic is dropped.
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
		ImageView photo;
		TextView name, time, content, commentNum, zanNum;
	}
}
