/*
 * Lets the user replace their avatar. Tapping the icon opens a bottom PhotoWindow whose items
 * start either the gallery picker or the camera, and the camera writes its shot to temp.png under
 * Constants.ICON_PATH. onActivityResult decodes the image, reads its orientation, scales it to the
 * crop width, rotates it, stores it in the MyApplication instance and starts CutImageActivity.
 * That stored bitmap is the shared state: onResume shows it if set and otherwise loads the saved
 * head image. The confirm branch uploads it as a multipart POST in an AsyncTask, and a reply code
 * of "0" saves the returned name, clears the bitmap and finishes.
 */
package com.selretra.dangqi.activity;

import com.selretra.dangqi.activity.login.CutImageActivity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.AndroidUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.view.PhotoWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WoDeSetPersonalTxActivity extends CommonActivity implements OnClickListener{


	/**
	 * Holds the pending icon bitmap, which this screen, CutImageActivity and the upload task all
	 * read or replace.
	 */
	private MyApplication application;

	private ImageView icon;
	/**
	 * Kept as a field so itemsOnClick can dismiss the same window that openPhotoWindow showed.
	 */
	private PhotoWindow photoWin;
	// 拍照得到的文件
	private File file = null;
	// 图片旋转的角度
	private int degess = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_personal_tx);		
		findViewById();
		initView();

		application = MyApplication.getInstance();

		// imageLoader and options are set here, and onResume, which runs after onCreate, may call
		// getData, which uses both.
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundDisplayOptions(true);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume also runs when returning from CutImageActivity, so a bitmap left in application
		// is shown instead of reloading the saved head image.
		if (application.getIconBitmap() != null) {
			icon.setImageBitmap(ImageUtil.getRoundImage(application.getIconBitmap()));
		} else {
			getData();
		}
	}

	
	@Override
	protected void findViewById() {
		// Title按钮
		titleTxt = (TextView) findViewById(R.id.base_title);
		// 返回按钮
		backTxt = (TextView) findViewById(R.id.btn_back_txt);
		// 菜单按钮
		rightTxt = (TextView) findViewById(R.id.btn_right_txt);

		icon = (ImageView) findViewById(R.id.set_tx_icon);

	}

	@Override
	protected void initView() {
		icon.setOnClickListener(this);
		// Removing the background makes the back button show as plain text.
		backTxt.setBackgroundResource(0);
		titleTxt.setText("设置头像");
		backTxt.setText("取消");
		rightTxt.setText("完成");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Discarding the pending bitmap means a later visit goes back to showing the stored
			// head image.
			application.setIconBitmap(null);
			finish();
			break;

		case R.id.set_tx_icon:
			openPhotoWindow(v);
			break;
		case R.id.btn_gn:
			// A null bitmap means no new picture was chosen, so there is nothing to upload.
			if (application.getIconBitmap() != null) {
				uploadUserHead();
			} else {
				BasicDialog.showToast(this, "喵，没变哦！");
			}
			break;

		default:
			break;
		}

	}

	/*
	 * 底部打开选择图片的window
	 */
	public void openPhotoWindow(View v) {
		photoWin = new PhotoWindow(this, itemsOnClick);
		// 显示窗口
		photoWin.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			photoWin.dismiss();
			switch (v.getId()) {
			case R.id.local_photo:
				gotoSetTxLoacl();
				break;
			case R.id.look_photo:
				gotoSetTxPhoto();
				break;
			default:
				break;
			}

		}

	};
	
	@Override
	protected void getData() {
		// Both a local path under ICON_PATH and the remote HEAD_URL are built from the same stored
		// head image name.
		loadRoundBitmap(imageLoader, Constants.ICON_PATH+util.getHeadImg(), HttpUtil.HEAD_URL +util.getHeadImg(), icon, options);

	}

	/**
	 * 打开本地相册
	 */
	public void gotoSetTxLoacl() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*"); 
		// 开启一个带有返回值的Activity，请求码为LOCAL_PHOTO
		startActivityForResult(intent, Constants.LOCAL_PHOTO);
	}

	/**
	 * 打开相机拍照
	 */
	public void gotoSetTxPhoto() {
		File dir = new File(Constants.ICON_PATH);
		if (!dir.exists()) {// 若文件夹不存在则创建
			dir.mkdirs();
		}
		// The same temp.png is reused for every shot: it is deleted and recreated empty, and kept
		// in a field so onActivityResult can build its URI instead of reading the returned Intent.
		file = new File(Constants.ICON_PATH, "temp.png");
		file.delete();
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		// 开启一个带有返回值的intent，requestCode为LOOK_PHOTO
		startActivityForResult(intent, Constants.LOOK_PHOTO);
	}

	
	/**
	 * onActivityResult回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes are ignored.
		if ((requestCode == Constants.LOCAL_PHOTO || requestCode == Constants.LOOK_PHOTO) && resultCode == RESULT_OK) {
			Uri uri = null;
			if (requestCode == Constants.LOCAL_PHOTO) {
				if (data != null) {
					uri = data.getData();
				}
			} else if (requestCode == Constants.LOOK_PHOTO) {
				if (file != null) {
					uri = Uri.fromFile(file);
				}
			}
			if (uri != null) {
				// The orientation is read before decoding, because the decoded
				// bitmap carries no rotation of its own.
				if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
					degess = getContentOrientation(uri);
				} else {
					degess = AndroidUtil.getExifOrientation(uri.getPath());
				}
				ContentResolver resolver = getContentResolver();
				try {
					/** 使用ContentProvider通过URI获取原始图片 */
					// 得到bitmap后旋转
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, uri);
					if (photo != null) {
						// 先判断是否有裁剪宽度
						if (util.getCutIconWidth() == 0) {
							AndroidUtil.getScreen(this, util);
						}
						// 再将大bitmap整理裁剪成成小bitmap
						if (photo.getWidth() != util.getCutIconWidth()) {
							application.setIconBitmap(
									ImageUtil.zoomScaleImageByWidth(photo, util.getCutIconWidth()));
							photo.recycle();
						} else {
							application.setIconBitmap(photo);
						}
						// degess is in degrees. Rotation is applied to the already scaled bitmap,
						// and 0 skips it.
						if (degess != 0) {
							application.setIconBitmap(ImageUtil.rotateImage(application.getIconBitmap(), degess));
						}
						// 跳到裁剪界面
						Intent intent = new Intent(this, CutImageActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Queries only the ORIENTATION column and returns the first row's value. It returns 0 when
	 * there is no cursor or row or the query throws. The cursor is closed in finally on every
	 * path.
	 */
	private int getContentOrientation(Uri uri) {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public void uploadUserHead(){
		// The loading dialog is shown on the UI thread in onPreExecute, the network work runs in
		// doInBackground, and parsing and UI updates happen in onPostExecute.
		class UploadAsyncTask extends AsyncTask<Object, Object, Object>{
			Dialog dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = BasicDialog.loadDialog(WoDeSetPersonalTxActivity.this, "上传中...").getDialog();
				dialog.show();
			}
			@Override
			protected Object doInBackground(Object... params) {
				// The uploaded filename is the user number plus ".png", sent in the form field
				// named "file".
				String file = util.getUserNo() + ".png";// 要上传的文件名

				String uri = "/res/uploadImg.do";// 要上传的地址
				String end = "\r\n";
				String twoHyphens = "--";

				String result = null;
				try {
					String boundary = "******";

					URL url = new URL(HttpUtil.BASE_URL + uri);

					HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

					httpURLConnection.setDoInput(true);
					// 设置是否从httpUrlConnection读入，默认情况下是true;
					httpURLConnection.setDoOutput(true);
					// 设置是否向httpUrlConnection输出，因为这个是post请求参数要放在http正文内，因此需要设为true, 默认情况下是false;
					httpURLConnection.setUseCaches(false);
					// Post请求不能使用缓存
					httpURLConnection.setRequestMethod("POST");
					// 设定请求的方法为"POST"，默认是GET
					httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
					httpURLConnection.setRequestProperty("Charset", "UTF-8");
					// 设定请求的字符编码统一用utf-8
					httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
					// The multipart body is written as: the boundary line, a Content-Disposition
					// header, a blank line, the image bytes, a CRLF, then the closing boundary
					// ending in "--".
					DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
					dos.writeBytes(twoHyphens + boundary + end);
					dos.writeBytes(
							"Content-Disposition: form-data; name=\"file\"; filename=\"" + file + "\"" + end);// 这里file为参数名称
					dos.writeBytes(end);

					// The pending bitmap is turned into a stream and copied to the request in 8 KB
					// chunks.
					InputStream fis = ImageUtil.BitmapToInputStream(application.getIconBitmap());

					byte[] buffer = new byte[8192]; // 8k
					int count = 0;
					while ((count = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, count);
					}
					fis.close();

					dos.writeBytes(end);
					dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
					dos.flush();

					InputStream is = httpURLConnection.getInputStream();// 这里开始获取数据
					InputStreamReader isr = new InputStreamReader(is, "utf-8");

					BufferedReader br = new BufferedReader(isr);
					StringBuffer readdata = new StringBuffer();
					String row = "";

					// Lines are joined without separators, which keeps a JSON reply intact.
					while ((row = br.readLine()) != null) {
						readdata.append(row);
					}

					dos.close();
					is.close();
					result = readdata.toString();
				} catch (Exception e) {
				}

				// result stays null if anything throws, and onPostExecute then shows the failure
				// toast.
				return result;
			}
			@Override
			protected void onPostExecute(Object result) {
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();				
				}
				if (result != null) {
					try {
						// 解析结果
						JSONObject json = new JSONObject(result.toString());
						// Code "0" means success, and obj holds the new head image name. Saving it
						// through util makes later getData calls load the new image.
						if ("0".equals(json.optString("code"))) {
							
							util.setHeadImg(json.optString("obj"));
							// The round copy is displayed before the source bitmap is recycled and
							// cleared from application.
							icon.setImageBitmap(ImageUtil.getRoundImage(application.getIconBitmap()));
							application.getIconBitmap().recycle();
							application.setIconBitmap(null);
							BasicDialog.showToast(WoDeSetPersonalTxActivity.this, "设置成功");
							finish();
						} else {
							BasicDialog.showToast(WoDeSetPersonalTxActivity.this, "上传失败");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					BasicDialog.showToast(WoDeSetPersonalTxActivity.this, "上传失败");
				}
			}
		}
		new UploadAsyncTask().execute();
	}

	
}
