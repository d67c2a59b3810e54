/*
 * Lets a new user set an avatar, pick a sex, enter a nickname and optionally a couple code, then
 * uploads them and moves to the tab screen. After the first layout it records layout and
 * status-bar heights and opens the couple-code popup. Tapping the avatar offers gallery or camera,
 * and onActivityResult scales and rotates the chosen picture into the application's icon bitmap
 * before starting CutImageActivity; onResume then draws it round. initSure checks the input, saves
 * the bitmap to a file and starts upLoadUser on a background thread. The result comes back through
 * a private EventBus to onEventMainThread, which stores the returned head image, updates the local
 * user record and opens TabBaseActivity.
 */
package com.selretra.dangqi.activity;

import com.selretra.dangqi.activity.login.CutImageActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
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
import com.selretra.dangqi.activity.base.TabBaseActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.event.MainEvent;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.InitUserReq;
import com.selretra.dangqi.util.AndroidUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.FileUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.view.PhotoWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InitIconActivity extends CommonActivity implements View.OnClickListener{

	/**
	 * Holds the icon bitmap, which is set in onActivityResult, read in onResume and initSure, and
	 * cleared after a successful upload.
	 */
	public MyApplication application;
	
	// 上传图片组件
	private ImageView initIcon;
	private ImageView manCheck;
	private ImageView grilCheck;
	private EditText name;
	private LinearLayout initBackLayout;

	/**
	 * Built anew on each initIcon call; itemsOnClick dismisses it before starting the picker.
	 */
	private PhotoWindow photoWin;// 自定义的弹出框类
	
	/**
	 * A private instance rather than a shared bus, so only the upload thread started here posts to
	 * it; it is registered in onCreate and unregistered in onDestroy.
	 */
	private EventBus eventBus;
	/**
	 * Written in initSure before the upload thread starts and read by that thread as the request
	 * body.
	 */
	private String jsonObj;
	/**
	 * Created lazily on the first upload and reused afterwards; onEventMainThread dismisses it for
	 * every event it handles.
	 */
	private Dialog dialog;

	private PopupWindow loveNoPopup;
	
	/**
	 * Collects sex, name, userNo and couple code for the upload; sex and name are read back from
	 * it after success.
	 */
	private InitUserReq req = new InitUserReq();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_personal_tx);
		eventBus = new EventBus();
		eventBus.register(this);
		application = MyApplication.getInstance();
		initBackLayout = (LinearLayout)findViewById(R.id.init_back_layout);
		
		findViewById();
		initView();

		// The view has no height until it is laid out, so the heights are read here; the listener
		// removes itself so this runs only once.
		initBackLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	initBackLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                util.setBackLayoutHeight(initBackLayout.getHeight());
                
    	        Rect frame = new Rect();
    	        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	        // The top of the visible display frame equals the height of the status bar above
    	        // it.
    	        int statusBarHeight = frame.top;
    	        util.setStateHeight(statusBarHeight);
                openFriendLoveNoWin();//情侣密码
            }
        });
	}
	/**
	 * With greenrobot EventBus, onEventMainThread runs on the main thread, so UI calls are allowed
	 * here. Code 0 means the HTTP call returned and -1 means it threw. Success is applied only for
	 * code 0 with a non-null body, and a JSON error there is only logged. The loading dialog is
	 * dismissed in both cases.
	 */
	public void onEventMainThread(MainEvent event){
		try {
			if(event.getCode() == 0){
				if(event.getWhat().equals("upLoadUser")){
					String result = event.getJson();
					if(result != null){
						try {
							JSONObject json = new JSONObject(result.toString());
							// The response's "obj" field becomes the stored head image, and the
							// same value is written to the database below.
							util.setHeadImg(json.optString("obj"));
							util.setSex(req.getSex());
							util.setUserName(req.getName());
							//修改用户信息
							UserDao.updateInitUser(util.getUserNo(), req.getName(),req.getSex(),json.optString("obj"));
							initIcon.setImageBitmap(ImageUtil.getRoundImage(application.getIconBitmap()));
							// The shared bitmap is recycled and cleared so a later onResume will
							// not draw it again.
							application.getIconBitmap().recycle();
							application.setIconBitmap(null);
							BasicDialog.showToast(this, "上传成功");	
							//开通默认恋爱热度
							util.setIsOutoLove(true);
							openActivity(TabBaseActivity.class);	
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						} 
				}
				}
					
			}else if(event.getWhat().equals("upLoadUser")){
				BasicDialog.showToast(this, "保存失败");
			}
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again when the crop screen started from onActivityResult returns, so the current
		// icon is shown round.
		if(application.getIconBitmap() != null){
			initIcon.setImageBitmap(ImageUtil.getRoundImage(application.getIconBitmap()));	
		}
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView)findViewById(R.id.base_title);
		initIcon = (ImageView)findViewById(R.id.init_icon);
		manCheck = (ImageView)findViewById(R.id.init_icon_m);
		grilCheck = (ImageView)findViewById(R.id.init_icon_g);
		name = (EditText)findViewById(R.id.init_name);
	}

	@Override
	protected void initView() {
		titleTxt.setText("设置头像");
		// Default sex "1" matches the male check shown; initSexMan and initSexGril keep the check
		// images and req in step ("1" and "0").
		req.setSex("1");
		manCheck.setVisibility(View.VISIBLE);
		grilCheck.setVisibility(View.GONE);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * degess keeps the EXIF rotation of the last picked image; file is first the camera target and
	 * later the saved upload file.
	 */
	private int degess = 0;
	private File file = null;
	public void gotoSetTxLoacl() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	    i.setType("image/*");  
	    // The picked image comes back in onActivityResult under LOCAL_PHOTO.
	    startActivityForResult(i, Constants.LOCAL_PHOTO);  
	}
	public void gotoSetTxPhoto(){
		//确保保存照片的文件夹存在
		File vFile = new File(Constants.ICON_PATH);
		if(!vFile.exists()){
			vFile.mkdirs();
		}
		// The temp file is deleted and recreated so the camera writes a fresh image. The path
		// stays in a field because, with EXTRA_OUTPUT set, onActivityResult reads the photo from
		// this file.
		file = new File(Constants.ICON_PATH, "temp.png");
		file.delete();
		if (!file.exists()) {
            try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
         } 
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, Constants.LOOK_PHOTO);
	}
	/**
	 * 重写方法来实现相片获取后的剪切
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes are ignored.
		if ((requestCode == Constants.LOCAL_PHOTO || requestCode == Constants.LOOK_PHOTO) && resultCode == Activity.RESULT_OK) {// 如果有张图片的话我们读取然后剪切它
			Uri uri = null;
			if(requestCode == Constants.LOCAL_PHOTO){
				if(data != null){
					uri = data.getData();
				}
			}else if(requestCode == Constants.LOOK_PHOTO){
				if(file != null){
					uri = Uri.fromFile(file);
				}
			}
			if(uri != null){
				// The EXIF orientation is read from the image file path. A content uri from the
				// gallery is resolved to its file path first.
				degess = AndroidUtil.getExifOrientation(AndroidUtil.getImagePath(this, uri));
				ContentResolver resolver = getContentResolver();  
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
					if(bitmap != null){
						// A cut width of 0 is taken as not yet known, so AndroidUtil.getScreen is
						// called with util before the width is used.
						if(util.getCutIconWidth() == 0){
							AndroidUtil.getScreen(InitIconActivity.this, util);
						}
						// A bitmap of another width is replaced by a scaled copy and the original
						// is recycled. One that already has the cut width is stored as is.
						if(bitmap.getWidth() != util.getCutIconWidth()){
							application.setIconBitmap(ImageUtil.zoomScaleImageByWidth(bitmap, util.getCutIconWidth()));//压缩图片
							bitmap.recycle();//回收资源
						}else{
							application.setIconBitmap(bitmap); 
						}
						// Rotation is applied after scaling, so the smaller bitmap is the one
						// rotated.
						if(degess != 0){
							application.setIconBitmap(ImageUtil.rotateImage(application.getIconBitmap(), degess));//图片选转到正确角度
						}
						Intent i = new Intent(InitIconActivity.this,CutImageActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);  
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}  
			}
		}
	}
	
	//---------------上传头像----------------------------
	public void initIcon(View v){
		photoWin = new PhotoWindow(this,itemsOnClick);//从底部弹出方法
		photoWin.showAtLocation(v,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	public void initSexMan(View v){
		manCheck.setVisibility(View.VISIBLE);
		grilCheck.setVisibility(View.GONE);
		req.setSex("1");
	}
	public void initSexGril(View v){
		grilCheck.setVisibility(View.VISIBLE);
		manCheck.setVisibility(View.GONE);
		req.setSex("0");
	}
	/**
	 * The image is checked first, then the nickname; each failure shows a toast and uploads
	 * nothing.
	 */
	public void initSure(View v){
		//上传图片
		if(application.getIconBitmap() == null){//获取图片失败就让用户重新选择
			BasicDialog.showToast(this, "请选择一张图片");
		}else if(BaseUtil.isEmpty(name.getText().toString())){
			BasicDialog.showToast(this, "请输入昵称");
		}else{
			try {
				// The file is named by user number under ICON_PATH; if saving throws, file keeps
				// its earlier value.
				file = FileUtil.saveFileSdCard(application.getIconBitmap(), Constants.ICON_PATH, util.getUserNo());
			} catch (IOException e) {
				e.printStackTrace();
			}
			req.setUserNo(util.getUserNo());
			req.setName(name.getText().toString());
			req.setLoveNo(util.getFriendLoveNo());//情侣密码
			List<File> list = new ArrayList<File>();
			list.add(file);
			jsonObj = GsonUtil.beanTojsonStr(req);
			// If the JSON or the user number is empty, nothing is sent and no message is shown.
			if(!BaseUtil.isEmpty(jsonObj) && !BaseUtil.isEmpty(req.getUserNo())){
				upLoadUser(list);
			}
		}
	}
	/**
	 * Both outcomes go to eventBus: code 0 with the response text, or -1 with the exception
	 * message.
	 */
	private void upLoadUser(final List<File> list){
		if(dialog == null){
			dialog = BasicDialog.loadDialog(this, "正在上传").getDialog();
		}
		dialog.show();
		new Thread(){
			public void run() {
				try {
					String ret = HttpUtil.post(HttpUtil.BASE_URL+"/res/initUser.do", list, jsonObj,  null);
					eventBus.post(new MainEvent(0,"upLoadUser","",ret,"",null));
				} catch (Exception e) {
					eventBus.post(new MainEvent(-1,"upLoadUser","",e.getMessage(),"",null));
				}
			};
		}.start();
	}
	
	/**
	 * 在底部显示拍照和选择本地图片选项
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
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
	/**
	 * Dims the window to half alpha while the popup is open and restores it on dismiss. Confirm
	 * stores only a non-empty code, so cancel or an empty field keeps the previous one; initSure
	 * sends the stored code.
	 */
	public void openFriendLoveNoWin(){
		LinearLayout loveNoWin = (LinearLayout) LayoutInflater.from(InitIconActivity.this).inflate(R.layout.win_friend_love, null);
		final EditText loveNo = (EditText)loveNoWin.findViewById(R.id.love_no);
		TextView sureBtn = (TextView)loveNoWin.findViewById(R.id.love_btn);
		TextView cannelBtn = (TextView)loveNoWin.findViewById(R.id.love_cannel);
		cannelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loveNoPopup.dismiss();
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!BaseUtil.isEmpty(loveNo.getText().toString())){
					util.setFriendLoveNo(loveNo.getText().toString());
				}
				loveNoPopup.dismiss();
			}
		});
		loveNoPopup = new PopupWindow(loveNoWin, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		loveNoPopup.setContentView(loveNoWin);
		loveNoPopup.setFocusable(true);
		setBackgroundAlpha(0.5f);
		loveNoPopup.setAnimationStyle(R.style.inToOut_anim);
		loveNoPopup.showAtLocation(initBackLayout, Gravity.CENTER, 0, 0);
		loveNoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}
	/**
	 * The alpha applies to the whole activity window behind the popup.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}
