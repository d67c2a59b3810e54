/*
 * Gets a single position fix from a Baidu LocationClient. startDingwei first resets the stored
 * city and city code, stops any earlier client, then starts a new one with GPS, bd09ll coordinates
 * and address data, and requests a location. The inner listener writes latitude, longitude, city
 * and city code into the "DANDQI_INFO" preferences. It then stops and drops the client, so one
 * start yields at most one stored result.
 */
package com.selretra.dangqi.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位工具类
 */
public class DingweiUtil {
	private Context context;
	public LocationClient mLocationClient = null;
	private MyLocationListenner myListener;
	private double lat;
	private double lont;
	private SharePreferenceUtil util;
	
	public DingweiUtil(Context context) {
		this.context = context;
		util = new SharePreferenceUtil(context,"DANDQI_INFO");
		myListener = new MyLocationListenner();
	}
	
	/**
	 * 启动定位
	 */
	public void startDingwei() {
		// Clearing these first leaves "0" and "" in place if the fix never arrives or carries no
		// city.
		util.setCityCode("0");
		util.setCity("");
		// A client still waiting from an earlier call is stopped before it is replaced, so no two
		// clients keep reporting.
		if (mLocationClient != null)
			mLocationClient.stop();
		mLocationClient = new LocationClient(context); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2); // 设置定位优先级
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.disableCache(true);// 禁止启用缓存定位
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
	} 
	
 	
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				lat = location.getLatitude();
				lont = location.getLongitude();
				// Double.MIN_VALUE is treated as "no coordinates"; any other value is stored,
				// narrowed to float.
				if(lat != Double.MIN_VALUE){
					util.setLat((float)lat);
					util.setLont((float)lont);
				}
				
				if(!BaseUtil.isEmpty(location.getCity())){
					util.setCity(location.getCity());
					util.setCityCode(location.getCityCode());
				}

				// 执行一次后关闭
				mLocationClient.stop();
				// Dropped only after a non-null location arrives; a null callback leaves the
				// client running.
				mLocationClient = null;
			}
		}

	}
}
