/*
 * Feeds match rows to an Android list view from a MatchVO list kept by reference, so the clearing
 * and adding methods change the caller's list and then call notifyDataSetChanged to redraw.
 * getView reuses recycled row views through a holder stored in each view's tag and asks the loader
 * from AsyncImageLoader.getInstance for the match image.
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
import com.privetor.edong2.model.vo.MatchVO;
import com.privetor.edong2.utils.ImageUtils;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.List;

public class Match2ListAdapter extends BaseAdapter {

    protected Context mContext;
    private List<MatchVO> mList;
    private int index;
    private LayoutInflater mInflater;

    private AsyncImageLoader imageLoader = null;

    public Match2ListAdapter(Context context, List<MatchVO> list) {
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
     * Copies the argument's elements, so later changes to the argument do not reach the adapter.
     * Passing the backing list itself leaves it empty, since it is cleared before the copy.
     */
    public void updateListItems(List<MatchVO> list) {
        mList.clear();
        for (int i = 0, l = list.size(); i < l; i++) {
            mList.add(list.get(i));
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows with one redraw for the whole batch; duplicates are kept, so
     * 10 rows plus 5 gives getCount 15.
     */
    public void addListItems(List<MatchVO> list) {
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
    public MatchVO getItem(int position) {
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
            //将row_match2.xml布局转换为View
            v = mInflater.inflate(R.layout.row_match2, null);
            holder.name = (TextView) v.findViewById(R.id.tv_match_title);
            holder.time = (TextView) v.findViewById(R.id.tv_time);
            holder.photo = (ImageView) v.findViewById(R.id.iv_photo);
            holder.address = (TextView) v.findViewById(R.id.tv_address);
            holder.desc = (TextView) v.findViewById(R.id.tv_match_des);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final MatchVO match = mList.get(position);
        holder.name.setText(match.getGameName());
        // An empty image URL shows the demo1 drawable, and nothing is loaded. The view's tag holds
        // the URL it should show, so an image that arrives after the row was recycled is dropped.
        holder.photo.setTag(match.getGameImg());
        if (StringUtils.isEmpty(match.getGameImg())) {
            holder.photo.setImageResource(R.drawable.demo1);
        } else {
            String imageUrl = match.getGameImg();
            final ViewHolder callbackHolder = holder;
            // A returned bitmap is set at once; otherwise demo1 shows until the callback fades the
            // image into the same holder's ImageView, if it still shows that URL.
            Bitmap bp = imageLoader.loadImage(imageUrl, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                    // Only this asynchronous path fades the image in; a bitmap returned at once is
                    // set without animation.
                    if (imageUrl.equals(callbackHolder.photo.getTag())) {
                        ImageUtils.fadeInDisplay(callbackHolder.photo, imageBitmap);
                    }
                }
            });
            // Setting demo1 on a miss keeps a recycled row from showing the previous match's
            // picture while the load runs.
            if (bp != null) {
                holder.photo.setImageBitmap(bp);
            } else {
                holder.photo.setImageResource(R.drawable.demo1);
            }
        }

        holder.name.setText(match.getGameName());
        holder.address.setText(match.getAddress());
        holder.desc.setText(match.getGameSummary());
        holder.time.setText(match.getGameTime());

        this.index++;
        return v;
    }

    //internal class for keeping Item subviews
    static class ViewHolder {
        TextView name, time, address, desc;
        ImageView photo;
    }
}
