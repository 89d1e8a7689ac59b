/*
 * Lists NearPeopleVO rows in an Android list view from a list held by reference, which the
 * clearing and adding methods change before calling notifyDataSetChanged. getView reuses recycled
 * row views through a ViewHolder in each view's tag and asks the AsyncImageLoader instance for
 * avatars. It also works out each row's distance from the coordinates of the user that
 * UserController returns.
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
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.vo.NearPeopleVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.LocalUtils;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.List;

public class NearPeopleListAdapter extends BaseAdapter {

    protected Context mContext;
    private List<NearPeopleVO> mList;
    private LayoutInflater mInflater;
    private AsyncImageLoader imageLoader = null;

    public NearPeopleListAdapter(Context context, List<NearPeopleVO> list) {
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
     * Clears, then delegates to addListItems for a single redraw; if the argument is the backing
     * list itself, it ends up empty.
     */
    public void updateListItems(List<NearPeopleVO> list) {
        mList.clear();
        addListItems(list);
    }

    /**
     * Order and duplicates are kept: appending 20 people to 20 gives getCount 40.
     */
    public void addListItems(List<NearPeopleVO> list) {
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
        // Inflation and the six findViewById lookups happen once per row view; rebinding fetches
        // the holder from the tag and overwrites every field.
        if (v == null) {
            holder = new ViewHolder();
            //将row_near_people.xml布局转换为View
            v = mInflater.inflate(R.layout.row_near_people, null);
            holder.name = (TextView) v.findViewById(R.id.tv_name);
            holder.photo = (ImageView) v.findViewById(R.id.iv_photo);
            holder.time = (TextView) v.findViewById(R.id.tv_person_num);
            holder.distance = (TextView) v.findViewById(R.id.tv_topic_num);
            holder.like = (TextView) v.findViewById(R.id.tv_like);
            holder.gender = (ImageView) v.findViewById(R.id.iv_gender);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final NearPeopleVO person = mList.get(position);
        // An empty photo URL shows the temp_head1 drawable, and nothing is loaded. The view's tag
        // holds the URL it should show, so an avatar that arrives after the row was recycled is
        // dropped.
        holder.photo.setTag(person.getPhoto());
        if (StringUtils.isEmpty(person.getPhoto())) {
            holder.photo.setImageResource(R.drawable.temp_head1);
        } else {
            final String imageUrl = person.getPhoto();
            final ViewHolder callbackHolder = holder;
            // A returned bitmap is set at once; otherwise temp_head1 shows until the callback sets
            // the avatar on the same holder's ImageView, if it still shows that URL.
            Bitmap bp = imageLoader.loadAvatar(imageUrl, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Bitmap imageBitmap, String imageTag) {
                        if (imageTag.equals(callbackHolder.photo.getTag())) {
                            callbackHolder.photo.setImageBitmap(imageBitmap);

                            callbackHolder.photo.invalidate();
                        }
                    }
            });
            // A non-null result means the avatar was ready; null leaves temp_head1 in place, which
            // also clears any avatar left by the row this view showed before.
            if (bp != null) {
                holder.photo.setImageBitmap(bp);
                holder.photo.invalidate();
            } else {
                holder.photo.setImageResource(R.drawable.temp_head1);
            }
        }

        // Text fields are rebound on every call, because a recycled view still holds the previous
        // person's values.
        holder.name.setText(person.getAliasName());
        holder.like.setText(person.getSignature());
        holder.time.setText(person.getLastAccessTime());
        // getUserInfo is read on each bind, so a change in the user's position shows as rows are
        // rebound; LocalUtils.pathStr turns the two coordinate pairs into the text shown.
        UserVO user = UserController.getUserInfo();
        String distance = LocalUtils.pathStr(user.getLat(),user.getLon(),person.getLat(),person.getLon());
        holder.distance.setText(distance.toString());
        // Gender 1 picks ic_gender_f, and any other value, such as 0 or 2, picks ic_gender_m.
        if (person.getGender() == 1) {
            holder.gender.setImageResource(R.drawable.ic_gender_f);
        } else {
            holder.gender.setImageResource(R.drawable.ic_gender_m);
        }
        return v;
    }

    //internal class for keeping Item subviews
    static class ViewHolder {
        TextView name, time, distance, like;
        ImageView photo;
        ImageView gender;
    }
}
