/*
 * Shows a list of PageIndexGood entries, one recycled row each, with the good's picture, name,
 * current price and original price. Rows are inflated once and their views cached in a ViewHolder
 * tag; getView then rewrites every field from the item at that position, and adapterUpdata swaps
 * the list that getCount and getView read.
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
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.PageIndexGood;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MiaodianMoreGoodAdapter extends BaseAdapter {
	
	private List<PageIndexGood> list;
	private LayoutInflater inflater; 
	private ImageLoader imageLoader; // 图片加载器
	private DisplayImageOptions options; // 图片显示配置
	
	public MiaodianMoreGoodAdapter(Context context, List<PageIndexGood> list) {
		this.list=list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Display options come from the application-wide instance rather than from
		// ImageLoaderConfig.
		options = MyApplication.getInstance().getDisplayImageOptions();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows.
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_more_goods, null);
			holder = new ViewHolder();
			holder.goodIcon = (ImageView) convertView
					.findViewById(R.id.bx_item_icon);
			holder.goodName = (TextView) convertView
					.findViewById(R.id.bx_item_name);
			holder.goodPrice = (TextView) convertView
					.findViewById(R.id.bx_item_nowprice);
			holder.goodBeforePrice = (TextView) convertView
					.findViewById(R.id.bx_item_bfprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PageIndexGood dto=list.get(position);
		if (!BaseUtil.isEmpty(dto.getGoodName())) {
			holder.goodName.setText(dto.getGoodName());
		} else {
			holder.goodName.setText("");
		}
		// An exception from the image step is printed and swallowed, so the row still gets its
		// prices and the icon keeps whatever it showed before.
		try {
			if (!BaseUtil.isEmpty(dto.getGoodUrl())) {
				imageLoader.displayImage(HttpUtil.HEAD_URL
						+ dto.getGoodUrl(), holder.goodIcon,
						options);
			}else {
				// A good with no picture URL shows the local placeholder drawable instead of a
				// network image.
				holder.goodIcon.setImageResource(R.drawable.diannei_goods);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty text for a null price clears what a recycled row showed.
		if (dto.getNowPrice() != null) {
			holder.goodPrice.setText("¥" + dto.getNowPrice());
		} else {
			holder.goodPrice.setText("");
		}
		if (dto.getBeforePrice() != null) {
			holder.goodBeforePrice.setText("¥" + dto.getBeforePrice());
		} else {
			holder.goodBeforePrice.setText("");
		}
		return convertView;
	}
	
	public void adapterUpdata(List<PageIndexGood> list) {
		this.list = null;
		this.list = list;
	}
	
	class ViewHolder {
		ImageView goodIcon;
		TextView goodName;
		TextView goodPrice;
		TextView goodBeforePrice;
	}

}
