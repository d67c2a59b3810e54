/*
 * Base activity with shared plumbing for the app's screens: onCreate registers the activity with
 * AppManager and replaces the static preference helper that most later methods read. Screen
 * helpers cover the empty-data panel, the WiFi icon animation, sizing a ListView or GridView to
 * its content, and launching other activities. JPush alias registration goes through mHandler,
 * whose callbacks post delayed messages back to the same handler as a retry loop. Delete and
 * cancel actions keep their target ids in fields, show a confirm dialog, and let the click
 * listener act on those fields. Network calls post JSON and write successful results to DAOs,
 * preferences or popup windows.
 */
package com.selretra.dangqi.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.activity.setting.MessageActivity;
import com.selretra.dangqi.activity.setting.XiangceActivity;
import com.selretra.dangqi.activity.wode.ZanchengDetailActivity;
import com.selretra.dangqi.activity.wode.ZanchengFabuActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.MessageDao;
import com.selretra.dangqi.db.SupriseDao;
import com.selretra.dangqi.db.ZanchengDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.NearWifiDTO;
import com.selretra.dangqi.dto.XiangceDetail;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.MessageNew;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.model.ZanchengMyNew;
import com.selretra.dangqi.paramater.suprise.ShouChangSurprisedReq;
import com.selretra.dangqi.paramater.suprise.ShouChangSurprisedRes;
import com.selretra.dangqi.paramater.user.UpdateHeadImgReq;
import com.selretra.dangqi.paramater.user.UpdateHeadImgRes;
import com.selretra.dangqi.paramater.wifi.FindNearWifiReq;
import com.selretra.dangqi.paramater.wifi.FindNearWifiRes;
import com.selretra.dangqi.paramater.zancheng.FindNewPictureReq;
import com.selretra.dangqi.paramater.zancheng.FindNewPictureRes;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.OrderUtil;
import com.selretra.dangqi.util.ScreenShotUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.util.ZanChengUtil;
import com.selretra.dangqi.view.window.WifiHuandianWindow;
import com.selretra.dangqi.view.window.WifiNearWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommonActivity extends Activity{
	//photo
		public Dialog photoDialog;
		public LinearLayout baseLoad,baseLoadNull,baseLoadRemarkLayout;
		public TextView baseLoadText,baseLoadRemark,backTxt,wifiTxt,titleTxt,rightTxt,chonglianBtn;
		public ImageView baseLoadImage,wifiIcon;
		public LinearLayout backLayout,rightLayout,loadMoreLayout;
		public ProgressBar loadMorePro;
		public TextView loadMoreTxt;
		public Handler handler;
	    public DisplayImageOptions options;
	    public ImageLoader imageLoader;
	    private AnimationDrawable animationDrawable;
	    /**
	     * Static, so every activity shares one helper; each onCreate replaces it with a new
	     * instance on the same preference name, and any method here that reads it needs onCreate
	     * to have run first.
	     */
	    public static SharePreferenceUtil util;
	    
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must run before onResume, which reads util straight away.
			util=new SharePreferenceUtil(CommonActivity.this, "YUEMAO_INFO");
			AppManager.getAppManager().addActivity(this);
		}
	    
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	// The flag is cleared before the broadcast, so only the first activity resumed after
	    	// it was set sends BACK_TO_FRONT_ACTION.
	    	if(util.getIsRunBack()){
        		util.setIsRunBack(false);
        		Intent intent=new Intent();
    			intent.setAction(Constants.BACK_TO_FRONT_ACTION);
    			MyApplication.getInstance().sendBroadcast(intent);
	    	}
	    }
	    
	    public void startAnimation(){
	    	// wifiIcon must already be bound, and the wifi_loading resource must inflate to an
	    	// AnimationDrawable, or the cast below fails.
	    	wifiIcon.setImageResource(R.drawable.wifi_loading);
			animationDrawable=(AnimationDrawable)wifiIcon.getDrawable();
			animationDrawable.start();
	    }
	    
	    public void stopAnimation(){
	    	// Swapping in the static wifi_1 image happens before stopping, and the stop uses the
	    	// saved drawable, which is a no-op guard when startAnimation never ran.
	    	wifiIcon.setImageResource(R.drawable.wifi_1);
			if(animationDrawable!=null){
				animationDrawable.stop();
			}
	    }
	    
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		
		/**
		 * Subclasses call this after setting a layout that holds the base_data_null views; until
		 * then baseLoadNull is null and the show and hide helpers below do nothing.
		 */
		public void initBaseDataNull(){
			baseLoadNull=(LinearLayout)findViewById(R.id.base_data_null);
			baseLoadImage=(ImageView)findViewById(R.id.base_data_null_iv);
			baseLoadText=(TextView)findViewById(R.id.base_data_null_txt);
			baseLoadRemarkLayout=(LinearLayout)findViewById(R.id.base_data_null_remark_layout);
			baseLoadRemark=(TextView)findViewById(R.id.base_data_null_remark);
		}
		
		public void visiableBaseDataNull(int resId,String txt,boolean isVisiable,String remark){
			// Only baseLoadNull is null-checked; the image, text and remark views are assumed to
			// exist whenever the container does.
			if(baseLoadNull!=null){
				baseLoadNull.setVisibility(View.VISIBLE);
				baseLoadImage.setImageResource(resId);
				baseLoadText.setText(txt);
				// When isVisiable is false the remark argument is ignored and its row is hidden.
				if(isVisiable){
					baseLoadRemarkLayout.setVisibility(View.VISIBLE);
					baseLoadRemark.setText(remark);
				}else{
					baseLoadRemarkLayout.setVisibility(View.GONE);
				}
			}
		}
		
		public void visiableBaseDataNullBig(int resId,String txt,boolean isVisiable,String remark,int width){
			if(baseLoadNull!=null){
				baseLoadNull.setVisibility(View.VISIBLE);
				// The image is resized to a width by width square in pixels, e.g. 200 gives a
				// 200x200 image, before the resource is set.
				ViewGroup.LayoutParams params=baseLoadImage.getLayoutParams();
				params.width=width;
				params.height=width;
				baseLoadImage.setLayoutParams(params);
				baseLoadImage.setImageResource(resId);
				baseLoadText.setText(txt);
				if(isVisiable){
					baseLoadRemarkLayout.setVisibility(View.VISIBLE);
					baseLoadRemark.setText(remark);
				}else{
					baseLoadRemarkLayout.setVisibility(View.GONE);
				}
			}
		}
		
		public void goneBaseDataNull(){
			if(baseLoadNull!=null){
				baseLoadNull.setVisibility(View.GONE);
			}
		}
		
		/**
		 * findViewById
		 */
		protected abstract void findViewById();
		/**
		 * 初始化view
		 */
		protected abstract void initView();
		/**
		 * Loads the screen's data; screens that fetch data override it.
		 */
		protected void getData() {}
		/** Round image from the local file, else the server url; see ImageLoaderConfig. */
		protected void loadRoundBitmap(ImageLoader loader, String localUrl, String serverUrl, ImageView iv, DisplayImageOptions options) {
			com.selretra.dangqi.image.ImageLoaderConfig.loadRoundBitmap(loader, localUrl, serverUrl, iv, options);
		}
		
		public void savePhotoTolocal(){
			// The new file name is ICON_PATH plus a DateUtil time name plus ".png"; the source is
			// always ICON_PATH/temp.png.
			String photoName=new StringBuilder(String.valueOf(Constants.ICON_PATH)).append(DateUtil.getTimeName()).append(".png").toString();
			String tempPath=new StringBuilder(String.valueOf(Constants.ICON_PATH)).append("temp.png").toString();
			ImageUtil.writeToLocal(tempPath, photoName);
			XiangceDetail xcd=new XiangceDetail(photoName);
			// The new name is appended to the static currentList of ZanchengFabuActivity, so the
			// photo shows up in that screen's list.
			ZanchengFabuActivity.currentList.add(xcd);
		}
		
		
		
		/**
		 * photoDialog must be created and shown before this listener fires; both handled ids
		 * dismiss it before navigating, and other ids do nothing.
		 */
		public View.OnClickListener photoOnClick=new View.OnClickListener() {  
				          
		        @Override  
		        public void onClick(View v) {  
		            //在这里处理item的点击事件  
		        	switch (v.getId()) {  
		        	case R.id.local_photo_layout: 
		               photoDialog.dismiss();
		               Intent intent = new Intent(CommonActivity.this, XiangceActivity.class); 
			           // The album screen is opened with flag "tab" and count 0 as extras.
			           intent.putExtra("flag", "tab");
			           intent.putExtra("count",0);
			           startActivity(intent);
		                break;  
			        case R.id.look_photo_layout:  
			        	photoDialog.dismiss();
			        	ScreenShotUtil.gotoSetTxPhoto(CommonActivity.this);
		                break;  
		            default:  
		                break;  
		        	} 
		        }          
		    };
		
		
		public void setBackgroundAlpha(float bgAlpha)   
		{     
		     WindowManager.LayoutParams lp = getWindow().getAttributes();     
		     // Alpha applies to the whole window, from 0 (transparent) to 1 (opaque); e.g. 0.5
		     // dims the screen.
		     lp.alpha = bgAlpha;     
		     getWindow().setAttributes(lp);     
		}  
		
		/**
		 * Sets the list height to the sum of all item heights plus dividers, so the list shows
		 * every row at full length.
		 */
		public void setListViewHeight(ListView listView){  
		    ListAdapter listAdapter = listView.getAdapter();   
		    if(listAdapter!=null){
		        int totalHeight = 0;  
		        int len = listAdapter.getCount();  
		        for (int size = 0; size <len; size++) {  
		            // Each item is built without a recycled view and measured with unspecified
		            // specs (0, 0), so its natural height is used.
		            View listItem = listAdapter.getView(size, null, listView);  
		            listItem.measure(0, 0);  
		            totalHeight += listItem.getMeasuredHeight();  
		        }  
		       
		        ViewGroup.LayoutParams params = listView.getLayoutParams();  
		        // Dividers sit only between rows; three 100px rows with a 2px divider give 300 +
		        // 2*2 = 304.
		        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		        listView.setLayoutParams(params); 
		    }
		}  
		
		/**
		 * Measures only the first (count+1)/2 items and treats each as one row, so the sum fits a
		 * two-column grid; 7 items give 4 measured rows. The gap term multiplies the horizontal
		 * fading edge length by count-1.
		 */
		public void setGridViewHeight(GridView gridView){  
		    ListAdapter listAdapter = gridView.getAdapter();   
		    if(listAdapter!=null){
		        int totalHeight = 0;  
		        int len = (listAdapter.getCount()+1)/2;  
		        for (int size = 0; size <len; size++) {  
		            View listItem = listAdapter.getView(size, null, gridView);  
		            listItem.measure(0, 0);  
		            totalHeight += listItem.getMeasuredHeight();  
		        }  
		       
		        ViewGroup.LayoutParams params = gridView.getLayoutParams();  
		        // For 7 items and a fading edge length of 10, this adds 6*10 = 60 to the measured
		        // rows.
		        params.height = totalHeight+ (gridView.getHorizontalFadingEdgeLength() * (listAdapter.getCount() - 1));  
		        gridView.setLayoutParams(params); 
		    }
		}  
		
		protected void openActivity(Class<?> pClass) {  
	        openActivity(pClass, null);  
	    }  
	    public void openActivity(Class<?> pClass, Bundle pBundle) {  
	        Intent intent = new Intent(this, pClass);  
	        // A null bundle starts the activity without extras; the String overloads below resolve
	        // the target by action instead of class.
	        if (pBundle != null) {  
	            intent.putExtras(pBundle);  
	        }  
	        startActivity(intent);  
	    }  
	    protected void openActivity(String pAction) {  
	        openActivity(pAction, null);  
	    }  
	    protected void openActivity(String pAction, Bundle pBundle) {  
	        Intent intent = new Intent(pAction);  
	        if (pBundle != null) {  
	            intent.putExtras(pBundle);  
	        }  
	        startActivity(intent);  
	    }  
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    
	    private static final int MSG_SET_ALIAS = 1001;
	    private static final int MSG_SET_TAGS = 1002;
	    
	    /**
	     * On code 6002, the alias is set again after 60 seconds (1000*60 ms), but only if a
	     * network is up at that moment; every other code ends the attempt.
	     */
	    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
	        @Override
	        public void gotResult(int code, String alias, Set<String> tags) {
	            switch (code) {
	          
				
				case 6002:
					if (isConnected(CommonActivity.this)) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
	                } 
	                break;
				default:
					break;

	            }
	        }
	    };
	    
	 /**
	  * Same retry rule as mAliasCallback, but it resends the tag set with MSG_SET_TAGS.
	  */
	 private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		        @Override
		        public void gotResult(int code, String alias, Set<String> tags) {
		            switch (code) {
		             
					
					case 6002:
						if (isConnected(CommonActivity.this)) {
							mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
		                } 
		                break;
					default:
						break;

		            }
		        }
	    };
	    
	    /**
	     * Messages come from initJPush and from both callbacks; each call passes the matching
	     * callback, so a 6002 result can loop back here until it stops failing or the network is
	     * gone.
	     */
	    private final Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	                case MSG_SET_ALIAS:
	                	// Alias-only call: tags are passed as null.
	                	JPushInterface.setAliasAndTags(CommonActivity.this,(String) msg.obj, null, mAliasCallback);
	                	
	                    break;
	                case MSG_SET_TAGS:
	                	// Tags-only call: the alias is passed as null, and msg.obj must hold a
	                	// Set<String>.
	                	JPushInterface.setAliasAndTags(CommonActivity.this, null, (Set<String>) msg.obj, mTagsCallback);
	                    break;
	                default:
	                    break;
	            }
	        }
	    };
	    
	    
	    /**
	     * Push is resumed first if it was stopped; an empty or invalid user number gives an empty
	     * alias, and then no registration is sent.
	     */
	    public void initJPush(String usNo){
			if (JPushInterface.isPushStopped(this)) {
		        JPushInterface.resumePush(this);
		    }
			String alias = filterAlias(usNo);
	        if (!isEmpty(alias)) {
	        	 // Sent without delay; later retries come only from mAliasCallback.
	        	 mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	        }
		}
	    
	    public static boolean isConnected(Context context) {
	        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = conn.getActiveNetworkInfo();
	        // False when there is no active network at all or it is not connected.
	        return (info != null && info.isConnected());
	    }
	    
	    
	    public static boolean isValidTagAndAlias(String s) {
	    	// Allows only CJK characters in U+4E00..U+9FA5, digits, ASCII letters, underscore and
	    	// hyphen; the {0,} count means an empty string also matches.
	    	Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$"); 
	        Matcher m = p.matcher(s);
	        return m.matches();
	    }
	    
	    public static boolean isEmpty(String s) {
	        // Null, "" and whitespace-only input such as "  " all count as empty.
	        if (null == s) return true;
	        if (s.length() == 0) return true;
	        if (s.trim().length() == 0) return true;
	        return false;
	    }
	    
	    
	    /**
	     * Splits on commas, drops items that fail isValidTagAndAlias, then lets JPush drop more;
	     * the LinkedHashSet keeps the first order and merges duplicates, so "a,b,a" gives {a, b},
	     * and empty input gives an empty set.
	     */
	    private Set<String> filterTag(String tag) {
	    	Set<String> tagSet = new LinkedHashSet<String>();
	        if(!TextUtils.isEmpty(tag)){
	        	String[] sArray = tag.split(",");
	            for (String sTagItme : sArray) {
	                if (!isValidTagAndAlias(sTagItme)) {
	                    continue;
	                }
	                tagSet.add(sTagItme);
	            }

	            //调用JPush API过滤无效的Tag
	            tagSet=JPushInterface.filterValidTags(tagSet);
	            
	        }
	        return tagSet;
	    }
	    
	    /**
	     * Returns the alias unchanged when it is non-empty and passes isValidTagAndAlias, else "";
	     * "ab-1" passes, "a b" gives "".
	     */
	    private String filterAlias(String alias) {
	    	String aliasStr="";
	        //检查alias的有效性
	        if(TextUtils.isEmpty(alias)){
	        }else{
	        	if (!isValidTagAndAlias(alias)) {
	        	}else{
	        		aliasStr=alias;
	        	}
	        }
	        return aliasStr;
	    }
	    
	    /**
	     * Set by uploadUserHead and read by UploadAsyncTask in the background, so it must be
	     * assigned before execute.
	     */
	    String jsonObj;
	    public void uploadUserHead(){
			UpdateHeadImgReq req=new UpdateHeadImgReq();
			req.setUserNo(util.getUserNo());
			jsonObj=GsonUtil.beanTojsonStr(req);
			List<File> list=new ArrayList<File>();
			// The uploaded file is ICON_PATH/<userNo>.png, so the avatar must already be saved
			// under the current user number.
			list.add(new File(Constants.ICON_PATH, new StringBuilder(String.valueOf(req.getUserNo())).append(".png").toString()));
			if(!BaseUtil.isEmpty(jsonObj)){
				new UploadAsyncTask().execute(list);
			}
			
		}
	    /**
	     * The whole request and result handling runs in doInBackground; there is no onPostExecute,
	     * so nothing touches the UI afterward.
	     */
	    private class UploadAsyncTask extends AsyncTask<List<File>, Long, String> {

			@Override
			protected String doInBackground(List<File>... params) {
				String result="";
			    try {
			    	// A thrown exception leaves result as "", which then goes to the JSON parser
			    	// like any other reply.
			    	result = HttpUtil.post(HttpApi.UPDATE_HEAD_URL, params[0], jsonObj, "",null,"file");
				} catch (Exception e) {
					e.printStackTrace();
				}
				UpdateHeadImgRes res=GsonUtil.jsonStrToBean(result, UpdateHeadImgRes.class);
				// Only a parsed reply with code 0 saves the new image number, clears the
				// pending-upload flag and releases the cached bitmap held by MyApplication.
				if(res!=null&&res.getCode()==0){
					util.setHeadImgNo(res.getImgNo());
					util.setHeadImgIsUpload(false);
					if(MyApplication.getInstance().getSureAfter()!=null){
						MyApplication.getInstance().getSureAfter().recycle();
						MyApplication.getInstance().setSureAfter(null);
					}
				}
				return result;
			}
	    }
	    
	    public void openLoginActivity(){
			if(!util.getIsLogin()){
				// The current intent's extras are kept in MyApplication.mapBundle under
				// "toActivity" before LoginActivity starts; logged-in users do nothing here.
				MyApplication.mapBundle.put("toActivity", getIntent().getExtras());
				Intent i=new Intent(this, LoginActivity.class);
				startActivity(i);
			}
		}
	    
	    
	    public void notifyWelcomeMsg(String title,String txt,String msgTitle,String msgContent){
	    	// The welcome flag is cleared first, so a second call is not blocked; the message is
	    	// then stored with type "21" and the current time formatted by DateUtil.sdfs.
	    	util.setIsWelcome(false);
			MessageNew dto=new MessageNew();
			dto.setCurrentUserNo(util.getUserNo());
			dto.setMsgType("21");
			dto.setName(msgTitle);
			dto.setContent(msgContent);
			dto.setDate(DateUtil.sdfs.format(new Date()));
			MessageDao.saveMessage(dto);
			// The status notification opens MessageActivity, where the saved message can be read.
			MyApplication.getInstance().startStateNotify(this, MessageActivity.class, title, txt);
		}
	    
	    
	    /**
	     * Pending targets for the confirm dialogs; they are written just before a dialog is shown
	     * and read by its listener, so a newer call replaces the older target.
	     */
	    private String flag;
		private String zcNo;
		private Dialog configDialog;
		private String orderNo;
		private String fromFlag;
		
		private View.OnClickListener delClick=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any button click closes the dialog; only bscd_sure goes on to delete the item
				// named by flag and zcNo.
				if(configDialog!=null&&configDialog.isShowing()){
					configDialog.dismiss();
				}
				switch (v.getId()) {
				case R.id.bscd_sure:
					ZanChengUtil.delZanZancheng(util, CommonActivity.this, flag, zcNo);
					break;
				default:
					break;
				}
			}
		};
		
		public void openConfigDelZanCheng(String f,String no){
			zcNo=no;
			flag=f;
			// Stores the target first, because delClick reads the fields, not arguments.
			configDialog=BasicDialog.configSimpleDialog(CommonActivity.this, "确定删除？", delClick).getDialog();
			configDialog.show();
		}
		
		public void delZancheng(String flag,String zcNo){
			openConfigDelZanCheng(flag, zcNo);
		}
		public void dianZancheng(String flag,String zcNo){
			// The action code "2" is fixed here; flag and the current user number are passed
			// through to ZanChengUtil.
			ZanChengUtil.dianZanZancheng(CommonActivity.this, flag, zcNo, util.getUserNo(),"2");
		}
		
		public void openDetailActivity(Zancheng z,String flag){
			Bundle bundle = new Bundle();
			// The detail screen gets an empty subjectNo, isOpenSoft true, the Zancheng object as a
			// Serializable, and the caller's flag as fromView.
			bundle.putString("subjectNo", "");
			bundle.putBoolean("isOpenSoft", true);
			bundle.putSerializable("zancheng", z);
			bundle.putString("fromView", flag);
			openActivity(ZanchengDetailActivity.class,bundle);
		}
		
		private Dialog cannelDialog;
		
		private View.OnClickListener cannelClick=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As with delClick, the dialog closes on any click, and only bscd_sure cancels the
				// order stored in orderNo and fromFlag.
				if(cannelDialog!=null&&cannelDialog.isShowing()){
					cannelDialog.dismiss();
				}
				switch (v.getId()) {
				case R.id.bscd_sure:
					OrderUtil order=new OrderUtil();
					order.cancelOrder(CommonActivity.this, orderNo, fromFlag);
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * The ids go into fields before the dialog is shown, because cannelClick reads them later.
		 */
		public void cannelOrder(String orderNo,String fromFlag){
			this.orderNo=orderNo;
			this.fromFlag=fromFlag;
			cannelDialog=BasicDialog.configSimpleDialog(this, "确定取消订单？", cannelClick).getDialog();
			cannelDialog.show();
		}
		
		/**
		 * flag picks how win is cast: 0 means WifiNearWindow, any other value means
		 * WifiHuandianWindow.
		 */
		public void getHuandians(FindNearWifiReq req,final int flag,final PopupWindow win,final List<NearWifiDTO> nearList){
			HttpAsyncUtil.postJsonStr(CommonActivity.this, HttpApi.CHECK_NEAR_WIFI_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					FindNearWifiRes res=GsonUtil.jsonStrToBean(result, FindNearWifiRes.class);
					if(res.getCode()==0){
						// nearList belongs to the caller and is cleared and refilled on every
						// successful reply, whichever window is updated.
						nearList.clear();
						nearList.addAll(res.getNearWifis());
						if(flag==0){
							((WifiNearWindow)win).updateData(nearList);
						}else{
							((WifiHuandianWindow)win).updateData(res.getNearWifis());
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String result) {
					super.onFailure(error, result);
					// A failed request only shows a toast; nearList and the window keep their old
					// contents.
					BasicDialog.showToast(CommonActivity.this, "网络出错啦");
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
		
		public void shouchangSuprise(ShouChangSurprisedReq req){
			HttpAsyncUtil.postJsonStr(CommonActivity.this, HttpApi.SHOUCHANG_SUPRISE_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					ShouChangSurprisedRes res=GsonUtil.jsonStrToBean(result, ShouChangSurprisedRes.class);
					// On code 0 all temporary surprise records are deleted; failures are not
					// handled here.
					if(res.getCode()==0){
						SupriseDao.deleteAllSupriseTemp();
					}
				}
			});
		}
		
		public void getZanchengNewPicture(){
			FindNewPictureReq req=new FindNewPictureReq();
			req.setUserNo(util.getUserNo());
			HttpAsyncUtil.postJsonStr(CommonActivity.this, HttpApi.ZANCHENG_NEW_PICTURE, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					FindNewPictureRes res=GsonUtil.jsonStrToBean(result, FindNewPictureRes.class);
					// Old records are replaced only when the reply has code 0 and a non-empty
					// image list; an empty list keeps the stored records.
					if(res.getCode()==0&&!BaseUtil.isEmptyList(res.getImgs())){
						//清除旧的新图片记录
						ZanchengDao.deleteAllNewZancheng();
						// One ZanchengMyNew row is saved per URL, tagged with the current user
						// number.
						for(String url:res.getImgs()){
							ZanchengMyNew n=new ZanchengMyNew();
							n.setUserNo(util.getUserNo());
							n.setDesPath(url);
							ZanchengDao.saveZanchengMyNew(n);
						}
					}
				}
			});
		}
}
