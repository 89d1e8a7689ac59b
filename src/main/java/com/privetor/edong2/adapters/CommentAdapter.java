/*
 * Shows replies (ReplyVO) in a ListView with the row_comments layout, each row pairing the
 * author's alias with the reply text. The adapter holds the caller's list directly;
 * removeAllListData and updateListItems clear and refill that list in place and then call
 * notifyDataSetChanged.
 */
package com.privetor.edong2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetor.edong2.R;
import com.privetor.edong2.model.vo.ReplyVO;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	
	private List<ReplyVO> mList = null;
	private LayoutInflater mInflater = null;
	
	public CommentAdapter(Context c, List<ReplyVO> list) {
		mList = list;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}


	public View getView(int position, View layout, ViewGroup parent) {
		View layoutComment = layout;
		ViewHolder holder;
		if(layoutComment == null){
			holder = new ViewHolder();
			layoutComment = mInflater.inflate(R.layout.row_comments, null);
			
			holder.name = (TextView) layoutComment.findViewById(R.id.tv_uname);
			holder.content = (TextView) layoutComment.findViewById(R.id.tv_content);
			
			layoutComment.setTag(holder);
		}else{
			holder = (ViewHolder) layoutComment.getTag();
		}
		
		ReplyVO re = mList.get(position);
		
		// The alias gets ": " appended, so an alias "abc" shows as "abc: " ahead of the content
		// view.
		holder.name.setText(re.getUserAliasName() + ": ");
		holder.content.setText(re.getContent());
		
		return layoutComment;
	}

	
	static class ViewHolder {
		public TextView name;
		public TextView content;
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
    public void updateListItems( List<ReplyVO> lt ) {	 
    	// Cleared before copying, so afterwards mList holds exactly lt's items in order; if lt is
    	// the same list as mList, clearing empties it first and nothing is left to copy.
    	mList.clear();
	   	int nCount = lt.size();
	   	for (int i = 0; i < nCount; i++){
	   		mList.add(lt.get(i));
	   	}
		this.notifyDataSetChanged(); 	
    }
}
