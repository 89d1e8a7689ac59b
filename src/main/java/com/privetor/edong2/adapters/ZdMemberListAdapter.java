package com.privetor.edong2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetor.edong2.R;
import com.privetor.edong2.model.vo.ZdMemberVO;
import com.privetor.edong2.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 战队成员列表：binds team members (ZdMemberVO) to row_zandui_member rows with the name, phone,
 * masked ID card number and a delete button. The delete button carries its row's ZdMemberVO as
 * its tag and calls the listener given to the constructor. The list is kept by reference.
 */
public class ZdMemberListAdapter extends BaseAdapter {

	protected Context mContext;
	private List<ZdMemberVO> mList;
	private LayoutInflater mInflater;
	private View.OnClickListener mDelClick;

	public ZdMemberListAdapter(Context context, List<ZdMemberVO> list, View.OnClickListener delClick) {
		mContext = context;
		mList = list != null ? list : new ArrayList<ZdMemberVO>();
		mDelClick = delClick;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void removeAllListData() {
		mList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the contents and refreshes once. The new items are copied first, so passing the
	 * adapter's own list keeps its items; null empties the list.
	 */
	public void updateListItems(List<ZdMemberVO> list) {
		List<ZdMemberVO> items = list == null ? new ArrayList<ZdMemberVO>() : new ArrayList<ZdMemberVO>(list);
		mList.clear();
		mList.addAll(items);
		this.notifyDataSetChanged();
	}

	/**
	 * Removes the member (the same object a delete button carried). Null, or a member no longer
	 * in the list, changes nothing.
	 */
	public void deleteItem(ZdMemberVO vo) {
		if (vo != null && mList.remove(vo)) {
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ZdMemberVO getItem(int position) {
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
			v = mInflater.inflate(R.layout.row_zandui_member, null);
			holder.name = (TextView) v.findViewById(R.id.zd_item_member_name);
			holder.phone = (TextView) v.findViewById(R.id.zd_item_member_phone);
			holder.pid = (TextView) v.findViewById(R.id.zd_item_member_pid);
			holder.del = (ImageView) v.findViewById(R.id.zd_item_member_del);
			if (mDelClick != null) {
				holder.del.setOnClickListener(mDelClick);
			}
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ZdMemberVO vo = mList.get(position);
		holder.name.setText(vo.getName());
		holder.phone.setText(vo.getTelNo());
		holder.pid.setText(StringUtils.transPersonId(vo.getIdCardNo()));
		holder.del.setTag(vo);
		return v;
	}

	static class ViewHolder {
		TextView name, phone, pid;
		ImageView del;
	}
}
