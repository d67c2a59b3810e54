/*
 * Shows a list of BoardComment rows, each with a floor label, an author, an optional reply target
 * and the content. init numbers the comments in reverse list order into the static louTxtHash,
 * keyed by comment id, and getView reads each label from there; boardCommentUpdate swaps the list
 * and renumbers it. An account equal to meNo shows as 我, and any other account shows as 匿名
 * followed by its last four characters.
 */
package com.selretra.dangqi.board;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.model.BoardComment;
import com.selretra.dangqi.util.BaseUtil;

import java.util.HashMap;
import java.util.List;

public class BoardCommentAdapter extends BaseAdapter{

	private List<BoardComment> list;
	private LayoutInflater inflater;
	private String meNo;
	/**
	 * Static, and replaced by each constructor, so only the newest adapter's labels are kept.
	 */
	public static HashMap<Long, String> louTxtHash;
	
	public BoardCommentAdapter(Context context,List<BoardComment> list,String meNo) {
		this.list=list;
		this.inflater=LayoutInflater.from(context);
		louTxtHash=new HashMap<Long, String>();
		this.meNo=meNo;
		init();
	}

	public void init() {
		louTxtHash.clear();
		int size=list.size();
		for(int i=0;i<size;i++) {
			// The first element gets the highest number: with size 3, positions 0, 1 and 2 get 3楼,
			// 2楼 and 1楼. If two comments share an id, the later one's label wins.
			louTxtHash.put(list.get(i).getId(), (size-i)+"楼");
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.main_board_comment_item, null);
			holder=new ViewHolder();
			holder.lou=(TextView) convertView.findViewById(R.id.mbd_comment_item_lou);
			holder.flag=(TextView) convertView.findViewById(R.id.mbd_comment_item_flag);
			holder.from=(TextView) convertView.findViewById(R.id.mbd_comment_item_from);
			holder.to=(TextView) convertView.findViewById(R.id.mbd_comment_item_to);
			holder.content=(TextView) convertView.findViewById(R.id.mbd_comment_item_content);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
			resetViewHolder(holder);
		}
		BoardComment b=list.get(position);
		holder.lou.setText(louTxtHash.get(b.getId()));
		// A pId of 0 marks a top-level comment, so the flag and target views are hidden; any other
		// value shows both along with the target account.
		if(b.getpId()==0) {
			//非回复的评论
			if(meNo.equals(b.getAccount())) {
				holder.from.setText("我");
			}else{
				// meNo must not be null, since equals is called on it. For example an account
				// "user1234" shows as "匿名1234".
				holder.from.setText("匿名"+b.getAccount().substring(b.getAccount().length()-4,b.getAccount().length()));
			}
			holder.flag.setVisibility(View.GONE);
			holder.to.setVisibility(View.GONE);
		}else{
			holder.flag.setVisibility(View.VISIBLE);
			holder.to.setVisibility(View.VISIBLE);
			if(meNo.equals(b.getAccount())) {
				holder.from.setText("我");
			}else{
				holder.from.setText("匿名"+b.getAccount().substring(b.getAccount().length()-4,b.getAccount().length()));
			}
			if(meNo.equals(b.getToAccount())) {
				holder.to.setText("我");
			}else{
				holder.to.setText("匿名"+b.getToAccount().substring(b.getToAccount().length()-4,b.getToAccount().length()));
			}
		}
		if(!BaseUtil.isEmpty(b.getContent())){
			holder.content.setText(b.getContent());
		}
		return convertView;
	}
	
	/**
	 * Flag and target visibility are not reset here because both branches of getView set them on
	 * every bind.
	 */
	protected void resetViewHolder(ViewHolder v) {
		v.lou.setText(null);
		v.content.setText(null);
		v.from.setText(null);
		v.to.setText(null);
	}
	
	/**
	 * Swaps the list and renumbers the labels, but does not call notifyDataSetChanged.
	 */
	public void boardCommentUpdate(List<BoardComment> list) {
		this.list=null;
		this.list=list;
		init();
	}
	
	static class ViewHolder{
		TextView lou;
		TextView flag;
		TextView from;
		TextView to;
		TextView content;
	}

}
