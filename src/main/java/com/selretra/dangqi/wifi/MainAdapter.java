/*
 * Feeds a ListView of Friend rows: getView fills a recycled row holder with name, age, score,
 * remark, location and elapsed time, and starts loading the avatar. Avatars are taken first from
 * the application image cache, keyed by account. On a miss, and only while the busy flag is off, a
 * BitmapWorkerTask reads the disk LRU cache, downloading into it when the entry is absent. The
 * task then rounds the corners, stores the result in the application cache and posts it to
 * whichever ImageView in the list still carries that account as its tag. The caller drives
 * setFlagBusy, cancelAllTasks and fluchCache.
 */
package com.selretra.dangqi.wifi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.FileUtil;
import com.selretra.dangqi.util.ImageUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import libcore.io.DiskLruCache;

/**
 * 首页adapter
 * 
 */
public class MainAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Friend> list;
	/**
	 * Reference time for every elapsed-time label, so all rows measure against the same moment; it
	 * is reset in friendUpdata.
	 */
	private Date d;
	private DiskLruCache mDiskLruCache;
	private MyApplication application;
	/**
	 * Tasks are added when started and removed in onPostExecute; cancelAllTasks walks this set.
	 */
	private Set<BitmapWorkerTask> taskCollection;
	/**
	 * While true, loadBitmaps only shows already cached avatars and starts no downloads.
	 */
	private boolean mBusy = false;
	private ListView listView;

	public MainAdapter(Context context, List<Friend> list, ListView listView) {
		this.list = list;
		d = new Date();
		inflater = LayoutInflater.from(context);
		application = MyApplication.getInstance();
		taskCollection = new HashSet<BitmapWorkerTask>();
		// 获取图片磁盘缓存
		mDiskLruCache = application.getmDiskLruCache();
		// The disk cache may not exist yet, so it is initialised once and fetched again.
		if (mDiskLruCache == null) {
			// 调用方法磁盘缓存
			application.initUserDiskCache();
			mDiskLruCache = application.getmDiskLruCache();
		}
		this.listView = listView;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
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
		ViewHoler vh = null;
		final Friend friend = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_item, null);
			vh = new ViewHoler();
			vh.m_headImg = (ImageView) convertView
					.findViewById(R.id.m_item_icon); // 头像
			vh.m_nickName = (TextView) convertView
					.findViewById(R.id.m_item_nice); // 好友昵称
			vh.m_score = (TextView) convertView.findViewById(R.id.m_item_score); // 好友积分
			vh.m_age = (TextView) convertView.findViewById(R.id.m_item_age); // 好友年龄
			vh.m_remark = (TextView) convertView.findViewById(R.id.m_item_remark); // 好友动态
			vh.m_address = (TextView) convertView
					.findViewById(R.id.m_item_address); // 好友所在位置
			vh.m_date = (TextView) convertView.findViewById(R.id.m_item_date); // 好友分享距离现在时间
			convertView.setTag(vh);
		} else {
			vh = (ViewHoler) convertView.getTag();
			// Clearing a recycled row matters because some fields are not always set below:
			// nickname when both names are empty, date when it is empty.
			resetViewHolder(vh);
		}
		// The tag lets onPostExecute find this view with findViewWithTag; once the row is
		// re-tagged for another friend, a late result for the old account no longer lands here.
		vh.m_headImg.setTag(friend.getAccount()); // 对ImageView设置账号标识
		// 头像
		loadBitmaps(vh.m_headImg, friend.getAccount(), friend.getHeadImg(),
				mBusy);

		// The remark name takes priority over the nickname, and anything longer than 10 characters
		// is cut. For example, a 12-character name shows its first 10 characters plus "...".
		if (!BaseUtil.isEmpty(friend.getFriendRemark())) {
			if (friend.getFriendRemark().length() > 10) {
				vh.m_nickName.setText(friend.getFriendRemark().substring(0, 10)
						+ "...");
			} else {
				vh.m_nickName.setText(friend.getFriendRemark());
			}
		} else if (!BaseUtil.isEmpty(friend.getNickName())) {
			if (friend.getNickName().length() > 10) {
				vh.m_nickName.setText(friend.getNickName().substring(0, 10)
						+ "...");
			} else {
				vh.m_nickName.setText(friend.getNickName());
			}
		}
		// Sex 1 gets the sex_m background and any other value gets sex_w; a null age shows empty
		// text.
		if (friend.getSex() == 1) {
			vh.m_age.setBackgroundResource(R.drawable.sex_m);
			if (friend.getAge() != null) {
				vh.m_age.setText("" + friend.getAge());
			} else {
				vh.m_age.setText("");
			}
		} else {
			vh.m_age.setBackgroundResource(R.drawable.sex_w);
			if (friend.getAge() != null) {
				vh.m_age.setText("" + friend.getAge());
			} else {
				vh.m_age.setText("");
			}
		}
		// 积分
		if ("1".equals(friend.getIsOne())) {
			// Only an isOne of "1" selects isone_no; any other value, null included, selects
			// isone_yes.
			vh.m_score.setBackgroundResource(R.drawable.isone_no);
		} else {
			vh.m_score.setBackgroundResource(R.drawable.isone_yes);
		}

		if (friend.getScore() != null) {
			vh.m_score.setText("" + friend.getScore());
		} else {
			vh.m_score.setText("0");
		}
		// 心情
		if (!BaseUtil.isEmpty(friend.getRemark())) {
			vh.m_remark.setText(friend.getRemark());
		} else {
			vh.m_remark.setText("勿喜欢勿赞！");
		}
		vh.m_address.setText(friend.getShareShop());
		if (!BaseUtil.isEmpty(friend.getDate())) {
			// 计算分享用时
			vh.m_date.setText(DateUtil.dateDiffByString(friend.getDate(), d));
		}
		return convertView;
	}

	/**
	 * 加载头像Bitmap对象。先在内存缓存中查找，
	 * 找不到且列表不忙时开启异步任务去下载图片。
	 */
	public void loadBitmaps(ImageView imageView, String account,
			String headImgUrl, boolean mBusy) {
		// When not busy, a cache hit is shown at once and a miss with a non-empty URL starts a
		// download of the small-size path. When busy, a miss leaves the default icon until the row
		// is bound again with busy off.
		if (!mBusy) {
			Bitmap bitmap = application.getImage(account);
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else if (!BaseUtil.isEmpty(headImgUrl)) {
				BitmapWorkerTask task = new BitmapWorkerTask();
				taskCollection.add(task);
				// Parameter order is URL first, account second, matching doInBackground.
				task.execute(HttpUtil.HEAD_URL
						+ BaseUtil.changeSmallPath(headImgUrl), account);
			}
		} else {
			Bitmap bitmap = application.getImage(account);
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Runs the disk-cache-or-download lookup off the UI thread and hands the rounded avatar back
	 * on the UI thread.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * 图片的URL地址
		 */
		private String imageUrl;

		private String account;

		@Override
		protected Bitmap doInBackground(String... params) {
			imageUrl = params[0];
			account = params[1];
			FileDescriptor fileDescriptor = null;
			FileInputStream fileInputStream = null;
			DiskLruCache.Snapshot snapShot = null;
			try {
				// 查找账号对应的缓存
				snapShot = mDiskLruCache.get(account);
				if (snapShot == null) {
					// 如果没有找到对应的缓存，则准备从网络上请求数据，并写入缓存
					DiskLruCache.Editor editor = mDiskLruCache.edit(account);
					// DiskLruCache.edit returns null while another edit of the same key is open;
					// the download is then skipped and the second lookup takes whatever is there.
					if (editor != null) {
						OutputStream outputStream = editor.newOutputStream(0);
						// Commit only after a full download; abort discards the partial file so a
						// failed download never becomes a cache entry.
						if (FileUtil
								.downloadUrlToStream(imageUrl, outputStream)) {
							editor.commit();
						} else {
							editor.abort();
						}
					}
					// 缓存被写入后，再次查找key对应的缓存
					snapShot = mDiskLruCache.get(account);
				}
				// The snapshot can still be null here after a failed download, in which case no
				// bitmap is decoded and the task returns null.
				if (snapShot != null) {
					fileInputStream = (FileInputStream) snapShot
							.getInputStream(0);
					fileDescriptor = fileInputStream.getFD();
				}
				// 将缓存数据解析成Bitmap对象
				Bitmap bitmap = null;
				if (fileDescriptor != null) {
					bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
				}
				if (bitmap != null) {
					// Corners are rounded with radius 8; only the rounded copy is cached and
					// returned, and the decoded original is recycled.
					Bitmap rb = ImageUtil.getRoundJiaoImage(bitmap, 8);
					// 将Bitmap对象添加到内存缓存当中
					application.cacheImage(account, rb);
					bitmap.recycle();
					return rb;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream and the snapshot are closed once decoding is done.
				try {
					if (fileInputStream != null) {
						fileInputStream.close();
					}
					if (snapShot != null) {
						snapShot.close();
					}
				} catch (IOException e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// 根据Tag找到相应的ImageView控件，将下载好的图片显示出来。
			ImageView imageView = (ImageView) listView.findViewWithTag(account);
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			taskCollection.remove(this);
		}
	}

	/**
	 * Puts back the default avatar and clears every text field before a row is rebound.
	 */
	protected void resetViewHolder(ViewHoler vh) {
		vh.m_headImg.setImageResource(R.drawable.default_icon);
		vh.m_nickName.setText(null);
		vh.m_age.setText(null);
		vh.m_score.setText(null);
		vh.m_remark.setText(null);
		vh.m_address.setText(null);
		vh.m_date.setText(null);
	}

	static class ViewHoler {
		ImageView m_headImg;
		TextView m_nickName;
		TextView m_score;
		TextView m_age;
		TextView m_remark;
		TextView m_address;
		TextView m_date;
	}

	/**
	 * 将磁盘缓存的操作记录同步到日志文件
	 */
	public void fluchCache() {
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取消所有正在下载或等待下载的任务。
	 */
	public void cancelAllTasks() {
		if (taskCollection != null) {
			// cancel(false) does not interrupt a running doInBackground; a cancelled task gets
			// onCancelled instead of onPostExecute, so it sets no image.
			for (BitmapWorkerTask task : taskCollection) {
				task.cancel(false);
			}
		}
	}

	/**
	 * 更新好友数据
	 * 
	 * @param list
	 */
	public void friendUpdata(List<Friend> list) {
		// Swaps the data and resets the reference time without notifying the ListView, so the
		// caller must request a redraw.
		this.list = null;
		this.list = list;
		d = new Date();
	}
}
