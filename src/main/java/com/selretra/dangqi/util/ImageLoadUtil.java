/*
 * AsyncTask that downloads a head image in the background from HEAD_URL plus the path returned by
 * BaseUtil.changeSmallPath. On the UI thread it then saves the downloaded bitmap to the SD base
 * path as "<account>.png". Next it makes a rounded copy with radius 8, caches that copy in
 * MyApplication under the account, and shows it in the ImageView when one was given.
 */
package com.selretra.dangqi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpUtil;

import java.io.IOException;

/**
 * 异步加载图片同时进行保存
 */
public class ImageLoadUtil extends AsyncTask<Object, Void, Bitmap> {
	private ImageView icon;
	private String headUrl;
	private String account;
	private MyApplication application;
	
	public ImageLoadUtil(Context context,String account,String headUrl,ImageView icon) {
		this.account = account;
		this.headUrl = headUrl;
		this.icon = icon;
		application = MyApplication.getInstance();		
	}
	
	@Override
	protected Bitmap doInBackground(Object... params) {
		// The execute arguments are ignored; the URL comes from the constructor.
		return ImageUtil.loadImage(HttpUtil.HEAD_URL + BaseUtil.changeSmallPath(headUrl));
	}
	
	@Override
	protected void onPostExecute(Bitmap resultBitmap) {
		if(resultBitmap != null) {
			try {
				ImageUtil.saveFileToSdCard(resultBitmap,application.getSDBasePath(), account +".png");
				Bitmap b = ImageUtil.getRoundJiaoImage(resultBitmap, 8);
				application.cacheImage(account, b);
				if(icon != null) {
					icon.setImageBitmap(b);
				}
				
				// Recycled last, after saving and rounding have read it. If saving throws
				// IOException, nothing is cached or shown and this line is skipped.
				resultBitmap.recycle();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}

}
