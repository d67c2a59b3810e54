/*
 * Binds a list of shop messages to list rows: a remark on the first row, a delete action on
 * messages owned by the logged-in user, relative dates, and up to six thumbnails per message. A
 * thumbnail is taken from the application's in-memory image store when present. Otherwise, unless
 * the busy flag is set, an AsyncTask reads it from a disk LRU cache or downloads it into that
 * cache, then finds its ImageView by tag. One key, the message id plus a hyphen plus the slot
 * index 0–5, tags the ImageView, names the disk entry and indexes the memory store. Deleting goes
 * from a confirm dialog to a JSON post; on a success code the message is removed from the list and
 * the list is refreshed.
 */
package com.selretra.dangqi.shop;

import android.app.Dialog;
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
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.ShopMessage;
import com.selretra.dangqi.parameter.DelShopMessageReq;
import com.selretra.dangqi.parameter.DelShopMessageRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.FileUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import libcore.io.DiskLruCache;

public class ShopMsgListAdapter extends BaseAdapter {
	
	private List<ShopMessage> list;
	private String            shopRemark;
	private LayoutInflater    inflater;
	private Context           context;
	/**
	 * Reference time for the relative dates; it is set only here at construction and in
	 * shopMessageUpdata, so shown ages stay fixed between those calls.
	 */
	private Date              nowTime;
	private String            loginname;
	/**
	 * While true, visiImage starts no loader tasks, so uncached thumbnails stay blank until
	 * getView runs again with the flag cleared.
	 */
	private boolean		      sBusy ;//系统忙碌 加载缓存数据
	private DiskLruCache      sDiskLruCache;
	/**
	 * Id picked by the most recent delete click; delclick and the delete success handler both read
	 * this field rather than a value passed to them.
	 */
	private long              delId;
	/**
	 * Loader tasks that have been started; onPostExecute removes each finished one, and
	 * cancelAllTasks walks whatever remains.
	 */
	private Set<MsgWorkerTask> taskCollection;
	private MyApplication application; 
	private ListView listView;
	private Dialog dialog;
	private Dialog config;
	
	public ShopMsgListAdapter(Context context,String shopRemark,List<ShopMessage> list,String loginname,ListView listView) {
		sBusy = false;
		this.list = list;
		this.shopRemark = shopRemark;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.nowTime = new Date();
		this.loginname = loginname;
		taskCollection = new HashSet<MsgWorkerTask>();
		application = MyApplication.getInstance();
		sDiskLruCache = application.getsDiskLruCache();
		// When the application has no disk cache yet it is initialized and read again, since the
		// loader tasks use this field.
		if(sDiskLruCache == null){
			application.initShopDiskCache();
			sDiskLruCache = application.getsDiskLruCache();
		}
		this.listView = listView;
	}
	
	public void setFlagBusy(boolean flag){
		this.sBusy = flag;
	}
	
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the item id, so ids shift when a message is removed.
		return position;
	}

	/**
	 * Recycled rows get their holder back from the view tag and are cleared first, so a row never
	 * briefly shows the previous message's images or texts.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHoler holer = null;
		final ShopMessage sm = list.get(position);
		if(view == null){
			view = inflater.inflate(R.layout.m_shop_item, null);
			holer = new ViewHoler();
			holer.loadLayout = (LinearLayout) view.findViewById(R.id.sl_load_layout);
			holer.remark = (TextView) view.findViewById(R.id.sl_item_remark);
			holer.content = (TextView) view.findViewById(R.id.sl_item_content);
			holer.img1 = (ImageView) view.findViewById(R.id.sl_item_image1);
			holer.img2 = (ImageView) view.findViewById(R.id.sl_item_image2);
			holer.img3 = (ImageView) view.findViewById(R.id.sl_item_image3);
			holer.img4 = (ImageView) view.findViewById(R.id.sl_item_image4);
			holer.img5 = (ImageView) view.findViewById(R.id.sl_item_image5);
			holer.img6 = (ImageView) view.findViewById(R.id.sl_item_image6);
			holer.date = (TextView) view.findViewById(R.id.sl_item_date);
			holer.del = (TextView) view.findViewById(R.id.sl_item_del);
			view.setTag(holer);
		}else{
			holer = (ViewHoler) view.getTag();
			resetViewHolder(holer);  //重置复用的视图
		}
		
		/*****************************处理评论*********************************/
		if(sm.getToId() != null && sm.getToId() > 0){    //有评论
			holer.loadLayout.setVisibility(View.VISIBLE);
		}else{
			holer.loadLayout.setVisibility(View.GONE);
		}
		
		/*****************************set tag*********************************/
		holer.img1.setTag(sm.getId()+"-"+0);
		holer.img2.setTag(sm.getId()+"-"+1);
		holer.img3.setTag(sm.getId()+"-"+2);
		holer.img4.setTag(sm.getId()+"-"+3);
		holer.img5.setTag(sm.getId()+"-"+4);
		holer.img6.setTag(sm.getId()+"-"+5);
		
		/*****************************处理备注*********************************/
		if(position == 0){
			holer.remark.setVisibility(View.VISIBLE);
			holer.remark.setText(this.shopRemark);
		}else{
			holer.remark.setVisibility(View.GONE);
		}
		
		/*****************************del*********************************/
		if(sm.getShopUserNo().equals(loginname)){
			holer.del.setVisibility(View.VISIBLE);
			holer.del.setOnClickListener(new View.OnClickListener() {
				
				// The id is stored before the dialog opens because delclick receives only the
				// clicked view.
				public void onClick(View v) {
					ShopMsgListAdapter.this.delId = sm.getId();
					config = BasicDialog.configDialog(ShopMsgListAdapter.this.context, "提示", "确定删除吗？", delclick).getConfigDialog();
					config.show();
				}
				
			});
		}else{
			holer.del.setVisibility(View.GONE);
		}
		
		/*****************************处理内容*********************************/
		holer.content.setText(sm.getContent());
		
		/*****************************处理日期*********************************/
		holer.date.setText(DateUtil.dateDiffByDate(sm.getDate(),nowTime));
		
		/*****************************处理图片1*********************************/
		if(BaseUtil.isEmpty(sm.getImageOne())){
			holer.img1.setVisibility(View.GONE);
		}else{
			holer.img1.setVisibility(View.VISIBLE);
			visiImage(holer.img1, sm.getId(), sm.getImageOne(), "0", sm);
		}
		/*****************************处理图片2*********************************/
		if(BaseUtil.isEmpty(sm.getImageTwo())){
			holer.img2.setVisibility(View.GONE);
		}else{
			holer.img2.setVisibility(View.VISIBLE);
			visiImage(holer.img2, sm.getId(), sm.getImageTwo(), "1", sm);
		}
		/*****************************处理图片3*********************************/
		if(BaseUtil.isEmpty(sm.getImageThree())){
			holer.img3.setVisibility(View.GONE);
		}else{
			holer.img3.setVisibility(View.VISIBLE);
			visiImage(holer.img3, sm.getId(), sm.getImageThree(), "2", sm);
		}
		/*****************************处理图片4*********************************/
		if(BaseUtil.isEmpty(sm.getImageFour())){
			holer.img4.setVisibility(View.GONE);
		}else{
			holer.img4.setVisibility(View.VISIBLE);
			visiImage(holer.img4, sm.getId(), sm.getImageFour(), "3", sm);
		}
		/*****************************处理图片5*********************************/
		if(BaseUtil.isEmpty(sm.getImageFive())){
			holer.img5.setVisibility(View.GONE);
		}else{
			holer.img5.setVisibility(View.VISIBLE);
			visiImage(holer.img5, sm.getId(), sm.getImageFive(), "4", sm);
		}
		/*****************************处理图片6*********************************/
		if(BaseUtil.isEmpty(sm.getImageSix())){
			holer.img6.setVisibility(View.GONE);
		}else{
			holer.img6.setVisibility(View.VISIBLE);
			visiImage(holer.img6, sm.getId(), sm.getImageSix(), "5", sm);
		}
		return view;
	}
	
	/**
	 * Looks up the key in memory first; on a miss, and only when not busy, a task fetches the
	 * small-image path prefixed with HEAD_URL. A click opens the gallery only once this slot's
	 * bitmap is in memory. It then refills the gallery's static map, sets its static message and
	 * passes the slot as "selection". The new-task flag lets this start from a Context that is not
	 * an Activity.
	 */
	private void visiImage(ImageView iv,long id,String url,final String no,final ShopMessage sm){
		Bitmap bitmap = application.getImage(id+"-"+no);
		if(bitmap != null){
			iv.setImageBitmap(bitmap);
		}else{
			if(!sBusy){
				MsgWorkerTask loadTask = new MsgWorkerTask();
				taskCollection.add(loadTask);
				loadTask.execute(HttpUtil.HEAD_URL+BaseUtil.changeSmallPath(url),id+"-"+no);
			}
		}
		iv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Bitmap bm = application.getImage(sm.getId()+"-"+no);
				if(bm != null){
					ShopListGalleryActivity.sBitMaps.clear();
					putAllSmallBitmap(sm);
					ShopListGalleryActivity.sm = sm;
					Intent intent = new Intent(context,ShopListGalleryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("selection", no);
					context.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Fills gallery slots 0–5 only for non-empty URLs; a slot's value is null when that bitmap is
	 * not yet in memory.
	 */
	public void putAllSmallBitmap(ShopMessage sm){
		if(!BaseUtil.isEmpty(sm.getImageOne()))
			ShopListGalleryActivity.sBitMaps.put(0, application.getImage(sm.getId()+"-"+0));
		if(!BaseUtil.isEmpty(sm.getImageTwo())){
			ShopListGalleryActivity.sBitMaps.put(1, application.getImage(sm.getId()+"-"+1));
		}
		if(!BaseUtil.isEmpty(sm.getImageThree())){
			ShopListGalleryActivity.sBitMaps.put(2, application.getImage(sm.getId()+"-"+2));
		}
		if(!BaseUtil.isEmpty(sm.getImageFour())){
			ShopListGalleryActivity.sBitMaps.put(3, application.getImage(sm.getId()+"-"+3));
		}
		if(!BaseUtil.isEmpty(sm.getImageFive())){
			ShopListGalleryActivity.sBitMaps.put(4, application.getImage(sm.getId()+"-"+4));
		}
		if(!BaseUtil.isEmpty(sm.getImageSix())){
			ShopListGalleryActivity.sBitMaps.put(5, application.getImage(sm.getId()+"-"+5));
		}
	}
	
	/**
	 * Images and texts are cleared and delete is hidden; getView sets every visibility again
	 * afterwards.
	 */
	protected void resetViewHolder(ViewHoler v) {  
	    v.img1.setImageBitmap(null);  
	    v.img2.setImageBitmap(null);  
	    v.img3.setImageBitmap(null);  
	    v.img4.setImageBitmap(null);  
	    v.img5.setImageBitmap(null);  
	    v.img6.setImageBitmap(null);  
	    v.remark.setText(null);
	    v.content.setText(null);
	    v.date.setText(null);
	    v.del.setVisibility(View.GONE);
	}
	
	/**
	 * Writes pending cache journal entries to disk; an IOException is printed and otherwise
	 * ignored.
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
	
	/**
	 * cancel(false) does not interrupt a running doInBackground, and AsyncTask skips onPostExecute
	 * for cancelled tasks, so those tasks are not removed from the set.
	 */
	public void cancelAllTasks() {  
		if(taskCollection != null){
			for (final MsgWorkerTask task : taskCollection) {  
				task.cancel(false);  
			}  
		}
       
    }  
	
	/**
	 * 处理本地缓存
	 */
	class MsgWorkerTask extends AsyncTask<String,Void,Bitmap>{
		/**
		 * Set in doInBackground and read in onPostExecute, which runs after it on the UI thread.
		 */
		private String imageUrl;
		private String no;

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			FileDescriptor fd = null;   //fd流读取文件
		    FileInputStream fis = null;
		    OutputStream outputStream = null;  
		    DiskLruCache.Snapshot snapShot = null;
		    DiskLruCache.Editor editor = null;
		    imageUrl = params[0];
		    no = params[1];
		    try {
		    	snapShot = sDiskLruCache.get(no);
				if(snapShot == null){
					//本地缓存没有、去下载
					editor = sDiskLruCache.edit(no);
					if(editor != null){
						//流缓存
						outputStream = editor.newOutputStream(0);
						//下载
						if(FileUtil.downloadUrlToStream(imageUrl, outputStream)){
							//下载成功 提交
							editor.commit();
						}else{
							//失败
							editor.abort();
						}
					}
					//获取snapshot
					snapShot = sDiskLruCache.get(no);
				}
				// The entry stream is cast to FileInputStream to get its descriptor for decoding.
				if(snapShot != null){
					//取文件缓存。
					fis = (FileInputStream) snapShot.getInputStream(0);
					fd = fis.getFD();
				}
				
		    } catch (IOException e) {
		    	e.printStackTrace();
			} finally{
				// The stream is closed here only when no descriptor was obtained; when fd is set,
				// the stream stays open so the descriptor is still readable for decoding below, and
				// it is closed with the snapshot afterwards.
				if(fd == null){
					//关闭流
					if(fis != null){
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		    if(fd != null){
		    	//解码图片
				bitmap = BitmapFactory.decodeFileDescriptor(fd);
		    }
		    if(snapShot != null){
		    	snapShot.close();
		    }
			// Storing the decoded bitmap in memory lets the next getView and the gallery click
			// find it without a task.
			if(bitmap != null){
				application.cacheImage(no, bitmap);
			}
			return bitmap;
		}


		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// The lookup fails when the row has scrolled away or been retagged, and the bitmap is
			// then only kept in memory.
			ImageView imageView = (ImageView) listView.findViewWithTag(no);
			if (imageView != null && bitmap != null) {
	            imageView.setImageBitmap(bitmap);  
	        }  
			taskCollection.remove(this);
		}
	}
	
	/**
	 * Holds the views of one inflated row so getView avoids repeated findViewById calls.
	 */
	static class ViewHoler{
		LinearLayout loadLayout;
		TextView remark;
		TextView content;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView img5;
		ImageView img6;
		TextView date;
		TextView del;
	}
	
	/**
	 * Any button closes the confirm dialog; only the sure button deletes, and only when an id has
	 * been chosen.
	 */
	private View.OnClickListener delclick = new View.OnClickListener() {
		
		public void onClick(View v) {
			if(config != null && config.isShowing()){
				config.dismiss();
			}
			switch (v.getId()) { 
			case R.id.bcd_sure:
				if(delId != 0)
				   delShopMessage(delId);
				break;
			}
			
		}
	};
	
	/**
	 * Shows a progress dialog and posts the id as JSON; onFinish closes the dialog after either
	 * outcome.
	 */
	public void delShopMessage(long id){
		dialog = BasicDialog.alert(context, "正在删除").getDialog();
		dialog.show();
		DelShopMessageReq req = new DelShopMessageReq();
		req.setId(id);
		HttpAsyncUtil.postJsonStr(context, HttpUtil.BASE_URL+"/shop/delShopMessage.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				DelShopMessageRes res = GsonUtil.jsonStrToBean(content, DelShopMessageRes.class);
				// Only a success code removes the row; at most one message matching delId is
				// removed before refreshing.
				if(Constants.SUCCESS == res.getCode()){
					//从列表中移除已删除的消息
					if(!BaseUtil.isEmptyList(list)){
						for(Iterator<ShopMessage> it = list.iterator();it.hasNext(); ){
							ShopMessage m = it.next();
							if(delId == m.getId()){
								it.remove();
								break;
							}
						}
					}
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(context, "网络出错啦！");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Replaces the list reference and resets the age reference time; it does not call
	 * notifyDataSetChanged itself.
	 */
	public void shopMessageUpdata(String shopRemark,List<ShopMessage> list,String loginname) {
		this.list = null;
		this.list = list;
		this.shopRemark = shopRemark;
		this.nowTime = new Date();
		this.loginname = loginname;
	}
}
