/*
 * Application subclass that, only in the main process, registers itself as the singleton, fixes
 * the storage base path, opens two disk caches and a memory image cache, starts the Baidu map
 * manager, keeps the notification manager and installs the crash handler. getInstance hands out
 * that instance to activities and the map listener. The image helpers create the memory cache
 * lazily, so they work even if onCreate skipped set-up.
 */
package com.selretra.dangqi.base;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.selretra.dangqi.util.CrashHandler;
import com.selretra.dangqi.util.FileUtil;
import com.selretra.dangqi.util.ImageMemoryCache;

import java.io.File;
import java.io.IOException;

import libcore.io.DiskLruCache;

public class MyApplication extends Application{
	/**
	 * Static, so the path computed by getSDBasePath is shared by every caller.
	 */
	public static  String  basePath;
	public static  String inWifiNo;
	private NotificationManager mNotificationManager;
	public boolean m_bKeyRight = true;
    public BMapManager mBMapManager = null;
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	private  DiskLruCache mDiskLruCache; 
	private  DiskLruCache sDiskLruCache; 
	private  static MyApplication mInstance=null;
	
	/**
	 * 图片内存缓存
	 */
	private ImageMemoryCache mImageCache;

	@Override
	public void onCreate() {
		super.onCreate();
		// Services declared in other processes create their own Application instance. Only the
		// process named "com.selretra.dangqi" runs the set-up, so in other processes mInstance and
		// the caches stay null until something else creates them.
		String curProcessName = getCurProcessName(this);
		if("com.selretra.dangqi".equals(curProcessName)){
			mInstance=this;
			getSDBasePath();
			initUserDiskCache();
			initShopDiskCache();
			initImageCache();
			initEngineManager(this);
			mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			CrashHandler crashHandler = CrashHandler.getInstance();      
		    // 注册crashHandler      
		    crashHandler.init(getApplicationContext());  
		}
		
	}
	/**
	 * Finds this process by matching its pid against the running processes; returns null if none
	 * matches, and onCreate then skips set-up.
	 */
	public String getCurProcessName(Context context) {
	     int pid = android.os.Process.myPid();
	     ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	     for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
	         if (appProcess.pid == pid) {
	             return appProcess.processName;
	          }
	     }
	     return null;
	 }
	public void initUserDiskCache() {
        try {
            File cacheDir = getDiskCacheDir(this,"yuemao");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // One value per key and a cap of 10*1024*1024*3 = 31,457,280 bytes. Passing the
            // version code means DiskLruCache discards the cache whenever that code changes. On
            // IOException the field stays null.
            mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(this), 1, 10 * 1024 * 1024*3); 
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	public void initShopDiskCache() {
        try {
            // Same settings as the user cache, in a separate "shop" directory.
            File sCacheDir = getDiskCacheDir(this,"shop");
            if (!sCacheDir.exists()) {
            	sCacheDir.mkdirs();
            }
            sDiskLruCache = DiskLruCache.open(sCacheDir, getAppVersion(this), 1, 10 * 1024 * 1024*3); 
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	public File getDiskCacheDir(Context context, String uniqueName) {  
        String cachePath;  
        // With a card present the path is the external cache dir, else the internal one; for
        // "shop" it becomes <cache>/shop.
        if (FileUtil.checkSDCard()) {  
            cachePath = context.getExternalCacheDir().getPath();  
        } else {  
            cachePath = context.getCacheDir().getPath();  
        }  
        return new File(cachePath + File.separator + uniqueName);  
    } 
	public String getSDBasePath(){
		// Both branches end with a separator so callers can append a file name directly.
		if(FileUtil.checkSDCard()){
			basePath = Environment.getExternalStorageDirectory().getAbsolutePath()+Constants.ICON_PATH;  
		}else{
			basePath = this.getFilesDir().getAbsolutePath() + "/";
			
		}
		return basePath;
	}
	public int getAppVersion(Context context) {  
        try {  
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);  
            return info.versionCode;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        // Falls back to 1 when the package lookup fails.
        return 1;  
    } 
	public  void initImageCache(){
		if(mImageCache==null){
			mImageCache = new ImageMemoryCache(this);
		}
	}
	
	public DiskLruCache getmDiskLruCache() {
		return mDiskLruCache;
	}
	public void setmDiskLruCache(DiskLruCache mDiskLruCache) {
		this.mDiskLruCache = mDiskLruCache;
	}
	public DiskLruCache getsDiskLruCache() {
		return sDiskLruCache;
	}
	public void setsDiskLruCache(DiskLruCache sDiskLruCache) {
		this.sDiskLruCache = sDiskLruCache;
	}
	public ImageMemoryCache getmImageCache() {
		return mImageCache;
	}
	public void setmImageCache(ImageMemoryCache mImageCache) {
		this.mImageCache = mImageCache;
	}
	/**
	 * Returns the instance set in onCreate; if there is none yet, builds one with new and keeps it
	 * for later calls.
	 */
	public static synchronized MyApplication getInstance(){
		if(mInstance==null){
			mInstance = new MyApplication();
		}
		return mInstance;
	}
	
	public  Bitmap getImage(String account){
		
		// Memory cache keyed by account; created here if initImageCache never ran.
		if (mImageCache == null) {
			mImageCache = new ImageMemoryCache(this);
	     }
		return mImageCache.getBitmapFromCache(account);
	}
	public  void cacheImage(String account,Bitmap bitmap){
		if (mImageCache == null) {
			mImageCache = new ImageMemoryCache(this);
	     }
		mImageCache.addBitmapToCache(account, bitmap);
	}
	public  void removeCacheImage(String account){
		if (mImageCache == null) {
			mImageCache = new ImageMemoryCache(this);
	     }
		mImageCache.removeCache(account);
	}
	public String getInWifiNo() {
		return inWifiNo;
	}
	public void setInWifiNo(String wifiNo) {
		inWifiNo = wifiNo;
	}
	public  String getBasePath() {
		return basePath;
	}
	public  void setBasePath(String basePath) {
		MyApplication.basePath = basePath;
	}
	public NotificationManager getmNotificationManager() {
		return mNotificationManager;
	}
	public void setmNotificationManager(NotificationManager mNotificationManager) {
		this.mNotificationManager = mNotificationManager;
	}
	
	public void initEngineManager(Context context) {
        // The manager is created once and reused; init is still called on every call.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // A failed init shows a toast; the app carries on without stopping.
        if (!mBMapManager.init(strKey,new MyGeneralListener())) {
            Toast.makeText(this, "BMapManager  初始化错误!",
                Toast.LENGTH_LONG).show();
        }
    }
	public static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            // 2：网络连接错误
            if (iError == 2) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(), "网络出错啦",
                    Toast.LENGTH_LONG).show();
            }
            
        }

        @Override
        public void onGetPermissionState(int iError) {
        	if (iError == 300) {
        		//授权Key错误：
        		MyApplication.getInstance().m_bKeyRight = false;
        	}
        }
    }
}
