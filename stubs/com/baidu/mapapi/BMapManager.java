package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map 2.x engine manager, which no registry serves. There is no map engine
 * and no key check here: init and start succeed, and the listener is never called.
 */
public class BMapManager {

	/**
	 * The context is ignored in this stub; the Baidu SDK uses it to start its map engine.
	 */
	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public void destroy() {
	}
}
