/*
 * Lets a new user pick a head image, sex and age before moving on to MainActivity. Tapping the
 * icon opens an InitImageWindow whose buttons start either the camera, which writes to temp.png
 * under the base path, or a gallery picker. onActivityResult loads the chosen image, scales it to
 * the crop width, rotates it by the EXIF angle read earlier, stores it in the static srcBitmap and
 * opens SetCutImageActivity. uploadInitHeadImage posts srcBitmap as multipart data and, on code
 * "0", saves the returned image address in preferences. The finish button requires that address
 * before saveUserToServer sends the profile.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.conver.UserConver;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.parameter.BaseRes;
import com.selretra.dangqi.parameter.UserReq;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.FileUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.MainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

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

/**
 * 首次选择头像
 */
public class InitImageActivity extends Activity {
	/**
	 * Static reference to the latest instance; it is assigned in onCreate and never cleared in
	 * this class.
	 */
	public static InitImageActivity initImageInstance;
	/**
	 * Working head image shared between onActivityResult, which sets it, and uploadInitHeadImage,
	 * which reads and finally recycles it; every image result first resets it to null.
	 */
	public static Bitmap srcBitmap = null;
	private Bitmap smallBitmap = null;
	private User user;
	private ImageView icon;
	private Button sureBtn;
	private RelativeLayout topLayout;
	private SharePreferenceUtil util;
	private MyApplication application;
	/**
	 * Starts as the application base path; uploadInitHeadImage replaces it with the SD base path
	 * before saving icons.
	 */
	private String path;
	/**
	 * Camera output target, created when the camera button is pressed; it stays null until then,
	 * so a camera result with no file yields no image.
	 */
	private File file = null;
	private RadioButton man,women;
	private RadioGroup sexGroup;
	private EditText age;
	private FriendService friendService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_icon_body);
		initImageInstance = this;
		application = MyApplication.getInstance();
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		// Written before the radio group is touched, so the sex check on finish passes by default;
		// "1" means man and "0" woman.
		util.setCurrentSex("1");//设置默认用户性别是man
		path = MyApplication.getInstance().getBasePath();
		friendService = new FriendService(this);
		user = (User)getIntent().getSerializableExtra("user");
		topLayout = (RelativeLayout)findViewById(R.id.init_top);
		topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first means the heights are measured once, not on every
				// later layout pass.
				topLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				util.setBackLayoutHeight(topLayout.getHeight());
				Rect frame = new Rect(); 
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// The top of the visible display frame is the space above the app window, stored
				// as the state height.
				util.setStateHeight(frame.top);
			}
		});
		// 用户头像
		icon = (ImageView) findViewById(R.id.init_icon);
		icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new pop-up is built on each tap, always wired to the shared itemsOnClick.
				menuWindow = new InitImageWindow(InitImageActivity.this, itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		// 完成按钮
		sureBtn = (Button) findViewById(R.id.init_ok);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//用户头像不可为空
				if(BaseUtil.isEmpty(util.getCurrentHeadImg())){
					BasicDialog.showToast(InitImageActivity.this, "请先上传头像");
				}else if(BaseUtil.isEmpty(util.getCurrentSex())){
					BasicDialog.showToast(InitImageActivity.this, "请如实选择性别，以后不可再更改！");
				}else if(BaseUtil.isEmpty(age.getText().toString())){
					BasicDialog.showToast(InitImageActivity.this, "年龄不可为空！");
				}else if(Integer.valueOf(age.getText().toString())<12){
					BasicDialog.showToast(InitImageActivity.this, "不能小于12");
				}else if(Integer.valueOf(age.getText().toString())>100){
					BasicDialog.showToast(InitImageActivity.this, "请填真实年龄！");
				}else{
					//组织用户包
					UserReq userReq = new UserReq();
					// Copies the passed-in user's fields first, so the three setters below
					// override them with the choices made on this screen.
					UserConver.UserToReq(user,userReq);//clone user
					userReq.setSex(Integer.valueOf(util.getCurrentSex()));//性别
					userReq.setHeadImg(util.getCurrentHeadImg());//头像
					userReq.setAge(Integer.valueOf(age.getText().toString()));//年龄
					saveUserToServer(userReq);
				}
			}
		});
		//性别
		man = (RadioButton)findViewById(R.id.init_man);
		women = (RadioButton)findViewById(R.id.init_women);
		sexGroup = (RadioGroup)findViewById(R.id.init_sex_group);
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 if(checkedId == man.getId()){
					 util.setCurrentSex("1");
				 }else if(checkedId == women.getId()){
					 util.setCurrentSex("0");
				 }
			}
		});
		age = (EditText)findViewById(R.id.init_age);
		AppManager.getAppManager().addActivity(this);
	}





	/**
	 * 保存用户信息到服务器,完善个人信息
	 * @param req
	 */
	public void saveUserToServer(final UserReq req){
		// Posts the request as JSON. Only a SUCCESS code stores the user locally and opens
		// MainActivity; any other code shows a toast and still finishes this activity.
		String url = HttpUtil.BASE_URL + "/user/update.do";
		String xmlReq = GsonUtil.beanTojsonStr(req);
		HttpAsyncUtil.postJsonStr(this, url, xmlReq,Constants.DATA_TYPE,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				BaseRes res = GsonUtil.jsonStrToBean(response, BaseRes.class);
				if(Constants.SUCCESS == res.getCode()){
					// Stores the request keyed by its account.
					friendService.saveIsFirstUser(req.getAccount(),req);
					util.setCurrentAccount(req.getAccount());
					//将QQ号存到本地
					util.setQQAccount(req.getAccount());
					util.setCurrentNice(req.getNickName());
					Intent intent = new Intent();
					intent.setClass(InitImageActivity.this, MainActivity.class);
					InitImageActivity.this.startActivity(intent);
					finish();
				}else{
					BasicDialog.showToast(InitImageActivity.this, "保存用户失败");
					finish();
				}
			}
		});
	}










	/**
	 * Rotation angle taken from a gallery image's EXIF data. Only gallery results update it, so a
	 * camera result reuses the last value, which is 0 if no gallery pick was made.
	 */
	int degess = 0;
	/**
	 * 获取图片旋转角度
	 * 图片端正有些可显示颠倒的图片,这种图片实际库上的图片不必颠倒,通过角度设置可将图片角度设置回来,就是正着的图片
	 * @param filepath
	 * @return
	 */
	private int getExifOrientation(String filepath)  
	{  
	    // Returns 0 for an empty path, an unreadable file, a missing tag, or any orientation other
	    // than the three plain rotations.
	    int degree = 0;  
	    if(BaseUtil.isEmpty(filepath)){
	    	return degree;  
	    }
	    ExifInterface exif = null;  
	    try  
	    {  
	        // An IOException leaves exif null, which falls through to 0.
	        exif = new ExifInterface(filepath);  
	    }  
	    catch (IOException ex)  
	    {  
	    	
	    }  
	    if(exif != null){  
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);  
	        if (orientation != -1) {  
	            switch(orientation){  
	                case ExifInterface.ORIENTATION_ROTATE_90:  
	                    degree = 90;  
	                    break;  
	                case ExifInterface.ORIENTATION_ROTATE_180:  
	                    degree = 180;  
	                    break;  
	                case ExifInterface.ORIENTATION_ROTATE_270:  
	                    degree = 270;  
	                    break;
				default:
					break;
	            }  
	        }  
	    }  
	    return degree;  
	}
	private String getImagePath(Uri uri){
		// Non-content URIs such as file paths return their path directly. Content URIs are looked
		// up through the DATA column, giving null when there is no cursor or no row; the cursor is
		// always closed in finally.
		if(!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())){
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if(cursor == null){
			return null;
		}
		try{
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}finally{
			cursor.close();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//判断是否图片操作返回的标示,当上面的操作都返回真实结果时,才可进行下面的对图片的处理操作
		if(requestCode == Constants.LOCAL_PHOTO || requestCode == Constants.LOOK_PHOTO){
			srcBitmap = null;
			//选择图片是要返回真实数据，校验结果标示
			if(resultCode == -1){
				Uri uri = null;
				//加载本地选择的图片
				if (requestCode == Constants.LOCAL_PHOTO) {  
					if (data != null) {
						uri = data.getData();
						//在裁剪修改图片之前获取图片旋转角度,后面裁剪完图片的话就获取不到角度了哦！
						if(uri != null){
							// The angle must be read from the source file now, because the decoded
							// Bitmap carries no EXIF data.
							degess = getExifOrientation(getImagePath(uri)); 
						}
					} 
				} else if(requestCode == Constants.LOOK_PHOTO) {//判断是否是拍出的图片  
					//判断文件是否生成(通过拍照方式获取的一定是path来获取图片)
					if(file != null){
						uri = Uri.fromFile(file);
					}
				}
				//对图片进行裁剪处理
				ContentResolver resolver = getContentResolver();
				if(uri != null){
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
						//显示头像图片
						if(bitmap != null){
							if(util.getCutIconWidth() == 0){
								// Fills in the crop width lazily the first time it reads 0.
								BaseUtil.getScreen(this, util);//init cutIconWidth
							}
							//宽度与裁剪宽度不同时按宽度等比缩放
							if(bitmap.getWidth() != util.getCutIconWidth()){
								srcBitmap =  ImageUtil.zoomScaleImageByWidth(bitmap, util.getCutIconWidth());
								bitmap.recycle();
							}else{
								srcBitmap = bitmap;
							}
						}
						//调节到正确的图片角度
						if(srcBitmap != null){
							if(degess != 0){
								srcBitmap = ImageUtil.rotateImage(srcBitmap, degess);
							}
							//跳转裁剪界面
							Intent i = new Intent(this,SetCutImageActivity.class);
							// The "initimage" extra tells the crop screen which flow opened it.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("flag", "initimage");
							startActivity(i);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}







//******************************拍照组件*********************************//
	private InitImageWindow menuWindow;
	//弹框按键点击事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismisses first for every button; cancel has no case of its own and lands in
			// default.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.look_photo:
					/*** 拍照*/
					//判断存储路径是否已存在
					File temFile = new File(application.getBasePath());
					if(!temFile.exists()){
						temFile.mkdirs();
					}
					// The same fixed name is reused each time; deleting and recreating it gives
					// the camera an empty file to write into.
					file = new File(application.getBasePath(), "temp.png");
					//如果文件已存在删除
					file.delete();
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					Intent action = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
					// With EXTRA_OUTPUT the camera writes the full image to this file, so
					// onActivityResult reads the file rather than the returned intent.
					action.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(action, Constants.LOOK_PHOTO);
					break;
				case R.id.local_photo:
					/*** 从相册中选取 */
					if(!FileUtil.checkSDCard()){
						//显示sd卡不可用
						BasicDialog.showToast(InitImageActivity.this, "存储卡不可用");
						return;
					}
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, Constants.LOCAL_PHOTO);
					break;
				default:
					break;
			}
		}
	};








	/**
	 * 上传切图完后的头像
	 */
	public void uploadInitHeadImage(){
		// The dialog is shown on the UI thread, the upload runs in doInBackground, and
		// onPostExecute handles the reply back on the UI thread.
		class UploadInitAsyncTask extends AsyncTask<Object,Object,Object>{
			Dialog dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = BasicDialog.alert(InitImageActivity.this,"头像上传中...").getDialog();
				dialog.show();
			}
			@Override
			protected Object doInBackground(Object... params) {
				// The server receives the image as <account>.jpg.
				String filename = user.getAccount() + ".jpg";
				String urlPath = "/res/uploadImg.do";
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "******";
				try {
					URL url = new URL(HttpUtil.BASE_URL + urlPath);
					HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
					// 允许输入输出流
					httpURLConnection.setDoInput(true);
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setUseCaches(false);
					// 使用POST方法
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
					httpURLConnection.setRequestProperty("Charset", "UTF-8");
					// The body written below is: a boundary line, a part header, a blank line, the
					// image bytes, a CRLF, then the closing boundary with a trailing "--".
					httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;"+ "boundary=" + boundary);
					// 上传文件
					DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
					dos.writeBytes(twoHyphens + boundary + end);
					dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"" + end);
					dos.writeBytes(end);
					InputStream fis = ImageUtil.BitmapToInputStream(srcBitmap);
					// Streams the encoded bitmap in chunks of up to 8192 bytes.
					byte[] buffer = new byte[8192]; // 8k缓存
					int count = 0;
					while ((count = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, count);
					}
					fis.close();
					dos.writeBytes(end);
					dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
					dos.flush();
					// Reading the response waits for the server; the lines are joined without
					// separators.
					InputStream is = httpURLConnection.getInputStream();
					InputStreamReader isr = new InputStreamReader(is, "utf-8");
					BufferedReader br = new BufferedReader(isr);
					StringBuffer readdata = new StringBuffer();
					String line = null;
					while ((line = br.readLine()) != null) {
						readdata.append(line);
					}
					dos.close();
					is.close();
					return readdata.toString();
				} catch (Exception e) {
					return null;
				}
			}
			@Override
			protected void onPostExecute(Object result) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				try {
					if(result != null){
						JSONObject json = new JSONObject(result.toString());
						// optString turns a numeric 0 into "0" as well, so either JSON form counts
						// as success.
						if("0".equals(json.optString("code"))){
							//保存返回的头像地址
							util.setCurrentHeadImg(json.optString("obj"));
							//保存头像
							String meNo = user.getAccount();
							//生成100x100小图
							smallBitmap = Bitmap.createScaledBitmap(srcBitmap, 100, 100, true);
							boolean isSuccess = false;
							path = application.getSDBasePath();
							try {
								isSuccess = ImageUtil.saveTwoIconToSD(srcBitmap,smallBitmap, path, meNo);
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Caching and preview happen only if both icons were written to disk.
							if (isSuccess) {
								//缓存圆角小图
								Bitmap roundSmallBitmap = ImageUtil.getRoundJiaoImage(smallBitmap, 8);
								//缓存圆形大图
								Bitmap roundBigBitmap = ImageUtil.getRoundImage(srcBitmap);
								//缓存按屏幕宽度等比缩放的大图
								Bitmap bigmap = ImageUtil.zoomScaleImageByWidth(srcBitmap, util.getPhoneWidth());
								
								// Cache keys: "<account>-big" holds the screen-width copy,
								// "<account>-big-r" the round large image, and "<account>" the
								// rounded small icon.
								application.cacheImage(meNo+"-big",bigmap);
								application.cacheImage(meNo+"-big-r",roundBigBitmap);
								application.cacheImage(meNo,roundSmallBitmap);
								icon.setImageBitmap(roundBigBitmap);
								// Recycled only after every derived bitmap has been made; the
								// static field still points at the recycled bitmap.
								srcBitmap.recycle();
								smallBitmap.recycle();
								BasicDialog.showToast(InitImageActivity.this, "设置成功");
							} else {
								BasicDialog.showToast(InitImageActivity.this, "保存失败");
							}
						}else{
							BasicDialog.showToast(InitImageActivity.this, "上传失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		new UploadInitAsyncTask().execute();
	}
	
}
