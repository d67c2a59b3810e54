/*
 * Shows a list of image paths as cells of one fixed size, loading each image from the base path
 * joined with its item path. The width and height given to the constructor size every cell.
 * adapterUpdata swaps the paths, and the caller refreshes the view.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageGalleryAdappter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;
	
	// ImageLoader 图片加载类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options built with the default goods icon; the field is public, so other code can
	 * read or replace them.
	 */
	public DisplayImageOptions ZFoptions;
	
	private String loadBasePath;
	private int width;
	private int height;
	
	public ImageGalleryAdappter(Context context , List<String> list, int width , int height , String loadBasePath) {
		this.loadBasePath = loadBasePath;
		inflater = LayoutInflater.from(context);
		
		// 设置options参数
		ZFoptions = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods_icon);
	
		this.list = list;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		// A list that BaseUtil.isEmptyList reports as empty gives no cells.
		return BaseUtil.isEmptyList(list) ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_zancheng_detail_gallery_image, null);
			hoder = new ViewHoler();
			hoder.icon = (ImageView) convertView.findViewById(R.id.i_zc_d_g_image_iv);
			// The size is applied only when a cell is inflated, and recycled cells keep it, so
			// width and height hold for the adapter's whole life.
			ViewGroup.LayoutParams params = hoder.icon.getLayoutParams();
			params.width = width;
			params.height = height;
			hoder.icon.setLayoutParams(params);
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoler) convertView.getTag();
		}
		
		String url = list.get(position);
		if(!BaseUtil.isEmpty(url)){
			// The base path is joined directly, with no separator added: base "p/" and item
			// "x.jpg" load "p/x.jpg".
			imageLoader.displayImage(loadBasePath + url, hoder.icon, ZFoptions);
		}
		return convertView;
	}
	
	/**
	 * Replaces the paths only; the caller must call notifyDataSetChanged.
	 */
	public void adapterUpdata(List<String> list ){
		this.list = null;
		this.list = list;
	}
	
	static class ViewHoler{
		ImageView icon;
	}

}
