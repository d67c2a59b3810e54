/*
 * Runs a one-shot Baidu location fix and publishes the result. startLocation builds a client with
 * a low-power option set and registers the inner listener. The listener writes a valid fix into
 * the preferences store, hands it to the application object and broadcasts
 * SCAN_LOCATION_RESULTS_AVAILABLE_ACTION. The client is held in a field that the listener stops
 * and clears after its first callback, so each startLocation call yields at most one stored fix.
 */
package com.selretra.dangqi.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;

public class BaiduLocationUtil {
	
	private Context context;
	private LocationClient mLocationClient;
	/**
	 * Preferences store named YUEMAO_INFO; OrderPayUtil opens the same name, so both classes share
	 * one store.
	 */
	private SharePreferenceUtil util;
	private MyLocationListener myListener;

	
	public BaiduLocationUtil(Context context){
		this.context=context;
		util=new SharePreferenceUtil(context,"YUEMAO_INFO");
		myListener=new MyLocationListener();
	}
	/**
	 * 百度定位，启动失败时返回null
	 * **/
	public LocationClient startLocation(){
		try {
			// A new client is created on every call and kept in the field, because the listener
			// stops it through that field.
			mLocationClient = new LocationClient(context);
			mLocationClient.registerLocationListener(myListener);
			// Passing 0 fails the 1000 ms check in initLocation, so no scan span is set.
			LocationClientOption initLocation = initLocation(0);
			mLocationClient.setLocOption(initLocation);
			mLocationClient.start();
			return mLocationClient;
		} catch (Exception e) {
			Log.e("baidu", "启动失败\t"+e.getMessage());
		}
		// Reached only when a step above throws, after its message is logged.
		return null;
	}

    /**
     * scanSpan is applied only when it is non-null and at least 1000; null, 0 or 500 all leave the
     * span unset.
     */
    private static LocationClientOption initLocation(Integer scanSpan) {
        // 低功耗模式
        LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
        String tempcoor = "bd09ll";                                            //百度经纬度坐标
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        option.setLocationMode(tempMode);
        //可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType(tempcoor);                                //可选，默认gcj02，设置返回的定位结果坐标系
        if (scanSpan != null && scanSpan >= 1000) {                    //可选，设置发起定位请求的间隔，int类型，单位ms
            option.setScanSpan(scanSpan);                                //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
        }
        option.setIsNeedAddress(true);                                //可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(false);                                        //可选，默认false,设置是否使用gps
        option.setLocationNotify(true);                                //可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(true);                            //可选，默认true，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setEnableSimulateGps(false);                            //可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        option.setIsNeedLocationDescribe(true);                        //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(false);                        //可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到

        return option;
    }
	
	public class MyLocationListener implements BDLocationListener {
		@Override
        public void onReceiveLocation(BDLocation location) {
		    // Besides the three accepted codes, a result whose latitude equals Double.MIN_VALUE is
		    // also rejected.
		    int code = location.getLocType();
		    // 161、61、66 为有效的定位结果
		    if ((code == 161 || code == 61 || code == 66) && location.getLatitude() != Double.MIN_VALUE) {
				// 存储位置信息
		    	 util.setLat(location.getLatitude()+"");
		    	 // Coordinates are stored as decimal strings built by concatenation, so 39.9 is
		    	 // saved as "39.9".
		    	 util.setLont(location.getLongitude()+"");
		    	 util.setCityCode(location.getCityCode());
		    	 util.setCity(location.getCity());
		    	 util.setStreet(location.getStreet());
		    	 util.setArea(location.getDistrict());
		    	 // The application object keeps the whole BDLocation, beyond the six fields saved
		    	 // above; the broadcast is sent after both writes, so receivers see the updated
		    	 // values.
		    	 MyApplication.getInstance().setLocation(location);
		    	 Intent intent =new Intent();
		    	 intent.setAction(Constants.SCAN_LOCATION_RESULTS_AVAILABLE_ACTION);
		    	 MyApplication.getInstance().sendBroadcast(intent);
		     }
		     // Runs whether or not the fix was accepted, so a rejected result ends the request;
		     // only a new startLocation call tries again.
		     mLocationClient.stop();
		     mLocationClient = null;
          }
     }
	
	
}
