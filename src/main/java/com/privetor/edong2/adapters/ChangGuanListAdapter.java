/*
 * Shows venues (ChangGuanVO) in a ListView with the row_changguan layout, keeping a ViewHolder in
 * each row's tag so recycled rows skip findViewById. Each row shows name, address, description and
 * the first image, loaded through the shared AsyncImageLoader instance. The list from the
 * constructor is held directly, and the clear and add methods change it in place before calling
 * notifyDataSetChanged.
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
import com.privetor.edong2.model.vo.ChangGuanVO;
import com.privetor.edong2.model.vo.ImageVO;
import com.privetor.edong2.webservice.AsyncImageLoader;

import java.util.List;

public class ChangGuanListAdapter extends BaseAdapter {
	
	protected Context mContext;
	
	private List<ChangGuanVO> mList;
	private LayoutInflater mInflater;
	AsyncImageLoader imageLoader = null;

	public ChangGuanListAdapter(Context c, List<ChangGuanVO> list) {
		mContext = c;
		mList = list;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = AsyncImageLoader.getInstance();
	}
	
    /***
     * 清空列表数据
     */
    public void removeAllListData() {	 
    	mList.clear();
	   	this.notifyDataSetChanged(); 
    }
    
    /***
     * 跟新列表数据
     * @param lt 新的数据
     */
    public void updateListItems( List<ChangGuanVO> lt ) {	 
    	// Clearing first and then reusing addListItems leaves exactly the items of lt, with the
    	// single notifyDataSetChanged coming from addListItems.
    	mList.clear();
	   	addListItems(lt);
    }
    
    /***
	 * 拼接新的列表数据到现有ListView
	 * 
	 * @param lt List 新的数据
	 */
    public void addListItems( List<ChangGuanVO> lt ) {
	   	int nCount = lt.size();
	   	for (int i = 0; i < nCount; i++){
	   		mList.add(lt.get(i));
	   	}
		this.notifyDataSetChanged(); 	
    }
	
	
	public int getCount() {
		return mList.size();
	}

	public ChangGuanVO getItem(int i) {
		return mList.get(i);
	}

	public long getItemId(int position) {
		return 0;
	}
	
	static class ViewHolder {
		TextView name;
		ImageView photo;
		TextView address;
		TextView desc;
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		if (convertView == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.row_changguan, null);
			holder.name = ((TextView) v.findViewById(R.id.tv_cg_name));
			holder.photo = (ImageView) v.findViewById(R.id.iv_photo);
		
			holder.address = (TextView) v.findViewById(R.id.tv_cg_address);
			holder.desc = ((TextView) v.findViewById(R.id.tv_cg_desc));
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		
		ChangGuanVO vo = mList.get(position);

		holder.name.setText(vo.getName());
		holder.address.setText(vo.getAddress());
		holder.desc.setText(vo.getDescription());

		List<ImageVO> imagelist = vo.getImages();

		// Only the first image of a venue is shown; a venue with no images gets the default
		// drawable instead.
		if (imagelist.size() > 0) {
			final ViewHolder callbackHolder = holder;
			// The view's tag holds the URL it should show, so an image that arrives after the row
			// was recycled for another venue is dropped.
			holder.photo.setTag(imagelist.get(0).getPath());
			Bitmap bp = imageLoader.loadImage(imagelist.get(0).getPath(), new AsyncImageLoader.ImageCallback(){
				
				public void imageLoaded(Bitmap bitmap, String imgUrl) {
					if (imgUrl.equals(callbackHolder.photo.getTag())) {
						callbackHolder.photo.setImageBitmap(bitmap);
						callbackHolder.photo.invalidate();	
					}
				}
				});
			
			
			// bp is null when the image is not cached yet; setImageBitmap(null) clears the
			// picture, so a recycled row does not keep showing the previous venue's image until
			// the callback arrives.
			holder.photo.setImageBitmap(bp);
			holder.photo.invalidate();
		} else { //默认图片
			// With the tag cleared, a callback still pending for this row's previous URL fails the
			// equals check and is dropped.
			holder.photo.setTag(null);
			holder.photo.setImageResource(R.drawable.temp_cg_1);
		}

		return v;
	}

}
