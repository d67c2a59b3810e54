/*
 * Supplies one gallery page for each entry of the thumbnail map. A page shows the large image from
 * the memory cache under the key "id--position" when present; otherwise it shows the thumbnail and
 * may start a BigIconWorkerTask. That task shows a loading dialog, fetches the image through the
 * shared DiskLruCache, scales it to screen width and caches it in memory. On success it calls
 * notifyDataSetChanged, so the next getView finds the large image. On failure it shows a toast.
 */
package com.selretra.dangqi.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.ShopMessage;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.FileUtil;
import com.selretra.dangqi.util.ImageUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import libcore.io.DiskLruCache;

public class ShopListGalleryAdapter extends BaseAdapter{
	
	private Context context;
	private Dialog dialog;
	private HashMap<Integer,Bitmap> sBitMaps = new HashMap<Integer, Bitmap>();
	private ShopMessage sm;
	/**
	 * Cleared by the first getView call that finds no large image; only that call skips the
	 * download.
	 */
	private boolean isFirst;
	private MyApplication application;
	private DiskLruCache sDiskLruCache;
	
	public ShopListGalleryAdapter(Context context,HashMap<Integer,Bitmap> hash_bitMaps,ShopMessage sm){
		this.sBitMaps =hash_bitMaps;
		this.context = context;
		this.sm = sm;
		isFirst = true;
		application = MyApplication.getInstance();
		sDiskLruCache = application.getsDiskLruCache();
		if(sDiskLruCache == null){
			application.initShopDiskCache();
			sDiskLruCache = application.getsDiskLruCache();
		}
	}
	
	@Override
	public int getCount() {
		return sBitMaps.size();
	}

	@Override
	public Object getItem(int position) {
		return sBitMaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyImageView iv = null;
		// The double dash keeps large images apart from thumbnails in the same memory cache: for
		// message 42 at position 1 the thumbnail is "42-1" and the large image is "42--1".
		Bitmap sBitmap =application.getImage(sm.getId() + "--"+ position);
		if(sBitmap != null){
			// The view is built with the bitmap's own size and fills the gallery item (-1 is
			// MATCH_PARENT).
			iv = new MyImageView(context,sBitmap.getWidth(), sBitmap.getHeight());
			iv.setLayoutParams(new Gallery.LayoutParams(-1, -1));
			iv.setImageBitmap(sBitmap);
		}else{
			Bitmap bitmap  = sBitMaps.get(position);
			if(bitmap != null){
				// Until the large image arrives, the thumbnail is drawn centered in a 160 by 160
				// view.
				iv = new MyImageView(context,160,160);
				iv.setScaleType(ImageView.ScaleType.CENTER);
				iv.setLayoutParams(new Gallery.LayoutParams(-1,-1));
				iv.setImageBitmap(bitmap);
			}
			if(isFirst){
				isFirst = false;
			}else{
				// Every later miss starts a new task, so a position that is bound again before its
				// download ends can start another. Positions above 5 give a null URL and no task.
				String urlPath = getIconUrl(sm,position);
				if(!BaseUtil.isEmpty(urlPath)){
					BigIconWorkerTask bigIconWorkerTask = new BigIconWorkerTask();
					bigIconWorkerTask.execute(HttpUtil.HEAD_URL +urlPath,sm.getId() + "--"+ position);
				}
			}
		}
		return iv;
	}
	
	public String getIconUrl(ShopMessage sm, int index) {
		// Maps positions 0 to 5 to the six image fields; any other index gives null.
		return index == 0 ? sm.getImageOne() : index == 1 ? sm.getImageTwo(): index == 2 ? sm.getImageThree() : index == 3 ? sm.getImageFour() : index == 4 ? sm.getImageFive() : index == 5 ? sm.getImageSix() : null;
	}
	
	public void fluchCache(){
		if(sDiskLruCache != null){
			try {
				sDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	class BigIconWorkerTask extends AsyncTask<String, Void, Bitmap>{
		private String no;//大图缓存键,由ID和图片位置构成
		private String imageUrl;
		private Dialog dialog;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Each task keeps its own dialog, so overlapping tasks each dismiss the one they showed.
			dialog = BasicDialog.alert(context, "加载中...").getDialog();
			dialog.show();
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			imageUrl = params[0];
			no = params[1];
			FileDescriptor fd = null;
			FileInputStream fis = null;
			Bitmap bitmap;
			try {
				// Same disk-cache flow as the history list's task, but with its own "id--position"
				// key.
				DiskLruCache.Snapshot snapShot = sDiskLruCache.get(no);
				if(snapShot == null){
					DiskLruCache.Editor editor = sDiskLruCache.edit(no);
					if(editor != null){
						OutputStream os = editor.newOutputStream(0);
						if(FileUtil.downloadUrlToStream(imageUrl, os)){
							editor.commit();
						}else{
							editor.abort();
						}
					}
					snapShot = sDiskLruCache.get(no);
				}
				if(snapShot != null){
					fis = (FileInputStream)snapShot.getInputStream(0);
					fd = fis.getFD();
				}
				bitmap = null;
				if(fd != null){
					bitmap =BitmapFactory.decodeFileDescriptor(fd);
				}
				if(bitmap != null){
					// The image is scaled to Constants.screenWidth before caching, so only the
					// scaled bitmap is kept in memory.
					bitmap = ImageUtil.zoomScaleImageByWidth(bitmap, Constants.screenWidth);
					application.cacheImage(no, bitmap);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}finally{
				if(fis != null){
					try {
						fis.close();
					} catch (IOException e) {}
				}
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// Dismisses only the dialog this task showed. On success, notifyDataSetChanged rebinds
			// the pages so getView finds the cached large image.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(bitmap == null){
				BasicDialog.showToast(context, "加载原图失败");
			}else{
				notifyDataSetChanged();
			}
		}
	}
}
