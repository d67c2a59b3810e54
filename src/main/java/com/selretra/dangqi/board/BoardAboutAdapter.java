/*
 * Binds BoardAboutDTO entries to list rows, reusing inflated rows through a ViewHolder stored as
 * the view's tag. Each row shows one of two icons, chosen by the entry type, together with the
 * linked content and a count.
 */
package com.selretra.dangqi.board;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.BoardAboutDTO;

import java.util.List;

public class BoardAboutAdapter extends BaseAdapter {
    
	private List<BoardAboutDTO> list ;
	private LayoutInflater inflater;

	/**
	 * Caches the four child views of a row so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		LinearLayout mbd_zan_icon;
		LinearLayout mbd_pl_icon;
		TextView mbd_wd_content;
		TextView mbd_wd_count;
	}

    public BoardAboutAdapter(Context context,List<BoardAboutDTO> list ){
 		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// The position doubles as the id; the entries have no stable id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_board_about_item, null);
			
			holder.mbd_zan_icon = (LinearLayout) convertView.findViewById(R.id.mbd_wd_item_zan_icon);
			holder.mbd_pl_icon = (LinearLayout) convertView.findViewById(R.id.mbd_wd_item_pl_icon);
			holder.mbd_wd_content = (TextView) convertView.findViewById(R.id.mbd_wd_item_content);
			holder.mbd_wd_count = (TextView) convertView.findViewById(R.id.mbd_wd_item_count);
			
			convertView.setTag(holder);

		} else {
			// A recycled row's texts are cleared before the new entry is bound.
			holder = (ViewHolder) convertView.getTag();
			resetViewHolder(holder);

		}

		BoardAboutDTO dto = list.get(position);
		
		// Type "12" shows the zan icon; any other type, including null, shows the pl icon. Both
		// visibilities are set each time, so a recycled row does not keep the other row's icon.
		if("12".equals(dto.getType())){
			holder.mbd_pl_icon.setVisibility(View.GONE);
			holder.mbd_zan_icon.setVisibility(View.VISIBLE);
		}else{
			holder.mbd_zan_icon.setVisibility(View.GONE);
			holder.mbd_pl_icon.setVisibility(View.VISIBLE);
		}

		holder.mbd_wd_content.setText(dto.getbContent());
		holder.mbd_wd_count.setText(dto.getCount()+"");
		return convertView;
	}
	
	protected void resetViewHolder(ViewHolder v) {
		v.mbd_wd_content.setText(null);
		v.mbd_wd_count.setText(null);
	}
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged, as
	 * BoardAboutActivity.updateAdapter does.
	 */
	public void updateBoardAboutAdapter(List<BoardAboutDTO> list){
		this.list = null;
		this.list = list ;
	}
}
