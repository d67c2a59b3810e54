/*
 * Builds and sends a date invitation for one shop. The cost type and time live in static fields,
 * and the picked friends live in the app-wide selFriendMap. Other screens write these, and
 * onResume reads them back into the summary rows each time this screen comes to the front.
 * onCreate must reset them before those screens open. send checks the message, turns the state
 * into a JSON map plus photo files, and posts them on a worker thread. It then hands the reply
 * back to the UI thread, where sent closes the dialog and either finishes or reports the failure.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.model.PhotoAibum;
import com.selretra.dangqi.model.PhotoItem;
import com.selretra.dangqi.paramater.AddLoveRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a date invitation ("约") in the shop of the "shopRes" extra: a message, up to three photos
 * picked in PhotoActivity (its "paths" result), the cost type and time chosen in MoreSetActivity,
 * and the friends picked in TabLianYiQuanActivity (MyApplication.selFriendMap). It goes to
 * /love/addLove.do as a multipart form (the request in "json", the photos in "files").
 */
public class FaChuYueActivity extends CommonActivity implements View.OnClickListener {

	/** Cost type set by MoreSetActivity: "0" AA, "1" I pay, "2" you treat. */
	public static String costType = "0";
	/** Meeting time set by MoreSetActivity; null means not chosen. */
	public static Date yueDate;

	/**
	 * Indexed by the number in costType: "0" gives index 0, "1" index 1, "2" index 2; onResume
	 * sends any other value to index 0.
	 */
	private static final String[] COST_NAMES = { "AA制", "我买单", "求请客" };
	private static final int PICK_PHOTOS = 1;

	private ShopRes shopRes;
	private EditText content;
	private TextView moreTxt, atTxt, photoTxt;
	private Dialog dialog;
	/**
	 * Holds local file paths from the last PhotoActivity result; while it is empty, send posts no
	 * files.
	 */
	private ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fachu_yue);
		shopRes = (ShopRes) getIntent().getSerializableExtra("shopRes");
		// A new invitation starts with no settings and no friends picked.
		costType = "0";
		yueDate = null;
		// The map is static and shared by the whole app, so picks left over from an earlier
		// invitation would otherwise count here and be sent.
		MyApplication.selFriendMap.clear();
		findViewById();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows what the helper screens have set.
		int type = "1".equals(costType) ? 1 : "2".equals(costType) ? 2 : 0;
		// The two leading spaces keep the time apart from the cost name, for example "AA制  05-20
		// 19:30"; with no time chosen only the cost name shows.
		String time = yueDate == null ? "" : "  " + new SimpleDateFormat("MM-dd HH:mm").format(yueDate);
		moreTxt.setText(COST_NAMES[type] + time);
		// Counts distinct numbers of picked rows in haoyouList, so a pick whose user is not in
		// that list is neither shown nor sent.
		int n = getFriendNos().size();
		atTxt.setText(n == 0 ? "" : n + "人");
		photoTxt.setText(paths.isEmpty() ? "" : paths.size() + "张");
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView) findViewById(R.id.top_right_txt);
		content = (EditText) findViewById(R.id.fcy_content);
		moreTxt = (TextView) findViewById(R.id.fcy_more_txt);
		atTxt = (TextView) findViewById(R.id.fcy_at_txt);
		photoTxt = (TextView) findViewById(R.id.fcy_photo_txt);
	}

	@Override
	protected void initView() {
		titleTxt.setText("发出约");
		rightTxt.setText("发布");
		((TextView) findViewById(R.id.fcy_shop)).setText(shopRes == null ? "" : shopRes.getName());
	}

	public void gotoMoreSet(View v) {
		openActivity(MoreSetActivity.class);
	}

	public void gotoAtFriend(View v) {
		openActivity(TabLianYiQuanActivity.class);
	}

	/** Opens PhotoActivity on the phone's pictures; what it returns replaces the photos picked before. */
	public void gotoPhoto(View v) {
		PhotoAibum aibum = new PhotoAibum("相册");
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// The query can return null when the provider cannot answer; the loop then adds
			// nothing and the empty-album toast follows.
			while (cursor != null && cursor.moveToNext()) {
				aibum.getBitList().add(new PhotoItem(cursor.getInt(0), cursor.getString(1)));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (aibum.getBitList().isEmpty()) {
			BasicDialog.showToast(this, "手机里没有照片");
			return;
		}
		Intent intent = new Intent(this, PhotoActivity.class);
		intent.putExtra("aibum", aibum);
		startActivityForResult(intent, PICK_PHOTOS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTOS && resultCode == RESULT_OK && data != null) {
			// Replaces rather than adds; Android delivers this before onResume, so the photo count
			// shown is already up to date.
			paths = data.getStringArrayListExtra("paths");
		}
	}

	/**
	 * The friends picked, as user numbers. A picked row's friendNo is the friend when the list
	 * holds it (rows of the friends list), else its userNo (rows saved from FriendListDTO).
	 */
	private List<String> getFriendNos() {
		List<String> nos = new ArrayList<String>();
		for (Friend f : MyApplication.haoyouList) {
			// The number recorded falls back to userNo, but the pick is looked up by userNo, so
			// both kinds of row are matched the same way.
			String no = f.getFriendNo() != null ? f.getFriendNo() : f.getUserNo();
			// contains drops repeats: two picked rows carrying the same friendNo give one entry.
			if (Boolean.TRUE.equals(MyApplication.selFriendMap.get(f.getUserNo())) && !nos.contains(no)) {
				nos.add(no);
			}
		}
		return nos;
	}

	/**
	 * Sends the invitation with its photos; success closes the screen.
	 */
	private void send() {
		// Trimmed first, so a message of only spaces counts as empty and nothing is sent.
		String text = content.getText().toString().trim();
		if (BaseUtil.isEmpty(text)) {
			BasicDialog.showToast(this, "说点什么吧");
			return;
		}
		// LinkedHashMap keeps the keys in insertion order in the JSON string.
		Map<String, Object> req = new LinkedHashMap<String, Object>();
		req.put("userNo", util.getUserNo());
		// With no shop extra, an empty shop number is sent rather than skipping the field.
		req.put("shopNo", shopRes == null ? "" : shopRes.getNo());
		req.put("content", text);
		req.put("costType", costType);
		// The date key is left out entirely when no time was chosen.
		if (yueDate != null) {
			req.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(yueDate));
		}
		req.put("friendNos", getFriendNos());
		final String json = GsonUtil.beanTojsonStr(req);
		// Files and JSON are built on the UI thread before the worker starts, so later edits to
		// the screen cannot change what is sent.
		final List<File> files = new ArrayList<File>();
		for (String path : paths) {
			files.add(new File(path));
		}
		dialog = BasicDialog.loadDialog(this, "正在发布").getDialog();
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					// Any exception leaves result null, and sent reports that as a network error.
					result = HttpUtil.post(HttpUtil.BASE_URL + "/love/addLove.do", files, json, "", null, "files");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String reply = result;
				// sent touches the dialog and shows toasts, so it must run back on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sent(reply);
					}
				});
			}
		}).start();
	}

	private void sent(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result == null) {
			BasicDialog.showToast(this, "网络出错啦");
			return;
		}
		AddLoveRes res = GsonUtil.jsonStrToBean(result, AddLoveRes.class);
		// Only code 0 counts as success; an unparsable reply gives null and is treated as failure.
		if (res != null && res.getCode() == 0) {
			BasicDialog.showToast(this, "发布成功");
			// Cleared only on success, so after a failure the picks stay for a retry.
			MyApplication.selFriendMap.clear();
			finish();
		} else {
			BasicDialog.showToast(this, "发布失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		case R.id.top_right_btn:
			send();
			break;
		default:
			break;
		}
	}
}
