/*
 * Collects up to six photos from the camera or the gallery into the static bitMaps and shows them
 * in six fixed slots. A post needs both text and a shop login. send shows a dialog and starts
 * UploadTask, which uploads each photo in key order on a background thread. postMessage then sends
 * the text with the ids in the same order. The dialog field is shared by these steps and is
 * dismissed when the upload fails or when the post finishes. Because bitMaps is static, the photos
 * outlive the screen until a successful post clears them. onResume redraws the slots, so deletions
 * made in the gallery screen show up.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.parameter.AddShopMessageReq;
import com.selretra.dangqi.parameter.AddShopMessageRes;
import com.selretra.dangqi.setting.InitImageWindow;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The approved shop owner's post screen: a text and up to six photos, sent to the Wi-Fis bound to
 * the shop. Each photo is uploaded through /res/uploadImg.do first, then the post goes to
 * /shop/addShopMessage.do with the returned image ids. A picked photo opens ShopSendGalleryActivity,
 * which may delete it from bitMaps.
 */
public class ShopSendActivity extends Activity {

	/** The picked photos, keyed 0..n-1 without gaps (ShopSendGalleryActivity keeps them so). */
	public static HashMap<Integer, Bitmap> bitMaps = new HashMap<Integer, Bitmap>();
	private static final int MAX_IMAGES = 6;
	/**
	 * Slot i of the layout shows bitMaps key i, so this order is the photo order that is sent.
	 */
	private static final int[] IMAGE_IDS = { R.id.sf_image1, R.id.sf_image2, R.id.sf_image3,
			R.id.sf_image4, R.id.sf_image5, R.id.sf_image6 };

	private ImageView[] images = new ImageView[MAX_IMAGES];
	private EditText content;
	private SharePreferenceUtil util;
	/**
	 * Created on each tap of the add slot; itemsOnClick dismisses the latest one.
	 */
	private InitImageWindow menuWindow;
	private File photoFile;
	/**
	 * Shared by send, UploadTask and postMessage so that any of them can close it.
	 */
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_fabu_body);
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		if (util.getPhoneWidth() == 0) {
			BaseUtil.getScreen(this, util);
		}
		content = (EditText) findViewById(R.id.sf_content);
		((Button) findViewById(R.id.sf_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.sf_edit)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ShopSendActivity.this, ShopDetailActivity.class);
				// With NEW_TASK set, the detail screen is started as a new task and not on top of
				// this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		((Button) findViewById(R.id.sf_send)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		for (int i = 0; i < MAX_IMAGES; i++) {
			final int index = i;
			images[i] = (ImageView) findViewById(IMAGE_IDS[i]);
			images[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Slots below the photo count open that photo in the gallery. The add slot,
					// which is the only visible slot past the photos, opens the camera and gallery
					// menu.
					if (index < bitMaps.size()) {
						Intent intent = new Intent(ShopSendActivity.this, ShopSendGalleryActivity.class);
						intent.putExtra("selection", String.valueOf(index));
						startActivity(intent);
					} else {
						menuWindow = new InitImageWindow(ShopSendActivity.this, itemsOnClick);
						menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			});
		}
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws every time the screen returns, because ShopSendGalleryActivity may have removed
		// a photo.
		showImages();
	}

	/**
	 * Shows the picked photos, then the add button in the next free place; later places are hidden.
	 */
	private void showImages() {
		// For example, with 2 photos, slots 0 and 1 show them, slot 2 shows the add picture, and
		// slots 3 to 5 are hidden. With 6 photos, no add slot appears.
		int size = bitMaps.size();
		for (int i = 0; i < MAX_IMAGES; i++) {
			if (i < size) {
				images[i].setImageBitmap(bitMaps.get(i));
				images[i].setVisibility(View.VISIBLE);
			} else if (i == size) {
				images[i].setImageResource(R.drawable.photo);
				images[i].setVisibility(View.VISIBLE);
			} else {
				images[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu is closed before either picker starts.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.look_photo:
				// on the phone's storage, where the camera app can write
				photoFile = new File(MyApplication.getInstance().getSDBasePath(), "shop_photo.jpg");
				photoFile.getParentFile().mkdirs();
				// The old file is removed so that exists() only holds if the camera wrote a new
				// picture.
				photoFile.delete();
				Intent action = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				action.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(action, Constants.LOOK_PHOTO);
				break;
			case R.id.local_photo:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, Constants.LOCAL_PHOTO);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive after six photos are dropped, so there are never more keys than
		// slots.
		if (resultCode != RESULT_OK || bitMaps.size() >= MAX_IMAGES) {
			return;
		}
		Uri uri = null;
		if (requestCode == Constants.LOCAL_PHOTO && data != null) {
			uri = data.getData();
		} else if (requestCode == Constants.LOOK_PHOTO && photoFile != null && photoFile.exists()) {
			uri = Uri.fromFile(photoFile);
		}
		if (uri == null) {
			return;
		}
		try {
			Bitmap bitmap = ImageUtil.getThumbnail(getContentResolver(), uri, util.getPhoneWidth());
			if (bitmap != null) {
				// Only wider pictures are scaled down to the phone width; narrower ones are kept
				// as they are.
				if (bitmap.getWidth() > util.getPhoneWidth()) {
					bitmap = ImageUtil.zoomScaleImageByWidth(bitmap, util.getPhoneWidth());
				}
				// Using the current size as the key keeps keys 0..n-1 with no gaps.
				bitMaps.put(bitMaps.size(), bitmap);
				showImages();
			}
		} catch (Exception e) {
			BasicDialog.showToast(this, "读取图片失败");
		}
	}

	public void send() {
		String text = content.getText().toString().trim();
		if (BaseUtil.isEmpty(text)) {
			BasicDialog.showToast(this, "请输入要发布的内容");
			return;
		}
		if (BaseUtil.isEmpty(util.getShopLoginName())) {
			BasicDialog.showToast(this, "请先登录商家帐号");
			return;
		}
		dialog = BasicDialog.alert(this, "正在发布").getDialog();
		dialog.show();
		// The dialog stays shown while the photos upload and the post is sent.
		new UploadTask(text).execute();
	}

	/**
	 * Uploads the photos one by one; the result is their image ids in order, or null when one
	 * upload fails.
	 */
	class UploadTask extends AsyncTask<Void, Void, List<String>> {
		private String text;

		UploadTask(String text) {
			this.text = text;
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> ids = new ArrayList<String>();
			try {
				// Reads by index 0..size-1, which depends on bitMaps having no gaps in its keys.
				for (int i = 0; i < bitMaps.size(); i++) {
					// Each photo gets its own temporary file, named by shop login and index, and
					// it is deleted after the post.
					File file = new File(getCacheDir(), util.getShopLoginName() + "_" + i + ".jpg");
					OutputStream os = new FileOutputStream(file);
					try {
						bitMaps.get(i).compress(Bitmap.CompressFormat.JPEG, 90, os);
					} finally {
						os.close();
					}
					String reply = HttpUtil.post(HttpUtil.BASE_URL + "/res/uploadImg.do",
							Collections.singletonList(file), "", null);
					file.delete();
					JSONObject json = new JSONObject(reply);
					// A single bad reply ends the whole task with null, and ids of photos already
					// uploaded are not used.
					if (!"0".equals(json.optString("code")) || BaseUtil.isEmpty(json.optString("obj"))) {
						return null;
					}
					ids.add(json.optString("obj"));
				}
			} catch (Exception e) {
				return null;
			}
			return ids;
		}

		@Override
		protected void onPostExecute(List<String> ids) {
			if (ids == null) {
				dismissDialog();
				BasicDialog.showToast(ShopSendActivity.this, "图片上传失败");
			} else {
				postMessage(text, ids);
			}
		}
	}

	private void postMessage(String text, List<String> ids) {
		AddShopMessageReq req = new AddShopMessageReq();
		req.setShopUserNo(util.getShopLoginName());
		req.setContent(text);
		// Ids fill the six image fields in order, and the rest are null. For example, 2 ids set
		// one and two, and three to six stay null.
		req.setImageOne(ids.size() > 0 ? ids.get(0) : null);
		req.setImageTwo(ids.size() > 1 ? ids.get(1) : null);
		req.setImageThree(ids.size() > 2 ? ids.get(2) : null);
		req.setImageFour(ids.size() > 3 ? ids.get(3) : null);
		req.setImageFive(ids.size() > 4 ? ids.get(4) : null);
		req.setImageSix(ids.size() > 5 ? ids.get(5) : null);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/shop/addShopMessage.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						AddShopMessageRes res = GsonUtil.jsonStrToBean(s, AddShopMessageRes.class);
						if (res != null && Constants.SUCCESS == res.getCode()) {
							BasicDialog.showToast(ShopSendActivity.this, "发布成功");
							// After success, the text and photos are reset and the slots are
							// redrawn with only the add slot showing.
							content.setText("");
							clearImages();
							showImages();
						} else {
							BasicDialog.showToast(ShopSendActivity.this,
									res == null || BaseUtil.isEmpty(res.getError()) ? "发布失败" : res.getError());
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						BasicDialog.showToast(ShopSendActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissDialog();
					}
				});
	}

	private void dismissDialog() {
		// Null before the first send; the isShowing check keeps an already-closed dialog from
		// being dismissed again.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Recycles and forgets the picked photos. */
	private static void clearImages() {
		// The bitmaps are recycled before the map is cleared, so no slot may show them after this
		// call.
		for (Bitmap b : bitMaps.values()) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bitMaps.clear();
	}
}
