/*
 * Builds the album list from the device's media store and runs the pick flow. getData fills list
 * once in initView, and the adapter and onItemClick read that same list by position. A tapped
 * album goes to XiangceDetailActivity for a result. onActivityResult then either hands that result
 * back to this screen's caller, or moves the picks into ZanchengFabuActivity's static list and
 * opens it; both paths close this screen.
 */
package com.selretra.dangqi.activity.setting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.wode.ZanchengFabuActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dto.Xiangce;
import com.selretra.dangqi.dto.XiangceDetail;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the phone's photo albums; an album opens XiangceDetailActivity to pick photos. With flag
 * "fabu" the picked "list" goes back to the caller as RESULT_OK; with flag "tab" the picks are added
 * to ZanchengFabuActivity's list and the publish screen opens. "count" is the number of photos
 * already picked.
 */
public class XiangceActivity extends CommonActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView lv;
	/**
	 * Albums in display order; filled only by getData and read by position by the adapter and
	 * onItemClick.
	 */
	private List<Xiangce> list = new ArrayList<Xiangce>();
	/**
	 * "tab", or anything else including null, which takes the hand-back path.
	 */
	private String flag;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangce);
		flag = getIntent().getStringExtra("flag");
		count = getIntent().getIntExtra("count", 0);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods_icon);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		lv = (ListView) findViewById(R.id.xc_lv);
	}

	@Override
	protected void initView() {
		titleTxt.setText("相册");
		getData();
		lv.setAdapter(new XiangceAdapter());
		lv.setOnItemClickListener(this);
	}

	/**
	 * Groups the images of the media store by album, newest first.
	 */
	@Override
	protected void getData() {
		// Clearing first keeps a second call from adding every album twice.
		list.clear();
		// A LinkedHashMap keeps albums in the order their first row arrives. With rows sorted
		// newest first, an album's place follows its newest photo, and its own list also runs
		// newest first.
		Map<String, Xiangce> albums = new LinkedHashMap<String, Xiangce>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				String name = cursor.getString(1);
				// Rows without a file path are skipped, so every album holds at least one photo.
				if (path == null) {
					continue;
				}
				Xiangce album = albums.get(name);
				if (album == null) {
					album = new Xiangce();
					// A null bucket name is kept as its own key and shown as an empty name.
					album.setName(name == null ? "" : name);
					album.setDetailList(new ArrayList<XiangceDetail>());
					albums.put(name, album);
				}
				album.getDetailList().add(new XiangceDetail(path));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		list.addAll(albums.values());
		if (list.isEmpty()) {
			initBaseDataNull();
			visiableBaseDataNull(R.drawable.data_null_zc, "手机里没有照片", false, "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, XiangceDetailActivity.class);
		intent.putExtra("xiangche", list.get(position));
		intent.putExtra("count", count);
		startActivityForResult(intent, Constants.LOCAL_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other requests, a cancel or a result without data leave this screen open.
		if (requestCode != Constants.LOCAL_PHOTO || resultCode != RESULT_OK || data == null) {
			return;
		}
		if ("tab".equals(flag)) {
			@SuppressWarnings("unchecked")
			ArrayList<XiangceDetail> picked = (ArrayList<XiangceDetail>) data.getSerializableExtra("list");
			if (picked != null) {
				// Picks are appended, so photos already in the static list stay.
				ZanchengFabuActivity.currentList.addAll(picked);
			}
			openActivity(ZanchengFabuActivity.class);
		} else {
			// The detail screen's intent, with its "list", goes back unchanged.
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/** One row per album: newest photo, name and photo count. */
	private class XiangceAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = LayoutInflater.from(XiangceActivity.this).inflate(R.layout.item_xiangce, parent, false);
			}
			Xiangce album = list.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.i_xc_icon);
			TextView name = (TextView) convertView.findViewById(R.id.i_xc_name);
			TextView num = (TextView) convertView.findViewById(R.id.i_xc_count);
			name.setText(album.getName());
			num.setText(album.getDetailList().size() + "张");
			// get(0) is the album's newest photo and always exists, since getData never makes an
			// empty album.
			imageLoader.displayImage("file://" + album.getDetailList().get(0).getPath(), icon, options);
			return convertView;
		}
	}
}
