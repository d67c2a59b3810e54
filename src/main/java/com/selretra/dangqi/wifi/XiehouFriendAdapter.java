/*
 * Builds list rows for friends, each with a head image, a display name and a remark. The head
 * image is found in order: the application's memory cache by account, then <account>.png in the SD
 * base path (rounded and cached), then a download by FriendIconTask that saves, rounds, caches and
 * redraws. While the busy flag is set, only the memory cache is used. The name prefers the friend
 * remark over the nickname, and an empty remark falls back to fixed text.
 */
package com.selretra.dangqi.wifi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.ImageUtil;

import java.io.IOException;
import java.util.List;

public class XiehouFriendAdapter extends BaseAdapter {

	/**
	 * The activity's list object, replaced only through friendUpdata.
	 */
	private List<Friend> list;
	private LayoutInflater inflater;
	private MyApplication application;
	private String basePath;
	/**
	 * Set by the activity from the scroll state; true means rows skip disk reads and downloads.
	 */
	private boolean fBusy = false;

	public XiehouFriendAdapter(Context context, List<Friend> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		application = MyApplication.getInstance();
		basePath = application.getSDBasePath();
	}

	public void setFlagBusy(boolean fBusy) {
		this.fBusy = fBusy;
	}

	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int posi) {
		return list.get(posi);
	}

	@Override
	public long getItemId(int posi) {
		return posi;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoler holer = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xiehou_friend_item, null);
			holer = new ViewHoler();

			holer.f_headImg = (ImageView) convertView
					.findViewById(R.id.g_item_icon);
			holer.f_nickName = (TextView) convertView
					.findViewById(R.id.g_item_nice);
			holer.f_remark = (TextView) convertView
					.findViewById(R.id.g_item_remark);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
			// Recycled rows are reset to the default icon and empty text so a row never shows the
			// previous friend's image while its own loads.
			resetViewHolder(holer);
		}
		Friend friend = list.get(position);

		if (!fBusy) {
			Bitmap bitmap = application.getImage(friend.getAccount());
			if (bitmap != null) {
				holer.f_headImg.setImageBitmap(bitmap);
			} else {
				try {
					Bitmap iconBitmap = ImageUtil.readIcon(basePath,
							friend.getAccount() + ".png");
					if (iconBitmap != null) {
						Bitmap roundBitmap = ImageUtil.getRoundJiaoImage(
								iconBitmap, 8);
						holer.f_headImg.setImageBitmap(roundBitmap);
						application.cacheImage(friend.getAccount(), roundBitmap);
						// The unrounded bitmap from disk is freed; the rounded copy stays in the
						// row and the cache.
						iconBitmap.recycle();
					} else {
						String url = friend.getHeadImg();
						// A friend with no head image URL keeps the default icon.
						if (!BaseUtil.isEmpty(url)) {
							FriendIconTask task = new FriendIconTask();
							task.execute(
									HttpUtil.HEAD_URL
											+ BaseUtil.changeSmallPath(url),
									friend.getAccount());
						}
					}
				} catch (Exception e) {
					// Any error while reading or rounding is printed and the row keeps the default
					// icon.
					e.printStackTrace();
				}
			}
		} else {
			Bitmap bitmap = application.getImage(friend.getAccount());
			if (bitmap != null) {
				holer.f_headImg.setImageBitmap(bitmap);
			}
		}
		if (!BaseUtil.isEmpty(friend.getFriendRemark())) {
			holer.f_nickName.setText(friend.getFriendRemark());
		} else {
			holer.f_nickName.setText(friend.getNickName());
		}
		if (!BaseUtil.isEmpty(friend.getRemark())) {
			holer.f_remark.setText(friend.getRemark());
		} else {
			holer.f_remark.setText("勿喜欢勿赞！");
		}
		return convertView;
	}

	static class ViewHoler {
		ImageView f_headImg;
		TextView f_nickName;
		TextView f_remark;
	}

	protected void resetViewHolder(ViewHoler v) {
		v.f_headImg.setImageResource(R.drawable.default_icon);
		v.f_nickName.setText(null);
		v.f_remark.setText(null);
	}

	/**
	 * Only replaces the reference; the caller must notify afterwards, as setAdapterData does.
	 */
	public void friendUpdata(List<Friend> list) {
		this.list = null;
		this.list = list;
	}

	class FriendIconTask extends AsyncTask<Object, Void, Bitmap> {

		/**
		 * Set in doInBackground from the second parameter and read in onPostExecute to name the
		 * file and cache key.
		 */
		String account;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Bitmap doInBackground(Object... params) {
			String url = (String) params[0];
			account = (String) params[1];
			Bitmap bitmap = null;
			if (!BaseUtil.isEmpty(url)) {
				bitmap = ImageUtil.loadImage(url);
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap resultBitmap) {
			if (resultBitmap != null) {
				try {
					// Writes the same <account>.png that getView reads as its second source.
					ImageUtil.saveFileToSdCard(resultBitmap, basePath, account
							+ ".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap roundBitmap = ImageUtil.getRoundJiaoImage(resultBitmap,
						8);
				application.cacheImage(account, roundBitmap);
				resultBitmap.recycle();
				setFlagBusy(true);
				// Redrawing makes getView pick the new image up from the memory cache.
				notifyDataSetChanged();
			}
		}
	}

}
