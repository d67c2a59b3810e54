package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener, which no registry serves. onReceivePoi is a
 * default method because some listeners implement only onReceiveLocation.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	default void onReceivePoi(BDLocation poiLocation) {
	}
}
