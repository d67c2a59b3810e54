/*
 * Binds ShopSpreadDTO entries to rows that show a main image, a second image with an image count,
 * text content, begin and end dates, and begin and end times. getView recycles rows through a
 * ViewHolder kept in the view tag and fills each field from the entry at that position. Images are
 * loaded by URL through the shared ImageLoader. When an entry has no images, the main image falls
 * back to the default_goods drawable. adapterUpdata swaps the backing list.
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
import com.selretra.dangqi.dto.ShopSpreadDTO;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MiaodianGoodZXHDAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<ShopSpreadDTO> list;
	private DisplayImageOptions options;

	public MiaodianGoodZXHDAdapter(Context context,List<ShopSpreadDTO> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_miaodian_goods_zxhd, null);
			holder = new ViewHolder();
			holder.goodIcon = (ImageView) convertView.findViewById(R.id.i_md_zxhd_icon);
			holder.countIcon = (ImageView) convertView.findViewById(R.id.i_md_zxhd_count_icon);
			holder.count = (TextView) convertView.findViewById(R.id.i_md_zxhd_count_txt);
			holder.content = (TextView) convertView.findViewById(R.id.i_md_zxhd_content);
			holder.beginDate = (TextView) convertView.findViewById(R.id.i_md_zxhd_begin_date);
			holder.endDate = (TextView) convertView.findViewById(R.id.i_md_zxhd_end_date);
			holder.beginTime = (TextView) convertView.findViewById(R.id.i_md_zxhd_begin_time);
			holder.endTime = (TextView) convertView.findViewById(R.id.i_md_zxhd_end_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopSpreadDTO dto = list.get(position);
		// Cleared first so that a recycled row shows no count when this entry has no images.
		holder.count.setText("");
		if(!BaseUtil.isEmptyList(dto.getImages())){
			// Image paths are placed after HttpUtil.HEAD_URL with no extra suffix.
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getImages().get(0), holder.goodIcon, options);
			// The second slot shows image 1 when it exists and otherwise repeats image 0. Example:
			// three images put image 0 in goodIcon, image 1 in countIcon and "3" in count; a
			// single image puts image 0 in both views and "1" in count.
			if(dto.getImages().size()>1){
				imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getImages().get(1), holder.countIcon, options);
			}else{
				imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getImages().get(0), holder.countIcon, options);
			}
			holder.count.setText(""+dto.getImages().size());
		}else{
			// With no images, only the main image view is set, to the default_goods drawable.
			holder.goodIcon.setImageResource(R.drawable.default_goods);
		}
		holder.content.setText(dto.getContent());
		if(dto.getBeginDate()!=null){
			holder.beginDate.setText(DateUtil.md.format(dto.getBeginDate()));
		}
		if(dto.getEndDate()!=null){
			holder.endDate.setText(DateUtil.md.format(dto.getEndDate()));
		}
		holder.beginTime.setText(DateUtil.getHourByMinuter(dto.getBeginTime()));
		holder.endTime.setText(DateUtil.getHourByMinuter(dto.getEndTime()));
		
		
		return convertView;
	}

	/**
	 * Points the adapter at the caller's list by reference; later getCount and getView calls read
	 * from it.
	 */
	public void adapterUpdata(List<ShopSpreadDTO> list) {
		this.list = null;
		this.list = list;

	}

	class ViewHolder {

		ImageView goodIcon;
		ImageView countIcon;
		TextView count;
		TextView content;
		TextView beginDate;
		TextView beginTime;
		TextView endDate;
		TextView endTime;

	}

}
