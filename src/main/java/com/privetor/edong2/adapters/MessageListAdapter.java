/*
 * Feeds message rows to an Android list view from a MessageVO list held by reference;
 * updateListItems clears it and refills it through addListItem, and each change ends in
 * notifyDataSetChanged. getView reuses recycled rows through a ViewHolder in the view's tag, picks
 * an icon by message type and shows or hides the read view by status.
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
import com.privetor.edong2.model.vo.MessageVO;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    protected Context mContext;
    private List<MessageVO> mList;
    private LayoutInflater mInflater;

    public MessageListAdapter(Context context, List<MessageVO> list) {
        mContext = context;
        mList = list;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void removeAllListData() {
        mList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Passing the backing list itself empties it, because the clear runs before addListItem
     * copies.
     */
    public void updateListItems(List<MessageVO> list) {
        mList.clear();
        addListItem(list);
    }

    public void addListItem(List<MessageVO> list) {
        for (int i = 0, l = list.size(); i < l; i++) {
            mList.add(list.get(i));
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MessageVO getItem(int position) {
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
        // Child views are looked up once when a row is inflated; a recycled row reuses the holder
        // from its tag.
        if (v == null) {
            holder = new ViewHolder();
            //将row_message.xml布局转换为View
            v = mInflater.inflate(R.layout.row_message, null);
            holder.title = (TextView) v.findViewById(R.id.tv_msg_title);
            holder.photo = (ImageView) v.findViewById(R.id.iv_type_img);
            holder.read = v.findViewById(R.id.tv_msg_read);
            holder.content = (TextView) v.findViewById(R.id.tv_msg_content);
            holder.time = (TextView) v.findViewById(R.id.tv_msg_time);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final MessageVO message = mList.get(position);
        holder.title.setText(message.getTitle());
        // Starts from the system icon so unknown types keep it: type 3 gives the friend icon,
        // while type 0 or 7 falls to default and shows the system icon.
        int resourceId = R.drawable.ic_msg_type_system_on;
        switch (message.getType()) {
            case 1:
                resourceId = R.drawable.ic_msg_type_system_on;
                break;
            case 2:
                resourceId = R.drawable.ic_msg_type_match_on;
                break;
            case 3:
                resourceId = R.drawable.ic_msg_type_friend_on;
                break;
            case 4:
                resourceId = R.drawable.ic_msg_type_dt_on;
                break;
            default:
                break;
        }
        holder.photo.setImageResource(resourceId);
        holder.content.setText(message.getMessage());
        holder.time.setText(message.getTime());

        // Status 0 shows the read view and any other value hides it; both branches are needed
        // because a recycled row may carry the previous message's visibility.
        if (message.getStatus() == 0) {
            holder.read.setVisibility(View.VISIBLE);
        } else {
            holder.read.setVisibility(View.GONE);
        }
        return v;
    }

    //internal class for keeping Item subviews
    static class ViewHolder {
        TextView title, content, time;
        ImageView photo;
        View read;
    }
}
