/*
 * Lists SheTuanVO groups in an Android list view from a list held by reference, which the clearing
 * and adding methods change before notifyDataSetChanged. getView reuses recycled row views through
 * a ViewHolder in each view's tag and shades rows alternately by position. It also fetches each
 * logo through the AsyncImageLoader instance and shows member count, topic count and distance.
 */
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
import com.privetor.edong2.model.vo.SheTuanVO;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.List;

public class SheTuanListAdapter extends BaseAdapter {

    protected Context mContext;
    private List<SheTuanVO> mList;
    private int rowIndex = 0;

    private LayoutInflater mInflater;

    private AsyncImageLoader imageLoader = null;

    public SheTuanListAdapter(Context context, List<SheTuanVO> list) {
        mContext = context;
        mList = list;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = AsyncImageLoader.getInstance();
    }

    public void removeAllListData() {
        mList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Copies the argument's elements after clearing, so passing the backing list itself leaves no
     * rows.
     */
    public void updateListItems(List<SheTuanVO> list) {
        mList.clear();
        for (int i = 0, l = list.size(); i < l; i++) {
            mList.add(list.get(i));
        }
        this.notifyDataSetChanged();
    }

    public void addListItems(List<SheTuanVO> list) {
        for (int i = 0, l = list.size(); i < l; i++) {
            mList.add(list.get(i));
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends one group at the end and redraws; a duplicate entry becomes a second row.
     */
    public void addItem(SheTuanVO sheTuan) {
        mList.add(sheTuan);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SheTuanVO getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;
        // Inflating and the lookups run once per row view; a recycled view brings back its holder
        // from the tag.
        if (v == null) {
            holder = new ViewHolder();
            //将row_shetuan.xml布局转换为View
            v = mInflater.inflate(R.layout.row_shetuan, null);
            holder.name = (TextView) v.findViewById(R.id.tv_name);
            holder.photo = (ImageView) v.findViewById(R.id.iv_photo);
            holder.personNum = (TextView) v.findViewById(R.id.tv_person_num);
            holder.topicNum = (TextView) v.findViewById(R.id.tv_topic_num);
            holder.distance = (TextView) v.findViewById(R.id.tv_distance);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // alternate row background colors
        if ((position % 2) == 0) {
            // Parity of the position picks the colour: rows 0, 2 and 4 get main_bg_lighter_color,
            // and rows 1, 3 and 5 get main_bg_color. Both branches set a colour because a recycled
            // view keeps whatever the row before it used.
            v.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg_lighter_color));
        } else {
            v.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg_color));
        }

        final SheTuanVO sheTuan = mList.get(position);
        // An empty logo path shows ic_zd_item_def, and nothing is loaded. The view's tag holds the
        // URL it should show, so a logo that arrives after the row was recycled is dropped.
        holder.photo.setTag(sheTuan.getLogoPath());
        if (StringUtils.isEmpty(sheTuan.getLogoPath())) {
            holder.photo.setImageResource(R.drawable.ic_zd_item_def);
        } else {
            final String imageUrl = sheTuan.getLogoPath();
            final ViewHolder callbackHolder = holder;
            // A returned bitmap is set at once; otherwise ic_zd_item_def shows until the callback
            // sets the logo on the same holder's ImageView, if it still shows that URL.
            Bitmap bp = imageLoader.loadAvatar(imageUrl, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Bitmap imageBitmap, String imageTag) {
                        if (imageTag.equals(callbackHolder.photo.getTag())) {
                            callbackHolder.photo.setImageBitmap(imageBitmap);

                            callbackHolder.photo.invalidate();
                        }
                    }
            });
            // A non-null return means the logo was ready; otherwise the default is set so a
            // recycled row does not keep another group's logo while loading.
            if (bp != null) {
                holder.photo.setImageBitmap(bp);
                holder.photo.invalidate();
            } else {
                holder.photo.setImageResource(R.drawable.ic_zd_item_def);
            }
        }

        holder.name.setText(sheTuan.getGroupName());
        // The member and topic counts are turned into text with toString before setText.
        holder.personNum.setText(sheTuan.getMembers().toString());
        holder.topicNum.setText(sheTuan.getTopicNum().toString());
        // getDistance is shown as given; unlike the people lists, no distance is computed here.
        holder.distance.setText(sheTuan.getDistance());

        rowIndex++;
        return v;
    }

    //internal class for keeping Item subviews
    static class ViewHolder {
        /**
         * Static holder for the row's five child views, with no reference to the adapter.
         */
        TextView name, personNum, topicNum, distance;
        ImageView photo;
    }
}
