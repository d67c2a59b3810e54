/*
 * Shows a list of shop messages, each with shop name, text, a relative date and up to six
 * thumbnails, and opens other screens when a name or a thumbnail is tapped. For each thumbnail
 * getView calls visiImage, which takes the bitmap from the application's memory cache or starts a
 * HistoryMsgWorkerTask. That task reads the image from the shared DiskLruCache, downloading it
 * there first on a miss, then decodes it, stores it in memory and puts it on the ImageView whose
 * tag equals the cache key. Tapping a cached thumbnail fills the static sBitMaps and sm fields of
 * ShopListGalleryActivity before starting it, so that activity depends on this order.
 */
package com.selretra.dangqi.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.ShopMessage;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.FileUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import libcore.io.DiskLruCache;

public class ShopHistoryMsgListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;	
	private List<ShopMessage> list;
	/**
	 * Reference time for every relative date; it is set only here and in shopMessageUpdata, so
	 * dates are measured from that moment and not from when a row is drawn.
	 */
	private Date nowTime;
	private MyApplication application;
	private DiskLruCache sDiskLruCache;
	/**
	 * While true, visiImage starts no downloads, so uncached thumbnails stay blank until the row
	 * is bound again after setFlagBusy(false).
	 */
	private boolean sBusy = false;
	private ListView listView;
	/**
	 * Tasks added by visiImage; each removes itself in onPostExecute, and cancelAllTasks walks
	 * this set.
	 */
	private Set<HistoryMsgWorkerTask> taskCollection;
	
	/**
	 * Holds one row's views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHoler{
		TextView shopName;
		TextView content;
		TextView date;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView img5;
		ImageView img6;
		LinearLayout loadLayout;
	}
	
	public ShopHistoryMsgListAdapter(Context context,List<ShopMessage> list,ListView listView){
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.nowTime = new Date();
		application = MyApplication.getInstance();
		taskCollection = new HashSet<HistoryMsgWorkerTask>();
		sDiskLruCache = application.getsDiskLruCache();
		// When the application has no disk cache yet, it is asked to create one, and this adapter
		// then takes the new reference.
		if(sDiskLruCache == null){
			application.initShopDiskCache();
			sDiskLruCache = application.getsDiskLruCache();
		}
		this.listView = listView;
	}
	
	public void setFlagBusy(boolean busy) {
		sBusy = busy;
	}
	
	@Override
	public int getCount(){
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHoler viewHoler;
		// A new row is inflated and its holder kept as the tag; a recycled row is cleared by
		// resetViewHolder so bitmaps and text from its previous message do not show before the new
		// ones are set.
		if(view == null){
			view = inflater.inflate(R.layout.m_shop_history_item,null);
			viewHoler = new ViewHoler();
			viewHoler.loadLayout =(LinearLayout) view.findViewById(R.id.shl_load_layout);
			viewHoler.content = (TextView)view.findViewById(R.id.shl_item_content);
			viewHoler.img1 = (ImageView)view.findViewById(R.id.shl_item_image1);
			viewHoler.img2 = (ImageView)view.findViewById(R.id.shl_item_image2);
			viewHoler.img3 = (ImageView)view.findViewById(R.id.shl_item_image3);
			viewHoler.img4 = (ImageView)view.findViewById(R.id.shl_item_image4);
			viewHoler.img5 = (ImageView)view.findViewById(R.id.shl_item_image5);
			viewHoler.img6 = (ImageView)view.findViewById(R.id.shl_item_image6);
			viewHoler.date = (TextView)view.findViewById(R.id.shl_item_date);
			viewHoler.shopName = (TextView)view.findViewById(R.id.shl_item_shop_name);
			view.setTag(viewHoler);
		}else{
			viewHoler = (ViewHoler)view.getTag();
			resetViewHolder(viewHoler);
		}
		final ShopMessage sm = list.get(position);
		// The load layout shows only for a non-null, positive toId; for example toId 0 or null
		// hides it.
		if(sm.getToId() != null && sm.getToId() >0){
			viewHoler.loadLayout.setVisibility(View.VISIBLE);
		}else{
			viewHoler.loadLayout.setVisibility(View.GONE);
		}
		// Tags follow the cache key "id-slot" the tasks use, so message 42's second image is
		// tagged "42-1". onPostExecute finds its view with findViewWithTag, so a bitmap lands only
		// on a row that still shows that message.
		viewHoler.img1.setTag(sm.getId() + "-0");
		viewHoler.img2.setTag(sm.getId() + "-1");
		viewHoler.img3.setTag(sm.getId() + "-2");
		viewHoler.img4.setTag(sm.getId() + "-3");
		viewHoler.img5.setTag(sm.getId() + "-4");
		viewHoler.img6.setTag(sm.getId() + "-5");
		viewHoler.content.setText(sm.getContent());
		viewHoler.shopName.setText(sm.getShopName());
		viewHoler.shopName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shopUserNo = sm.getShopUserNo();
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity;
				// an empty shopUserNo makes the tap do nothing.
				if(!BaseUtil.isEmpty(shopUserNo)){
					Intent intent = new Intent(context,ShopMsgListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("flag", "history");
					intent.putExtra("shopUserNo", shopUserNo);
					context.startActivity(intent);
				}
			}
		});
		viewHoler.date.setText(DateUtil.dateDiffByDate(sm.getDate(), nowTime));
		// Each of the six slots is hidden when its URL is empty; otherwise it is shown and filled
		// through visiImage, with its slot index 0 to 5 passed as a string.
		if(BaseUtil.isEmpty(sm.getImageOne())){
			viewHoler.img1.setVisibility(View.GONE);
		}else{
			viewHoler.img1.setVisibility(View.VISIBLE);
			visiImage(viewHoler.img1,sm.getId(),sm.getImageOne(),"0",sm);
		}
		if(BaseUtil.isEmpty(sm.getImageTwo())){
			viewHoler.img2.setVisibility(View.GONE);
		}else{
			viewHoler.img2.setVisibility(View.VISIBLE);
			visiImage(viewHoler.img2,sm.getId(),sm.getImageTwo(),"1",sm);
		}
		if(BaseUtil.isEmpty(sm.getImageThree())){
			viewHoler.img3.setVisibility(View.GONE);
		}else{
			viewHoler.img3.setVisibility(View.VISIBLE);
			visiImage(viewHoler.img3,sm.getId(),sm.getImageThree(),"2",sm);
		}
		if(BaseUtil.isEmpty(sm.getImageFour())){
			viewHoler.img4.setVisibility(View.GONE);
		}else{
			viewHoler.img4.setVisibility(View.VISIBLE);
			visiImage(viewHoler.img4,sm.getId(),sm.getImageFour(),"3",sm);
		}
		if(BaseUtil.isEmpty(sm.getImageFive())){
			viewHoler.img5.setVisibility(View.GONE);
		}else{
			viewHoler.img5.setVisibility(View.VISIBLE);
			visiImage(viewHoler.img5,sm.getId(),sm.getImageFive(),"4",sm);
		}
		if(BaseUtil.isEmpty(sm.getImageSix())){
			viewHoler.img6.setVisibility(View.GONE);
		}else{
			viewHoler.img6.setVisibility(View.VISIBLE);
			visiImage(viewHoler.img6,sm.getId(),sm.getImageSix(),"5",sm);
		}
		return view;
	}
	
	/**
	 * A memory cache hit is drawn at once. A miss while not busy starts a task with the
	 * small-image URL and the key "id-no". A miss while busy draws nothing. The click listener is
	 * set in every case.
	 */
	private void visiImage(ImageView iv,long id, String url, final String no,final ShopMessage sm) {
		Bitmap bitmap = application.getImage(id + "-" + no);
		if(bitmap != null){
			iv.setImageBitmap(bitmap);
		}else if(!sBusy){
			HistoryMsgWorkerTask loadTask = new HistoryMsgWorkerTask();
			taskCollection.add(loadTask);
			loadTask.execute(HttpUtil.HEAD_URL + BaseUtil.changeSmallPath(url),id + "-"+no);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The gallery opens only if the tapped thumbnail is already in memory. The static
				// map is cleared and refilled before launch, and the slot is passed as
				// "selection", which the gallery parses as an integer.
				if(application.getImage(sm.getId() + "-" + no) != null){
					ShopListGalleryActivity.sBitMaps.clear();
					putAllSmallBitmap(sm);
					ShopListGalleryActivity.sm = sm;
					Intent intent = new Intent(context, ShopListGalleryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("selection", no);
					context.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Map keys are slot indexes 0 to 5 and only non-empty slots are added. A value can be null
	 * when that thumbnail is not yet in the memory cache.
	 */
	public void putAllSmallBitmap(ShopMessage sm) {
		if(!BaseUtil.isEmpty(sm.getImageOne())){
			ShopListGalleryActivity.sBitMaps.put(0, application.getImage(sm.getId() + "-0"));
		}
		if(!BaseUtil.isEmpty(sm.getImageTwo())){
			ShopListGalleryActivity.sBitMaps.put(1, application.getImage(sm.getId() + "-1"));
		}
		if(!BaseUtil.isEmpty(sm.getImageThree())){
			ShopListGalleryActivity.sBitMaps.put(2, application.getImage(sm.getId() + "-2"));
		}
		if(!BaseUtil.isEmpty(sm.getImageFour())){
			ShopListGalleryActivity.sBitMaps.put(3, application.getImage(sm.getId() + "-3"));
		}
		if(!BaseUtil.isEmpty(sm.getImageFive())){
			ShopListGalleryActivity.sBitMaps.put(4, application.getImage(sm.getId() + "-4"));
		}
		if(!BaseUtil.isEmpty(sm.getImageSix())){
			ShopListGalleryActivity.sBitMaps.put(5, application.getImage(sm.getId() + "-5"));
		}
	}
	
	protected void resetViewHolder(ViewHoler v) {
		v.img1.setImageBitmap(null);
		v.img2.setImageBitmap(null);
		v.img3.setImageBitmap(null);
		v.img4.setImageBitmap(null);
		v.img5.setImageBitmap(null);
		v.img6.setImageBitmap(null);
		v.content.setText(null);
		v.shopName.setText(null);
		v.date.setText(null);
	}
	
	/**
	 * Called from the gallery's onPause; a failed flush is only printed.
	 */
	public void fluchCache(){
		if(sDiskLruCache != null){
			try {
				sDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void cancelAllTasks() {
		if (taskCollection != null) {
			for (HistoryMsgWorkerTask task : taskCollection) {
				// cancel(false) does not interrupt a running download; the task finishes its work,
				// but onPostExecute is not called for it.
				task.cancel(false);
			}
		}
	}
	
	/**
	 * Swaps in the new list and restarts the date reference; it does not notify the list view
	 * itself.
	 */
	public void shopMessageUpdata(List<ShopMessage> list){
		this.list = null;
		this.list = list;
		this.nowTime = new Date();
	}
	
	/**
	 * Takes the full URL as params[0] and the cache key as params[1].
	 */
	class HistoryMsgWorkerTask extends AsyncTask<String, Void, Bitmap>{
		private String no;//图片缓存键,由ID和图片位置构成,也是ImageView的tag
		private String imageUrl;
		@Override
		protected Bitmap doInBackground(String... params) {
			imageUrl = params[0];
			no = params[1];
			FileDescriptor fd = null;
			FileInputStream fis = null;
			Bitmap bitmap;
			try {
				// On a disk miss the image is downloaded into entry 0 and committed, or aborted on
				// failure, and then read again. If edit returns null because another edit on that
				// key is open, the second get may still miss and the result is null.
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
					// The cast gives access to the file descriptor, which BitmapFactory decodes
					// directly.
					fis = (FileInputStream)snapShot.getInputStream(0);
					fd = fis.getFD();
				}
				bitmap = null;
				if(fd != null){
					bitmap =BitmapFactory.decodeFileDescriptor(fd);
				}
				if(bitmap != null){
					// Storing the bitmap in memory lets later getView calls draw it without
					// starting a task.
					application.cacheImage(no, bitmap);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}finally{
				// The stream is closed once the decode has read from its descriptor.
				if(fis != null){
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// Returns null when no row shows this key any more because it scrolled away or was
			// rebound, so the bitmap is only cached.
			ImageView iv = (ImageView)listView.findViewWithTag(no);
			if(iv != null && bitmap != null){
				iv.setImageBitmap(bitmap);
			}
			taskCollection.remove(this);
		}
	}
}
