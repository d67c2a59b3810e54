/*
 * Lists goods type names and highlights a single chosen row with a different background. The
 * caller stores the chosen index with setSelectedPosition, and getView compares each row's
 * position against it. adapterUpdata replaces the rows without refreshing the view.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.GoodsTypeDTO;

import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {
	private List<GoodsTypeDTO> list ;
	/**
	 * -1 matches no position, since positions start at 0, so no row is highlighted until one is
	 * chosen.
	 */
	private int selectedPosition = -1;
	private LayoutInflater inflater;
	private Context context;
	
	public GoodsTypeAdapter(Context context , List<GoodsTypeDTO> list ) {
		this.context = context;
		this.list = list ;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only stores the index; the highlight appears when the list next redraws, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
		ViewHoler hoder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_goods_type, null);
			hoder = new ViewHoler();
			hoder.tx = (TextView) convertView.findViewById(R.id.i_type_name);
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoler) convertView.getTag();
		}
		
		GoodsTypeDTO sd = list.get(position);
		
		// Both branches set a background, so a recycled row never keeps an old highlight.
		if(selectedPosition == position){
			hoder.tx.setBackgroundResource(R.color.color_bg);
		}else{
			hoder.tx.setBackgroundResource(R.color.color_white);
		}
		hoder.tx.setText(sd.getTypeName());
		
		return convertView;
	}
	
	/**
	 * Does not refresh the view; the caller must call notifyDataSetChanged.
	 */
	public void adapterUpdata(List<GoodsTypeDTO> list ){
		this.list = null;
		this.list = list;
	}

	static class ViewHoler{
		TextView tx;
	}

	
}
