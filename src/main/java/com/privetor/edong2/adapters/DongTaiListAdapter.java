/*
 * Binds DongTaiVO posts to recycled row_dongtai rows. Each row shows the avatar, name, praise and
 * reply counts, distance and time, text, an optional location, a thumbnail grid three per row, and
 * up to five replies unless the post is expanded. The caller supplies the praise, picture, delete
 * and reply listeners, while user-name links and expand/collapse are handled here. Deletion takes
 * two calls: setWillDeleteItem or setWillDeleteReplyItem records a target, and deleteItem or
 * deleteReplyItem then applies it. Images come from the shared AsyncImageLoader, and each view's
 * tag holds the URL it expects, so callbacks for a recycled view are dropped.
 */
package com.privetor.edong2.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.privetor.edong2.R;
import com.privetor.edong2.activity.UserInfoActivity;
import com.privetor.edong2.controller.UserController;
import com.privetor.edong2.model.vo.DongTaiBasicVO;
import com.privetor.edong2.model.vo.DongTaiVO;
import com.privetor.edong2.model.vo.ImageVO;
import com.privetor.edong2.model.vo.ReplyVO;
import com.privetor.edong2.model.vo.UserVO;
import com.privetor.edong2.utils.ConvertUtils;
import com.privetor.edong2.utils.LocalUtils;
import com.privetor.edong2.utils.StringUtils;
import com.privetor.edong2.webservice.AsyncImageLoader;
import com.privetor.edong2.widgets.CircularImage;

import java.util.List;

public class DongTaiListAdapter extends BaseAdapter {

	protected Context mContext;
	private LayoutInflater mInflater;
	private List<DongTaiVO> mList;
	/**
	 * Pending post deletion, set by setWillDeleteItem and consumed by deleteItem; null means
	 * nothing is pending. Being static, it is shared by every instance of the adapter.
	 */
	private static Integer deletePosition = null;
	/**
	 * Pending reply deletion: the post's position is kept here and the reply itself in
	 * deleteReplyVO, and deleteReplyItem clears both.
	 */
	private static Integer deleteItemForReplyPosition = null;
	private static ReplyVO deleteReplyVO = null;
	private int rowIndex = 0;
	private View.OnClickListener praiseClick = null;
	private View.OnClickListener imageClick = null;
	private View.OnClickListener deleteClick = null;
	private View.OnClickListener replyClick = null;
	private AsyncImageLoader imageLoader = null;
	/**
	 * Thumbnail size and margins in pixels, converted once in the constructor from 72, 16 and 8 dp
	 * for use by loadImage.
	 */
	int imgWidth = 0;
	int imgMargin = 0;
	int imgMarginTop = 0;
	/**
	 * Current user, read once at construction; when it is null no distance is computed and the
	 * delete button's visibility is left as it was.
	 */
	UserVO user;

	public DongTaiListAdapter(Context context, List<DongTaiVO> list, View.OnClickListener praiseClick, View.OnClickListener imageClick, View.OnClickListener deleteClick, View.OnClickListener replyClick) {
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.praiseClick = praiseClick;
		this.imageClick = imageClick;
		this.deleteClick = deleteClick;
		this.replyClick = replyClick;
		user = UserController.getUserInfo();
		imageLoader =  AsyncImageLoader.getInstance();
		imgWidth = ConvertUtils.dip2px(mContext, 72);
		imgMargin = ConvertUtils.dip2px(mContext, 16);
		imgMarginTop = ConvertUtils.dip2px(mContext, 8);
	}

	public void removeAllListData() {
		mList.clear();
	}

	/**
	 * Copies the new items into the existing list rather than replacing the reference, so the list
	 * given to the constructor stays the one the adapter reads, then redraws.
	 */
	public void updateListItems(List<DongTaiVO> list) {
		mList.clear();
		int length = list.size();
		for (int i = 0; i < length; i++) {
			mList.add(list.get(i));
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Appends after the current items, so positions of rows already shown are unchanged.
	 */
	public void addListItems(List<DongTaiVO> list) {
		int length = list.size();
		for (int i = 0; i < length; i++) {
			mList.add(list.get(i));
		}
		this.notifyDataSetChanged();
	}

	public void addPraise(int position) {
		getItem(position);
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

	public void setWillDeleteItem(int position) {
		deletePosition = position;
	}

	public void setWillDeleteReplyItem(int position, ReplyVO vo) {
		deleteItemForReplyPosition = position;
		deleteReplyVO = vo;
	}

	/**
	 * intValue selects remove(int) rather than remove(Object), so the post is removed by index;
	 * clearing the pending position makes a second call do nothing.
	 */
	public void deleteItem() {
		if (deletePosition != null) {
			mList.remove(deletePosition.intValue());
			deletePosition = null;
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes the reply by equals from its post's reply list, lowers that post's reply count by
	 * one, then clears both pending fields.
	 */
	public void deleteReplyItem() {
		if (deleteItemForReplyPosition != null) {
			DongTaiVO item = mList.get(deleteItemForReplyPosition);
			item.getReplyMessageList().remove(deleteReplyVO);
			item.getBasic().setReplyNum(item.getBasic().getReplyNum() - 1);
			deleteItemForReplyPosition = null;
			deleteReplyVO = null;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A new row is inflated and its views looked up once; listeners that do not depend on the
		// position are attached here, and the holder is stored as the view's tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_dongtai, null);

			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.photo = (CircularImage) convertView.findViewById(R.id.iv_photo);
			holder.zanNum = (TextView) convertView.findViewById(R.id.tv_zan_num);
			holder.commentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.otherInfo = (TextView) convertView.findViewById(R.id.tv_other_info);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.praise = (ImageView) convertView.findViewById(R.id.news_praise_btn);
			holder.reply = (ImageView) convertView.findViewById(R.id.news_reply_btn);
			holder.delete = (TextView) convertView.findViewById(R.id.news_delete);
			holder.imageLayout = (TableLayout) convertView.findViewById(R.id.ly_images);
			holder.commentLayout = convertView.findViewById(R.id.dt_comment_layout);
			holder.recontentLayout = (LinearLayout) convertView.findViewById(R.id.dt_recontent_layout);

			// One caller listener serves every row's praise and delete buttons; the row is
			// identified by the position string set as the button's tag further down.
			if (praiseClick != null) {
				holder.praise.setOnClickListener(praiseClick);
			}

			if (deleteClick != null) {
				holder.delete.setOnClickListener(deleteClick);
			}
			holder.photo.setClickUserInfo(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DongTaiBasicVO basic = mList.get(position).getBasic();
		// With no photo URL the tag is cleared, so a pending load for the row's previous URL no
		// longer matches and cannot overwrite the default avatar.
		if (StringUtils.isEmpty(basic.getPhoto())) {
			holder.photo.setTag(null);
			holder.photo.setImageResource(R.drawable.ic_zd_me_item_def);
		} else {
			String photoUrl = basic.getPhoto();
			final ViewHolder photoHolder = holder;
			holder.photo.setTag(photoUrl);
			// loadAvatar returns a bitmap at once when it has one, else null; the callback then
			// sets the bitmap only if the tag still equals the URL it was requested for.
			Bitmap temp = imageLoader.loadAvatar(photoUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					if (imageUrl.equals(photoHolder.photo.getTag())) {
						photoHolder.photo.setImageBitmap(bitmap);
						photoHolder.photo.invalidate();
					}
				}
			});
			if (temp != null) {
				holder.photo.setImageBitmap(temp);
				holder.photo.invalidate();
			} else {
				holder.photo.setImageResource(R.drawable.ic_zd_me_item_def);
			}
		}
		holder.name.setText(basic.getAliasName());

		holder.zanNum.setText(basic.getPraiseNum() + "");

		holder.commentNum.setText(basic.getReplyNum() + "");

		// Default distance text, kept when the user is unknown, a coordinate is missing, or
		// parsing or LocalUtils.pathStr throws.
		String dist = "未知";

		holder.photo.setUserId(basic.getUserId());
		if (user != null) {

			try {
				// The post's coordinates are parsed with Double.valueOf; a NumberFormatException
				// is caught below and the default text stays.
				if (basic.getLat() != null && basic.getLon() != null) {
					dist = LocalUtils.pathStr(user.getLat(), user.getLon(), Double.valueOf(basic.getLat()), Double.valueOf(basic.getLon()));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Only the author's own posts show the delete button, tagged with the position string
			// that the caller's deleteClick reads.
			if (user.getUserId().equals(basic.getUserId())) {
				holder.delete.setVisibility(View.VISIBLE);
				holder.delete.setTag(position + "");
			} else {
				holder.delete.setVisibility(View.GONE);
			}
		}
		holder.otherInfo.setText(dist + " | " + basic.getTime());
		holder.content.setText(basic.getContent());

		// An empty location hides the address view and clears its text, so a recycled row shows
		// nothing of the previous post's address.
		String locStr = basic.getLocateString();
		if (!StringUtils.isEmpty(locStr)) {
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(basic.getLocateString());
		} else {
			holder.address.setVisibility(View.GONE);
			holder.address.setText("");
		}
		// Positions are stored as strings; the caller's listeners read them back to find the post.
		holder.praise.setTag(position + "");
		holder.reply.setTag(position + "");

		List<ImageVO> pictures = mList.get(position).getPictures();
		if (pictures.size() > 0) {
			holder.imageLayout.setVisibility(View.VISIBLE);
			TableRow mRow = null;
			// hide recycled image cells beyond the number of pictures, three per row
			int maxCount = holder.imageLayout.getChildCount()*3;
			for(int i = maxCount;i>pictures.size();i--){
				Log.i("image",i+",");
				// Worked case: a recycled layout with 3 rows gives maxCount 9, and with 4 pictures
				// i runs from 9 down to 5. That hides the cells at flat indexes 8 to 4, which are
				// row 1 columns 1 and 2 and all of row 2. The column check skips rows that hold
				// fewer cells.
				mRow = (TableRow) holder.imageLayout.getChildAt((i-1)/3);
				if((i-1)%3<mRow.getChildCount()){
					mRow.getChildAt((i-1)%3).setVisibility(View.GONE);
				}
				
			}
			for (int i = 0; i < pictures.size(); i++) {
				// Every third picture starts a row: an existing row is reused and shown, otherwise
				// a new TableRow is appended, so picture i lands in row i/3, column i%3.
				if (i % 3 == 0) {
					if (holder.imageLayout.getChildCount() > i / 3) {
						mRow = (TableRow) holder.imageLayout.getChildAt(i / 3);
						mRow.setVisibility(View.VISIBLE);
					} else {
						mRow = new TableRow(mContext);
						holder.imageLayout.addView(mRow);
					}
				}
				ImageView mImageView;
				if (mRow.getChildCount() > i % 3) {
					mImageView = (ImageView) mRow.getChildAt(i % 3);
					mImageView.setVisibility(View.VISIBLE);
				} else {
					// New cells get the caller's imageClick once; reused cells keep the listener
					// they already have.
					mImageView = new ImageView(mContext);
					mImageView.setOnClickListener(imageClick);
					mRow.addView(mImageView);
				}
				// The plain tag is the path that loadImage's callback compares against; the tag
				// keyed by R.id.ly_images carries the whole picture list for the click listener.
				mImageView.setTag(pictures.get(i).getPath());
				mImageView.setTag(R.id.ly_images, pictures);

				loadImage(mImageView, pictures.get(i).getPath());
			}
		} else {
			holder.imageLayout.setVisibility(View.GONE);
		}

		List<ReplyVO> msgList = mList.get(position).getReplyMessageList();

		if (msgList.size() != 0) {
			holder.commentLayout.setVisibility(View.VISIBLE);
			// Unlike the picture grid, reply rows are rebuilt from scratch on every bind, so a
			// recycled row keeps none of its earlier replies.
			holder.recontentLayout.removeAllViews();

			int index = 0;
			for (ReplyVO reply : msgList) {
				// index counts the rows added, so a collapsed post stops after five replies
				// (indexes 0 to 4), while an expanded one shows them all.
				if(index>4&&!basic.getIsExpan())
					break;
				View layoutComment = mInflater.inflate(R.layout.row_dongtai_comments, null);
				TextView name = (TextView) layoutComment.findViewById(R.id.tv_uname);
				View huifu = layoutComment.findViewById(R.id.tv_huifu);
				TextView rename = (TextView) layoutComment.findViewById(R.id.tv_reuname);
				TextView content = (TextView) layoutComment.findViewById(R.id.tv_content);
				// A reply with no target shows the author's name followed by the content. One
				// aimed at another user shows both names with the tv_huifu view between them, and
				// each name opens that user's profile.
				if (StringUtils.isEmpty(reply.getTargetUserAliasName())) {
					name.setText(reply.getUserAliasName() + ": ");
					name.setTag(reply.getSubmitUserId());
					name.setOnClickListener(mUserInfoClick);
					huifu.setVisibility(View.GONE);
					rename.setVisibility(View.GONE);
				} else {
					name.setText(reply.getUserAliasName());
					name.setTag(reply.getSubmitUserId());
					name.setOnClickListener(mUserInfoClick);
					rename.setText(reply.getTargetUserAliasName() + ": ");
					rename.setTag(reply.getTargetUserId());
					rename.setOnClickListener(mUserInfoClick);
					huifu.setVisibility(View.VISIBLE);
					rename.setVisibility(View.VISIBLE);
				}
				content.setText(reply.getContent());
				// Tapping a reply row calls the caller's replyClick, which can read the ReplyVO
				// from the default tag and the post's position string from the R.id.reply_content
				// tag.
				layoutComment.setOnClickListener(replyClick);
				layoutComment.setTag(reply);
				layoutComment.setTag(R.id.reply_content, position + "");
				holder.recontentLayout.addView(layoutComment);

				index++;
				
			}

		} else {
			holder.commentLayout.setVisibility(View.GONE);
			holder.recontentLayout.removeAllViews();
		}

		
		// The toggle is added only past five replies, which matches the cutoff above. For 7
		// replies, a collapsed post shows 5 rows plus the expand link and an expanded one shows 7
		// rows plus the collapse link. The post's DongTaiBasicVO is the tag, so the listener
		// changes the flag on the model itself.
		if (msgList.size() > 5){
			TextView moreView = new TextView(mContext);
			moreView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			moreView.setTextSize(16);
			moreView.setPadding(8, 8, 8, 8);
			moreView.setTextColor(mContext.getResources().getColor(R.color.lightbluetext));
			if(basic.getIsExpan()){
				moreView.setText("收起...");
				moreView.setTag(basic);
				moreView.setOnClickListener(mCollapseClick);
			}else{
				moreView.setText("展开...");
				moreView.setTag(basic);
				moreView.setOnClickListener(mExpanClick);
			}
			holder.recontentLayout.addView(moreView);
		}

		rowIndex++;

		return convertView;
	}

	/**
	 * Every thumbnail gets the same size. Shows the placeholder unless the loader returns a cached
	 * bitmap, and the callback replaces it once a non-null bitmap arrives, if the cell's tag still
	 * holds that url (a cell rebound to another picture drops it).
	 */
	private void loadImage(final ImageView v, String url) {
		TableRow.LayoutParams params = new TableRow.LayoutParams(imgWidth, imgWidth);
		params.rightMargin = imgMargin;
		params.topMargin = imgMarginTop;
		v.setLayoutParams(params);
		v.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bitmap tem = imageLoader.loadImage(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null && imageUrl.equals(v.getTag()))
					v.setImageBitmap(bitmap);
			}
		});
		if (tem != null) {
			v.setImageBitmap(tem);
		} else {
			v.setImageResource(R.drawable.btn_dt_img_off);
			
		}

	}

	/**
	 * Views looked up once per inflated row and kept as that row's tag.
	 */
	static class ViewHolder {
		TextView name;
		CircularImage photo;
		TextView zanNum;
		TextView commentNum;
		TextView otherInfo;
		TextView content;
		TextView address;
		ImageView praise;
		ImageView reply;
		TextView delete;
		TableLayout imageLayout;
		View commentLayout;
		LinearLayout recontentLayout;

	}

	/**
	 * Opens UserInfoActivity for the user id held in the clicked name's tag, passed as the user_id
	 * extra; a view with no tag does nothing.
	 */
	private View.OnClickListener mUserInfoClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Object mTag = v.getTag();
			if (mTag != null) {
				String userId = mTag.toString();

				Intent it = new Intent();
				it.setClass(mContext, UserInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("user_id", userId);
				it.putExtras(bundle);
				mContext.startActivity(it);
			}
		}

	};
	
	/**
	 * Expansion state lives in the post's DongTaiBasicVO rather than in the row, so it survives
	 * recycling; the full redraw rebuilds the reply rows with the new limit.
	 */
	private View.OnClickListener mExpanClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			DongTaiBasicVO basic = (DongTaiBasicVO) v.getTag();
			basic.setIsExpan(true);
			notifyDataSetChanged();
		}

	};
	
	private View.OnClickListener mCollapseClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			DongTaiBasicVO basic = (DongTaiBasicVO) v.getTag();
			basic.setIsExpan(false);
			notifyDataSetChanged();
		}

	};

}
