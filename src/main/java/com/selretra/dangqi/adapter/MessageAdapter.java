/*
 * Lists messages with a name, content text, relative time, a type icon and a delete button. The
 * delete button forwards the row's message to a listener set by the caller. All times are measured
 * against one instant that is captured at construction and again on each adapterUpdata. As a
 * result, every row compares against the same moment until the data is replaced.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.model.MessageNew;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.view.delListView.OnDeleteListioner;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<MessageNew> list ;
	/**
	 * The shared reference instant that every row's relative time is computed against.
	 */
	private Date currentDate;
	
	/* 删除点击事件 */
	private OnDeleteListioner mOnDeleteListioner;

	/* 删除点击新增set方法 */
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}
	
	public MessageAdapter(Context context , List<MessageNew> liset) {
		this.context = context;
		this.list = liset;
		currentDate = new Date();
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if(v == null){
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder.image = (ImageView) v.findViewById(R.id.i_msg_icon);
			holder.name = (TextView) v.findViewById(R.id.i_msg_name);
			holder.content = (TextView) v.findViewById(R.id.i_msg_content);
			holder.time = (TextView) v.findViewById(R.id.i_msg_time);
			holder.del = (TextView) v.findViewById(R.id.i_msg_del);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		
		final MessageNew dto = list.get(position);
		holder.name.setText(dto.getName());
		holder.content.setText(dto.getContent());
		// Measuring against the stored instant rather than the current time keeps all rows
		// consistent until the next adapterUpdata.
		holder.time.setText(DateUtil.dateDiffByString(dto.getDate() , currentDate));
		
		/* 删除的点击事件 */
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// With no listener set, a delete tap does nothing.
				if(mOnDeleteListioner != null){
					mOnDeleteListioner.onDelete(dto);
				}
			}
		};
		/* 给控件绑定监听 */
		if("9".equals(dto.getMsgType())){
			holder.image.setImageResource(R.drawable.friend_new);
		}else{
			holder.image.setImageResource(R.drawable.share_friend);
		}
		holder.del.setOnClickListener(mOnClickListener);
		
		return v;
	}
	
	public void adapterUpdata(List<MessageNew> list ){
		// Refreshes the reference instant together with the data; the caller still has to call
		// notifyDataSetChanged.
		currentDate = new Date();
		this.list = null;
		this.list = list;
	}

	class ViewHolder{
		ImageView image;
		TextView name;
		TextView content;
		TextView time;
		TextView del;
	}
}
