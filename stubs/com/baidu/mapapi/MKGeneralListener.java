package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map 2.x engine listener, which no registry serves.
 */
public interface MKGeneralListener {

	/** 2 means a network error. */
	void onGetNetworkState(int error);

	/** 300 means the key was refused. */
	void onGetPermissionState(int error);
}
