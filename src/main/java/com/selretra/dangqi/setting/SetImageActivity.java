/*
 * Lets the user replace their own head image by taking a photo or picking one from the gallery.
 * The picture is reduced to the stored cut width and handed to the crop screen through the static
 * srcBitmap. The crop screen then calls uploadHeadImage on the live instance. That method sends
 * the JPEG in a background task, and saveHeadImg then sends the returned id in a second, async
 * request. Only when that second request succeeds does keepLocally refresh the files, caches and
 * avatar. The camera path needs photoFile to be set when the camera is launched, so that the file
 * can be read back in onActivityResult.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.parameter.BaseRes;
import com.selretra.dangqi.parameter.UserReq;
import com.selretra.dangqi.service.FriendService;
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
import java.util.Collections;

/**
 * Changes the own head image from the profile: a bottom panel (camera, gallery, cancel) over the
 * profile. The picture goes to SetCutImageActivity (flag "setimage"), which calls
 * uploadHeadImage with the cut square: it is uploaded through /res/uploadImg.do, stored as the
 * profile's headImg through /user/update.do, saved and cached like the first-run image, and shown
 * in the profile's avatar (Constants.ME_ICON).
 */
public class SetImageActivity extends Activity {

	/**
	 * Lets the crop screen reach this screen to call uploadHeadImage; onDestroy sets it back to
	 * null when the screen that set it goes away.
	 */
	public static SetImageActivity instance;
	/** The picture handed to the crop screen, then the cut square it hands back. */
	public static Bitmap srcBitmap;

	private SharePreferenceUtil util;
	private MyApplication application;
	private File photoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_image_body);
		instance = this;
		// Stores the account, the cut width and the phone width that the methods below read.
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		application = MyApplication.getInstance();
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.look_photo:
					// on the phone's storage, where the camera app can write
					photoFile = new File(application.getSDBasePath(), "head_photo.jpg");
					photoFile.getParentFile().mkdirs();
					// The old file is deleted first, so photoFile.exists() in onActivityResult
					// only holds if the camera wrote a new picture.
					photoFile.delete();
					Intent action = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT set, the full picture goes to photoFile, which is why the
					// LOOK_PHOTO result is read from that file and not from data.
					action.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					startActivityForResult(action, Constants.LOOK_PHOTO);
					break;
				case R.id.local_photo:
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, Constants.LOCAL_PHOTO);
					break;
				// Reached by both the cancel button and the background.
				default:
					finish();
					break;
				}
			}
		};
		findViewById(R.id.look_photo).setOnClickListener(click);
		findViewById(R.id.local_photo).setOnClickListener(click);
		findViewById(R.id.cancel_photo).setOnClickListener(click);
		// A tap beside the panel closes the screen like cancel.
		findViewById(R.id.set_image_bg).setOnClickListener(click);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only when it still points here, so a newer screen's reference is not
		// wiped.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = null;
		// A gallery result carries its Uri in data; a camera result is found through photoFile
		// instead.
		if (requestCode == Constants.LOCAL_PHOTO && data != null) {
			uri = data.getData();
		} else if (requestCode == Constants.LOOK_PHOTO && photoFile != null && photoFile.exists()) {
			uri = Uri.fromFile(photoFile);
		}
		if (uri == null) {
			return;
		}
		// A zero cut width is never used: BaseUtil.getScreen is run with util before the width is
		// passed to the thumbnail and scaling steps.
		if (util.getCutIconWidth() == 0) {
			BaseUtil.getScreen(this, util);
		}
		try {
			Bitmap bitmap = ImageUtil.getThumbnail(getContentResolver(), uri, util.getCutIconWidth());
			if (bitmap == null) {
				BasicDialog.showToast(this, "读取图片失败");
				return;
			}
			// The result is kept in the static field, since the crop screen reads it from there
			// and not from the intent.
			srcBitmap = ImageUtil.zoomScaleImageByWidth(bitmap, util.getCutIconWidth());
			Intent i = new Intent(this, SetCutImageActivity.class);
			// Tells SetCutImageActivity which caller opened it.
			i.putExtra("flag", "setimage");
			startActivity(i);
		} catch (Exception e) {
			BasicDialog.showToast(this, "读取图片失败");
		}
	}

	/**
	 * Uploads srcBitmap as the own head image (called by SetCutImageActivity).
	 */
	public void uploadHeadImage() {
		final String meNo = util.getCurrentAccount();
		// Local copies keep the task working on the same picture and account even if srcBitmap
		// changes during the upload.
		final Bitmap head = srcBitmap;
		if (head == null || BaseUtil.isEmpty(meNo)) {
			return;
		}
		final Dialog dialog = BasicDialog.alert(this, "头像上传中...").getDialog();
		dialog.show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// The file is named after the account and written to the private cache, then
					// deleted once the post returns.
					File file = new File(getCacheDir(), meNo + ".jpg");
					OutputStream os = new FileOutputStream(file);
					try {
						head.compress(Bitmap.CompressFormat.JPEG, 90, os);
					} finally {
						os.close();
					}
					String reply = HttpUtil.post(HttpUtil.BASE_URL + "/res/uploadImg.do",
							Collections.singletonList(file), "", null);
					file.delete();
					JSONObject json = new JSONObject(reply);
					// A code of "0" means success and obj holds the image id; any other reply or
					// exception gives null, which onPostExecute reports.
					return "0".equals(json.optString("code")) ? json.optString("obj") : null;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String headImg) {
				if (BaseUtil.isEmpty(headImg)) {
					dialog.dismiss();
					BasicDialog.showToast(SetImageActivity.this, "上传失败");
					return;
				}
				// The dialog is passed on and stays shown until the second request finishes.
				saveHeadImg(meNo, headImg, head, dialog);
			}
		}.execute();
	}

	private void saveHeadImg(final String meNo, final String headImg, final Bitmap head, final Dialog dialog) {
		UserReq req = new UserReq();
		req.setAccount(meNo);
		req.setHeadImg(headImg);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/user/update.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						BaseRes res = GsonUtil.jsonStrToBean(s, BaseRes.class);
						if (res != null && Constants.SUCCESS == res.getCode()) {
							// The order is: preference, then the friend row whose both numbers are
							// the own account, then local copies, and finally the screen closes.
							util.setCurrentHeadImg(headImg);
							new FriendService(SetImageActivity.this).updateFriendHeadUrl(meNo, meNo, headImg);
							keepLocally(meNo, head);
							BasicDialog.showToast(SetImageActivity.this, "设置成功");
							finish();
						} else {
							BasicDialog.showToast(SetImageActivity.this, "保存失败");
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						BasicDialog.showToast(SetImageActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the dialog is dismissed in every
						// case.
						super.onFinish();
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Saves the big and the 100x100 icon to the SD folder and caches the same three forms the
	 * first-run screen caches (account, account-big, account-big-r).
	 */
	private void keepLocally(String meNo, Bitmap head) {
		// The 100x100 copy becomes the small saved icon and the rounded small cache entry.
		Bitmap small = Bitmap.createScaledBitmap(head, 100, 100, true);
		try {
			ImageUtil.saveTwoIconToSD(head, small, application.getSDBasePath(), meNo);
		} catch (Exception e) {
			// A failed save is only printed, and caching still goes ahead.
			e.printStackTrace();
		}
		Bitmap roundBig = ImageUtil.getRoundImage(head);
		application.cacheImage(meNo + "-big", ImageUtil.zoomScaleImageByWidth(head, util.getPhoneWidth()));
		application.cacheImage(meNo + "-big-r", roundBig);
		application.cacheImage(meNo, ImageUtil.getRoundJiaoImage(small, 8));
		// Null when no profile avatar view is registered; then only the caches change.
		if (Constants.ME_ICON != null) {
			Constants.ME_ICON.setImageBitmap(roundBig);
		}
	}
}
