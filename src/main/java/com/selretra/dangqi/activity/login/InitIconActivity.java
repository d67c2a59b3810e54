/*
 * Runs the profile step of registration, where the user picks an avatar, a sex and a nickname, and
 * can optionally enter a friend number. A gallery pick or camera shot is scaled to the crop width
 * and rotated upright. It is then stored on the application object as the pre-crop bitmap and
 * handed to CutImageActivity. A cropped bitmap found on the application is shown in onResume.
 * Confirming serializes req to JSON, and a background task posts it with temp.png. The reply
 * reaches the main thread through handler, and on success credentials are saved, the local user
 * row is replaced, temporary favorites are uploaded and WelcomeActivity opens.
 */
package com.selretra.dangqi.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.SupriseDao;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.SupriseTemp;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.paramater.suprise.ShouChangSurprisedReq;
import com.selretra.dangqi.paramater.user.InitUserReq;
import com.selretra.dangqi.paramater.user.InitUserRes;
import com.selretra.dangqi.util.AndroidUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.MD5;
import com.selretra.dangqi.view.MaxLengthWatcher;
import com.selretra.dangqi.view.PhotoWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InitIconActivity extends CommonActivity implements View.OnClickListener{
	
	private ImageView initIcon;     //头像
	private ImageView manCheck;     //男
	private ImageView grilCheck; 	//女
	private EditText  name;  		//昵称
	private Dialog dialog;
	/**
	 * Filled in stages: sex in initView and the sex handlers, the rest in initSure. initSuccess
	 * reads account, password, nickname and sex back from it, so it must not change between submit
	 * and reply.
	 */
	private InitUserReq req = new InitUserReq();
	/**
	 * Written on the main thread in initSure and read by RegisterAsyncTask on its worker thread.
	 */
	String jsonObj;
	private PopupWindow  loveNoPopup;
	private LinearLayout initBackLayout; // 整个布局
	
	private  MyApplication application;
	
	/**
	 * Taken from the starting intent. The password arrives as typed and is hashed only in
	 * initSure.
	 */
	private String password;
	private String loginAccount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon_init);
		application = MyApplication.getInstance();
		
		initBackLayout = (LinearLayout) findViewById(R.id.init_back_layout);
		
		loginAccount = getIntent().getStringExtra("loginAccount");
		password     = getIntent().getStringExtra("password");
		
		findViewById();
		initView();	
		
		//清空图片
		if(application.getSureAfter() != null){
			
			// Drops a cropped bitmap left from an earlier run, so onResume and initSure cannot use
			// a stale avatar.
			application.getSureAfter().recycle();
			application.setSureAfter(null);
		}
		
		// 绘制完成后，获取整个布局的高度
		initBackLayout.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Removed first so the body runs once; otherwise every later
								// layout pass would reopen the friend-number popup.
								initBackLayout.getViewTreeObserver()
										.removeGlobalOnLayoutListener(
												this);
								// 保存整个布局的高度
								util.setBackLayoutHeight(initBackLayout.getHeight());
								
								// 获取状态栏高度
								Rect frame = new Rect();
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(
												frame);
								// The top of the visible frame is the height the status bar
								// covers, and 0 when none is shown.
								int statusBarHeight = frame.top;
								
								util.setStateHeight(statusBarHeight);
								
								// Deferred to here because the popup is anchored on
								// initBackLayout, which must be attached and laid out first.
								openFriendLoveNoWin();//密友编号对话框
							}
						});
		
		handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				
				switch(msg.what){
				
				// Runs on the main thread. The dialog is dismissed before parsing, so it closes
				// even after a failed request.
				case Constants.UPDATE_UPLOAD_HEAD:
					
					if(dialog != null && dialog.isShowing()){
						
						dialog.dismiss();
					}
					
					String json = (String) msg.getData().getSerializable("msg");
					
					InitUserRes  res = GsonUtil.jsonStrToBean(json, InitUserRes.class);
					
					// When the request threw, json is the empty string. In that case, as for any
					// null result or non-zero code, nothing more happens and the user stays on
					// this screen.
					if(res != null && res.getCode() == 0){//成功
						
						/**
						 * 保存数据  1 账号    2 密码    3 userNo  4 loveNo  5headImg    6 userName
						 */
						
						initSuccess(res);
						
					}
					
					break;
				
				default:
					break;
				}
				
			}
		};
		
	}
	
	/**
	 * 初始化成功数据处理
	 * @param res
	 */
	public void initSuccess(InitUserRes res){
		
		util.setHeadImgIsUpload(false);
		
		util.setLoginAccount(req.getAccount());
		
		util.setLoginPsw(req.getPassword());
		
		util.setUserNo(res.getNo());
		
		util.setLoveNo(res.getLoveNo());
		
		util.setHeadImgNo(res.getHeadImg());
		
		util.setUserName(req.getNickName());

		User user = new User();
		
		user.setAccount(req.getAccount());
		user.setPassword(req.getPassword());
		user.setNickName(req.getNickName());
		user.setSex(req.getSex());
		user.setNo(res.getNo());
		user.setLoveNo(res.getLoveNo());
		user.setHeadImg(res.getHeadImg());
	
		//刪除本地數據,重新存儲在本地
		UserDao.deleteByNo(res.getNo());
		
		UserDao.saveUser(user);	
		
		util.setIsOutoLove(true);//支持自动配对

		initJPush(util.getUserNo());//注册成功极光推送初始化
		
		//上传临时收藏惊喜表单
		List<SupriseTemp> list = SupriseDao.findAllSupriseTemp();
		
		// Favorites collected before login are sent once, as a single request listing every stored
		// number.
		if(!BaseUtil.isEmptyList(list)){
			
			ShouChangSurprisedReq rs = new ShouChangSurprisedReq();
			List<String> supriseNos = new ArrayList<String>();
			
			for(SupriseTemp s:list){
				
				supriseNos.add(s.getNo());
			}
			rs.setSurprisedNos(supriseNos);
			rs.setUserNo(util.getUserNo());
			
			shouchangSuprise(rs);// 上传收藏惊喜数据
		}
		
		// Marked logged in before WelcomeActivity starts, so the next screen sees the new session.
		util.setIsLogin(true);
		
		Intent i = new Intent();
		i.putExtra("isNeetLongTime", false);
		i.setClass(InitIconActivity.this,WelcomeActivity.class);		
		startActivity(i);	
		
		//发送通知栏消息
		if(util.getIsWelcome()){
		
			notifyWelcomeMsg("你好", "感谢使用约猫", "感谢使用约猫", "感谢使用约猫，让更多朋友了解您有格调的品味。这里是吃喝玩乐的信息中心，也是各种品味的集中地。下一个品味达人，也许就是你哦！");
		}
		
		// Closes this screen so Back from the welcome screen does not return to registration.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Shows the crop result as a round image each time the screen resumes, such as after
		// returning from CutImageActivity.
		if(application.getSureAfter() != null){
			
			initIcon.setImageBitmap(ImageUtil.getRoundImage(application.getSureAfter()));
		}
		
	}
	
	@Override
	protected void findViewById() {
		
		titleTxt = (TextView)findViewById(R.id.base_title);
		initIcon = (ImageView) findViewById(R.id.init_icon);
		manCheck = (ImageView) findViewById(R.id.init_icon_m);
		grilCheck= (ImageView) findViewById(R.id.init_icon_g);
		name     = (EditText)  findViewById(R.id.init_name);
		
		// Caps the nickname with a watcher whose limit is 14.
		name.addTextChangedListener(new MaxLengthWatcher(14, name));
		
	}
	@Override
	protected void initView() {
		titleTxt.setText("设置头像");
		// Sex defaults to "1" (male indicator shown); initSexGril switches to "0".
		req.setSex("1");
		manCheck.setVisibility(View.VISIBLE);
		grilCheck.setVisibility(View.GONE);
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
	
	
	/**************************************************拍照获取*********************************************************/
	private File file = null;
	
	private PhotoWindow  photoWin;
	
	//头像设置弹窗的选项监听
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissing first fires the popup's dismiss listener, which restores full window
			// alpha before the picker opens.
			photoWin.dismiss();  // 点击后窗口关闭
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
	
	/**
	 * 调用手机系统图库获取头像
	 */
	public void gotoSetTxLoacl() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i,Constants.LOCAL_PHOTO);
	}

	/**
	 * 调用手机自带相机获取头像
	 */
	public void gotoSetTxPhoto() {

		// The directory is created on first use; temp.png is then deleted and recreated empty, so
		// the camera writes into a fresh file.
		File f = new File(Constants.ICON_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}		
		// Kept in a field because onActivityResult rebuilds the camera URI from it; the capture
		// result carries no URI of its own.
		file = new File(Constants.ICON_PATH,"temp.png");
		file.delete();
		// 判断文件是否已经存在，不存在则创建文件
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				// A failed create is only logged; the capture intent is still sent.
				e.printStackTrace();
			}
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, Constants.LOOK_PHOTO);
	}
	
    /**
     * EXIF rotation of the last picked image in degrees, such as 90 for a portrait shot saved
     * sideways; 0 means no rotation.
     */
    private int degess = 0;
    
    
    /**
     *   本地相册和拍照的返回结果都在这里处理
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks fall through and change nothing.
		if ((requestCode == Constants.LOCAL_PHOTO || requestCode == Constants.LOOK_PHOTO)
				&& resultCode == RESULT_OK) {
			
			Uri uri = null;
			
			if (requestCode == Constants.LOCAL_PHOTO) {
				
				if (data != null) {
					
					uri = data.getData();
				}
				
			} else if (requestCode == Constants.LOOK_PHOTO) {
				
				if(file != null){
					
					uri = Uri.fromFile(file);
				}
				
			}		
			if(null != uri){//表示图片来源成功   图片的方向不正确 需要校正方向  		
	            
				degess = AndroidUtil.getExifOrientation(AndroidUtil.getImagePath(this, uri));
				
				// The crop width is computed lazily from the screen size the first time it reads
				// 0.
				if(util.getCutIconWidth() == 0){//获取屏幕分辨率
		            
					AndroidUtil.getScreen(InitIconActivity.this, util);

				}
				
				try {				
					
					Bitmap  bMap = ImageUtil.getThumbnail(getContentResolver(),uri, util.getCutIconWidth());					
					
					if(null != bMap){					
						//如果宽度与屏幕不符合，按照屏幕宽度将图片宽度缩放
						if(bMap.getWidth() != util.getCutIconWidth()){
							
							application.setCutBefore(ImageUtil.zoomScaleImageByWidth(bMap,
			                util.getCutIconWidth()));
							
							bMap.recycle();//清空之前图片
							
						}else{
							
							application.setCutBefore(bMap);
						}
						//判断图片方向，角度不为零进行图片矫正
						if(degess != 0){
							
							// Rotation applies to the already scaled image, so the width check
							// above is made before rotating.
							application.setCutBefore(ImageUtil.rotateImage(application.getCutBefore(), degess));
						}																
						Intent i = new Intent(InitIconActivity.this,CutImageActivity.class);//进入裁切图页面
						i.putExtra("flag", "0");
						// Starts the crop screen in a new task; flag "0" is passed to it as a
						// string.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
	
	
	/**
	 * 点击设置头像
	 * @param v
	 */
	public void onClickIcon(View v){
		
		// Dims the window while the photo popup is open; the dismiss listener below restores alpha
		// 1.
		setBackgroundAlpha(0.5f);//透明度为50%
		
		photoWin = new PhotoWindow(InitIconActivity.this, itemsOnClick);	
		photoWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);  
		photoWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//显示窗口
		photoWin.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
		
		photoWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}
	
	
	/**
	 * 点击男生
	 * @param v
	 */
	public void initSexMan(View v){
		
		manCheck.setVisibility(View.VISIBLE);
		grilCheck.setVisibility(View.GONE);
		
		req.setSex("1");
	}
	
	/**
	 * 点击女生
	 * @param v
	 */
	public void initSexGril(View v){
		
		grilCheck.setVisibility(View.VISIBLE);
		manCheck.setVisibility(View.GONE);
		
		req.setSex("0");
	}
	
	
	/**
	 * 点击确定
	 */
	public void initSure(View v){
		
		// Checks the avatar before the nickname, so only the first missing item is reported.
		if(application.getSureAfter() == null){
			
			BasicDialog.showToast(this, "请选择一张图片");
			
		}else if(BaseUtil.isEmpty(name.getText().toString())){
			
			BasicDialog.showToast(this, "请输入昵称");
			
		}else{
			
			req.setAccount(loginAccount);
			// The typed password is sent as a lowercase MD5 hex string; initSuccess stores this
			// hash, not the plain text.
			req.setPassword(new MD5().getMD5ofStr(password).toLowerCase());
			req.setNickName(name.getText().toString());
			// Uses whatever friend number the popup last saved, which may be from an earlier
			// session.
			req.setLoveNo(util.getFriendLoveNo()); // 设置密友编号
			
			jsonObj = GsonUtil.beanTojsonStr(req);
			
			List<File> list = new ArrayList<File>();
			
			// Always attaches temp.png from the icon directory, the same path the camera capture
			// writes to.
			list.add(new File(Constants.ICON_PATH,"temp.png"));
			
			if(!BaseUtil.isEmpty(jsonObj)){
				
				new RegisterAsyncTask().execute(list);
			}
			
		}
		
		
	}
	
	private class RegisterAsyncTask extends AsyncTask<List<File>, Long, String>{

		@Override
		protected void onPreExecute() {
			
			// Stored in the activity field so the handler can dismiss it when the reply arrives.
			dialog = BasicDialog.loadDialog(InitIconActivity.this, "正在提交").getDialog();
			dialog.show();
			
		}
		
		@Override
		protected String doInBackground(List<File>... params) {
			
			String result = "";
			
			try {				
				
				// Any exception is only logged and result stays empty, but the message below is
				// still sent so the dialog always closes.
				result = HttpUtil.post(HttpApi.INIT_LOGO_URL, params[0], jsonObj,"", null, "file");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//交给主线程更新UI
			Message message = handler.obtainMessage();
			message.what = Constants.UPDATE_UPLOAD_HEAD;
			message.getData().putSerializable("msg", result);
			handler.sendMessage(message);	
			
			return result;
		}

	}
	
	
   /**
    * 密友编号弹框
    */
   public void openFriendLoveNoWin(){
	   
	   LinearLayout loveNoWin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.win_love_friend, null);
	   
	   final EditText loveNo = (EditText)loveNoWin.findViewById(R.id.love_no);
	   TextView sureBtn = (TextView)loveNoWin.findViewById(R.id.love_btn);
	   TextView cannelBtn = (TextView)loveNoWin.findViewById(R.id.love_cannel);
	   
	   cannelBtn.setOnClickListener(new View.OnClickListener()
	   {
			@Override
			public void onClick(View v)
			{
				// Cancel closes without saving; the dismiss listener restores window alpha.
				loveNoPopup.dismiss();
			}
	   });  
    	
	   sureBtn.setOnClickListener(new View.OnClickListener()
	   {
			@Override
			public void onClick(View v)
			{
				
				// Blank input is ignored, so any friend number stored earlier is kept.
				if(!BaseUtil.isEmpty(loveNo.getText().toString())){
					
					util.setFriendLoveNo(loveNo.getText().toString());
				}
				
			   loveNoPopup.dismiss();
			}
	   });
    	
	   	loveNoPopup = new PopupWindow(loveNoWin, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	   	loveNoPopup.setContentView(loveNoWin);
	   	
	   	// Focusable so the number field can take keyboard input inside the popup.
	   	loveNoPopup.setFocusable(true);
	   	
	   	
		setBackgroundAlpha(0.5f);//透明度为50%
		
		loveNoPopup.setAnimationStyle(R.style.inToOut_anim); //出现消失动画
		loveNoPopup.showAtLocation(initBackLayout, Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
		
		loveNoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
				setBackgroundAlpha(1f);
			}
		});
	   	
   }

	
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	@Override
	public void setBackgroundAlpha(float bgAlpha){
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha runs from 0.0 to 1.0; 0.5 dims the screen behind a popup and 1 restores it.
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	
}
