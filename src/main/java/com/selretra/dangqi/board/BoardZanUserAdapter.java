/*
 * Shows a grid of avatars for the users who gave a zan. getView uses a bitmap from the
 * application's in-memory image store keyed by account, or else starts a UserIconWorkerTask. That
 * task reads the image from the shared DiskLruCache, downloading it into the cache on a miss,
 * passes it through ImageUtil.getRoundJiaoImage, stores the result in memory and sets it on the
 * grid view tagged with that account. Running tasks are kept in taskCollection so that
 * cancelAllTasks can cancel them, and fluchCache flushes the disk cache.
 */
package com.selretra.dangqi.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.dto.BoardZanUserDTO;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.FileUtil;
import com.selretra.dangqi.util.ImageUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import libcore.io.DiskLruCache;

public class BoardZanUserAdapter extends BaseAdapter{

	private List<BoardZanUserDTO> gridList;
	private LayoutInflater inflater;
	private DiskLruCache mDiskLruCache;
	private GridView gridView;
	private MyApplication application;
	/**
	 * A task is added when it starts and removed in onPostExecute.
	 */
	private Set<UserIconWorkerTask> taskCollection;
	
	/**
	 * When the application has no disk cache yet it is initialised, and this adapter then reads
	 * the initialised cache again.
	 */
	public BoardZanUserAdapter(Context context,List<BoardZanUserDTO> gridList,GridView gridView) {
		this.gridList=gridList;
		this.inflater=LayoutInflater.from(context);
		this.application=MyApplication.getInstance();
		this.taskCollection=new HashSet<UserIconWorkerTask>();
		this.mDiskLruCache=application.getmDiskLruCache();
		if(mDiskLruCache==null) {
			application.initUserDiskCache();
			this.mDiskLruCache=application.getmDiskLruCache();
		}
		this.gridView=gridView;
	}
	
	@Override
	public int getCount() {
		return gridList.size();
	}

	@Override
	public Object getItem(int position) {
		return gridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.main_board_zan_user_item, null);
			holder.icon=(ImageView) convertView.findViewById(R.id.mbz_item_icon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		BoardZanUserDTO dto=(BoardZanUserDTO) getItem(position);
		//任务完成后按账号查找头像控件
		holder.icon.setTag(dto.getAccount());
		// On a memory hit the bitmap is set at once. Otherwise a recycled view keeps its previous
		// image until the task finishes, or indefinitely when the DTO has no headImg and no task
		// is started.
		Bitmap bitmap=application.getImage(dto.getAccount());
		if(bitmap != null){
			holder.icon.setImageBitmap(bitmap);
		}else{
			if(!BaseUtil.isEmpty(dto.getHeadImg())) {
				UserIconWorkerTask loadTask=new UserIconWorkerTask();
				taskCollection.add(loadTask);
				// Parameters are the download URL, built from HEAD_URL and the small-image path of
				// headImg, and the account, which is used as the disk and memory cache key.
				loadTask.execute(HttpUtil.HEAD_URL+BaseUtil.changeSmallPath(dto.getHeadImg()),dto.getAccount());
			}
		}
		return convertView;
	}
	
	/**
	 * Flushing writes pending DiskLruCache journal entries to disk; an IOException is only
	 * printed.
	 */
	public void fluchCache(){
		if(mDiskLruCache != null){
			try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void cancelAllTasks(){
		if(taskCollection != null){
			for(UserIconWorkerTask task : taskCollection){
				// cancel(false) does not interrupt a running doInBackground; it only stops
				// onPostExecute from being called for that task.
				task.cancel(false);
			}
		}
	}
	
	/**
	 * Only the list reference is replaced; no redraw is requested and running tasks are not
	 * cancelled.
	 */
	public void updateBoardZanAdapter(List<BoardZanUserDTO> list) {
		this.gridList=null;
		this.gridList=list;
	}
	
	class UserIconWorkerTask extends AsyncTask<String, Void, Bitmap> {
		
		private String imageUrl;
		private String account;

		@Override
		protected Bitmap doInBackground(String... params) {
			imageUrl=params[0];//url
			account=params[1];//key
			FileInputStream fileInputStream=null;
			FileDescriptor fileDescriptor=null;
			try {
				// On a miss, one editor writes the download to entry index 0, committing on
				// success and aborting on failure. edit returns null while another edit of the
				// same key is open, in which case the re-read below can still miss and the task
				// returns null.
				DiskLruCache.Snapshot snapShot=mDiskLruCache.get(account);
				if(snapShot==null){
					DiskLruCache.Editor editor=mDiskLruCache.edit(account);
					if(editor != null){
						OutputStream outputStream=editor.newOutputStream(0);
						if(FileUtil.downloadUrlToStream(imageUrl, outputStream)){
							editor.commit();
						}else{
							editor.abort();
						}
					}
					snapShot=mDiskLruCache.get(account);
				}
				if(snapShot != null){
					fileInputStream=(FileInputStream) snapShot.getInputStream(0);
					fileDescriptor=fileInputStream.getFD();
				}
				Bitmap bitmap=null;
				if(fileDescriptor != null){
					bitmap=BitmapFactory.decodeFileDescriptor(fileDescriptor);
				}
				if(bitmap != null){
					// The source bitmap is recycled, and the result of getRoundJiaoImage is cached
					// in memory and returned.
					Bitmap rb=ImageUtil.getRoundJiaoImage(bitmap, 8);
					application.cacheImage(account, rb);
					bitmap.recycle();
					return rb;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// The stream is closed here only when no descriptor was obtained from it.
				if(fileDescriptor == null && fileInputStream != null){
					try {
						fileInputStream.close();
					} catch (IOException e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// The view is found by its account tag rather than held directly, so a row rebound to
			// another account is not overwritten; when no attached view has that tag, nothing is
			// set.
			ImageView imageView=(ImageView) gridView.findViewWithTag(account);
			if(imageView != null && bitmap != null){
				imageView.setImageBitmap(bitmap);
			}
			taskCollection.remove(this);
		}
		
	}
	
	static class ViewHolder{
		ImageView icon;
	}

}
