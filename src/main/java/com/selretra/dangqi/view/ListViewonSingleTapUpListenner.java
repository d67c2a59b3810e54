/*
 * Callback interface with a single no-argument method for a single tap-up.
 */
package com.selretra.dangqi.view;

public interface ListViewonSingleTapUpListenner {
	public void onSingleTapUp();
}
