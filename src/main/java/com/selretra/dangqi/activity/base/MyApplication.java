/*
 * Application for the app process: it runs the parent set-up, stops early in other processes, then
 * starts the image loader, the database and a location request. Screens reach it through
 * getInstance and the static maps and lists, which are shared by every screen and hold no lock. It
 * also owns a lazily made bitmap cache sized from the heap, the display options used with
 * ImageLoader, a Wi-Fi scan that records treasure for the scan dialog, and the status
 * notification.
 */
package com.selretra.dangqi.activity.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.LruCache;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.SaoBaoDialog;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.convert.WifiMgrConvert;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.model.wifi.YwWifiPoi;
import com.selretra.dangqi.model.wifi.YwWifiPoiDao;
import com.selretra.dangqi.util.BaiduLocationUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.WifiAdmin;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application of the newer app: image loader, database and location start-up, plus the state the
 * screens share (login return target, shop and praise caches, crop bitmaps, last location).
 */
public class MyApplication extends com.selretra.dangqi.base.MyApplication {

	/** Screen to reopen after login, under the key "toActivity". */
	public static Map<String, Class<?>> mapClass = new HashMap<String, Class<?>>();
	/** Extras of the screen that asked for login, reopened with it, under the key "toActivity". */
	public static Map<String, Bundle> mapBundle = new HashMap<String, Bundle>();
	/** Praise feed shown by the praise tab; a new post is put at index 0 before the server answers. */
	public static List<Zancheng> zanchengList = new ArrayList<Zancheng>();
	/** Posts sent but not yet confirmed by the server. */
	public static List<Zancheng> tempZanchengList = new ArrayList<Zancheng>();
	/** Praise number + user number -> already liked. */
	public static Map<String, Boolean> zanGuoMap = new HashMap<String, Boolean>();
	/** The shop a praise is being posted for, under the key "shop". */
	public static Map<String, PageIndexShop> shopMap = new HashMap<String, PageIndexShop>();
	/** The shop whose Wi-Fi the phone is in, or null. */
	public static PageIndexShop shopIndex;
	/** Wi-Fi mac -> shop, from the last shop list. */
	public static Map<String, PageIndexShop> shopIndexMap = new HashMap<String, PageIndexShop>();
	/** Wi-Fi mac -> scanned Wi-Fi near the phone. */
	public static Map<String, WifiDTO> nearWifiMap = new HashMap<String, WifiDTO>();
	/** Macs sent with the last shop list request. */
	public static List<String> reqMacs = new ArrayList<String>();
	/** Friends offered by the friend picker. */
	public static List<Friend> haoyouList = new ArrayList<Friend>();
	/** User number -> picked in the friend picker. */
	public static Map<String, Boolean> selFriendMap = new HashMap<String, Boolean>();
	/** Test switch (wider search radius); off in the app. */
	public static boolean TEST = false;

	/**
	 * Set in onCreate; getInstance only builds one itself when onCreate has not run.
	 */
	private static MyApplication mInstance = null;

	public LocationClient mLocationClient;

	/**
	 * Made on first use by any of the cache methods below, never in onCreate.
	 */
	private LruCache<String, Bitmap> mImageCache;
	private BDLocation location;
	private Bitmap cutBefore;
	private Bitmap sureAfter;
	private Bitmap iconBitmap;
	/**
	 * Starts empty and is filled from the current connection the first time getShareWifiDto is
	 * called.
	 */
	private WifiDTO shareWifiDto = new WifiDTO();
	private List<ShopGoods> todayGoods = new ArrayList<ShopGoods>();
	private List<ShopGoods> weekGoods = new ArrayList<ShopGoods>();
	private List<ShopGoods> yanzhiGoods = new ArrayList<ShopGoods>();
	/**
	 * The good MiaoDianFoodDetail1SetActivity falls back to when its extra has no good number.
	 */
	private ShopGoods yanzhiGood;
	private DisplayImageOptions displayImageOptions;
	private DisplayImageOptions displayImageRoundOptions;

	@Override
	public void onCreate() {
		// The older app's set-up (process check, base path, caches, map manager, notification
		// manager) runs first, so its screens find their Application too.
		super.onCreate();
		mInstance = this;
		// Services in other processes ("pkg:name") get their own Application; only the app
		// process sets up.
		String processName = getCurProcessName(this);
		// A name with ":" belongs to a service process, which skips the image loader, database and
		// location set-up below.
		if (processName != null && processName.contains(":")) {
			return;
		}
		ImageLoaderConfig.initImageLoader(this, "yuemao/imageCache", R.drawable.default_goods_icon);
		DataSupport.initialize(this);
		// Runs once per app start; startLocationClient can be called again later for a fresh fix.
		startLocationClient();
	}

	/**
	 * Before onCreate has run (or in another process) this returns a bare instance with no
	 * context, whose system-service calls fail.
	 */
	public static synchronized MyApplication getInstance() {
		if (mInstance == null) {
			mInstance = new MyApplication();
		}
		return mInstance;
	}

	/**
	 * Starts a one-shot Baidu location; the fix is stored with setLocation and announced with
	 * Constants.SCAN_LOCATION_RESULTS_AVAILABLE_ACTION. A client still running is stopped first.
	 */
	public void startLocationClient() {
		// Stopping the client still running first keeps two location clients from running at once.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mLocationClient = new BaiduLocationUtil(this).startLocation();
	}

	/**
	 * Asks the system for a Wi-Fi scan for the treasure dialog. Its result (once
	 * WifiManager.SCAN_RESULTS_AVAILABLE_ACTION comes) records each Wi-Fi in range as treasure of the
	 * user (once a user: YwWifiPoiDao.save), and the dialog lists what is not yet collected.
	 */
	public void startWifiScan(final SaoBaoDialog dialog) {
		final WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Unregistered on the first result, so each call reacts to one scan only and
					// does not add up receivers.
					unregisterReceiver(this);
					for (ScanResult r : wm.getScanResults()) {
						// Every Wi-Fi in range is saved under the current user, including ones
						// already seen.
						YwWifiPoiDao.save(YwWifiPoi.found(WifiMgrConvert.convertMac(r), r.SSID, CommonActivity.util.getUserNo()));
					}
					// The dialog is refreshed only after all results are saved, so its list
					// reflects this scan.
					dialog.controlVisiable(dialog.getSaobaoList());
				}
			}, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			// Started after the receiver is registered, so a quick result is not missed; if the
			// scan is not started, the receiver stays registered until some later scan result.
			wm.startScan();
		}
	}

	/**
	 * Shows the app's status notification (id Constants.NOTIFY_ID); tapping it opens cls.
	 */
	public void startStateNotify(Context context, Class<?> cls, String title, String text) {
		NotificationManager mNotificationManager = getmNotificationManager();
		Intent intent = new Intent(context, cls);
		// CLEAR_TOP brings an open copy of cls to the front instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_IMMUTABLE is required for PendingIntents on newer Android versions; UPDATE_CURRENT
		// puts this intent into an existing one with the same request code.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From API 26 on, a notification must name a channel; creating the "state" channel again
		// keeps the existing one.
		if (Build.VERSION.SDK_INT >= 26) {
			String channelId = "state";
			mNotificationManager.createNotificationChannel(new NotificationChannel(channelId, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, channelId);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(text)
				.setTicker(text).setContentIntent(pi).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		// A fixed id means each call replaces the previous status notification rather than adding
		// another.
		mNotificationManager.notify(Constants.NOTIFY_ID, builder.build());
	}

	/**
	 * Sets the static basePath as a side effect; the result ends with "/".
	 */
	public String getSDBasePath() {
		// With external storage mounted, the constant path is used; otherwise the app's private
		// files directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			basePath = Constants.ICON_PATH;
		} else {
			basePath = getFilesDir().getAbsolutePath() + "/";
		}
		return basePath;
	}

	public void initImageCache() {
		if (mImageCache == null) {
			// An eighth of the heap, counted in kilobytes.
			int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			mImageCache = new LruCache<String, Bitmap>(size) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Counted in kilobytes to match the cache size unit; a 1 MB bitmap counts as
					// 1024.
					return value.getByteCount() / 1024;
				}
			};
		}
	}

	public Bitmap getImage(String key) {
		initImageCache();
		// A null key returns null here, because LruCache rejects null keys.
		return key == null ? null : mImageCache.get(key);
	}

	public void cacheImage(String key, Bitmap bitmap) {
		initImageCache();
		// Null keys or bitmaps are skipped for the same reason.
		if (key != null && bitmap != null) {
			mImageCache.put(key, bitmap);
		}
	}

	public void removeCacheImage(String key) {
		initImageCache();
		if (key != null) {
			mImageCache.remove(key);
		}
	}

	public void clearCacheImage() {
		initImageCache();
		mImageCache.evictAll();
	}

	/** Square image options with the goods placeholder. */
	public DisplayImageOptions getDisplayImageOptions() {
		// Built once and reused, so every screen shares the same options object.
		if (displayImageOptions == null) {
			displayImageOptions = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods_icon);
		}
		return displayImageOptions;
	}

	/** Round (avatar) image options with the head placeholder. */
	public DisplayImageOptions getDisplayImageRoundOptions() {
		if (displayImageRoundOptions == null) {
			displayImageRoundOptions = ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_phone_icon);
		}
		return displayImageRoundOptions;
	}

	public BDLocation getLocation() {
		return location;
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}

	public Bitmap getCutBefore() {
		return cutBefore;
	}

	public void setCutBefore(Bitmap cutBefore) {
		this.cutBefore = cutBefore;
	}

	public Bitmap getSureAfter() {
		return sureAfter;
	}

	public void setSureAfter(Bitmap sureAfter) {
		this.sureAfter = sureAfter;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}

	/** The Wi-Fi to share or occupy: the one the phone is connected to, once it knows one. */
	public WifiDTO getShareWifiDto() {
		// Read only while no mac is stored; once one is set, later calls return it without
		// checking the connection again.
		if (BaseUtil.isEmpty(shareWifiDto.getMac())) {
			WifiAdmin admin = new WifiAdmin(this);
			shareWifiDto.setMac(admin.getBSSID());
			shareWifiDto.setSsid(admin.getSsid());
		}
		return shareWifiDto;
	}

	public List<ShopGoods> getTodayGoods() {
		return todayGoods;
	}

	public void setTodayGoods(List<ShopGoods> todayGoods) {
		this.todayGoods = todayGoods;
	}

	public List<ShopGoods> getWeekGoods() {
		return weekGoods;
	}

	public void setWeekGoods(List<ShopGoods> weekGoods) {
		this.weekGoods = weekGoods;
	}

	public List<ShopGoods> getYanzhiGoods() {
		return yanzhiGoods;
	}

	public void setYanzhiGoods(List<ShopGoods> yanzhiGoods) {
		this.yanzhiGoods = yanzhiGoods;
	}

	public ShopGoods getYanzhiGood() {
		return yanzhiGood;
	}

	public void setYanzhiGood(ShopGoods yanzhiGood) {
		this.yanzhiGood = yanzhiGood;
	}
}
