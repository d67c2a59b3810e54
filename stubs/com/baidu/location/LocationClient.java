package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client, which no registry serves (there is no location
 * service here). While started, it reports {@link BDLocation#testPosition()}, a fixed test position,
 * to its registered listeners on the main looper: once after start() or requestLocation() (one
 * pending result at a time), and again every scan span when one of 1000 ms or more is set. stop()
 * drops a pending result. A first result takes {@link #answerAfter(long)} to come (none by
 * default), as a slow fix of a phone does.
 */
public final class LocationClient {

	private static volatile long answerDelayMillis;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private volatile boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = BDLocation.testPosition();
			List<BDLocationListener> targets;
			synchronized (listeners) {
				targets = new ArrayList<BDLocationListener>(listeners);
			}
			for (BDLocationListener listener : targets) {
				listener.onReceiveLocation(location);
			}
			if (started && option != null && option.scanSpan >= 1000) {
				schedule(option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored in this stub; the Baidu SDK uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	/** Sets how long the location service takes to give a first result after start or a request. */
	public static void answerAfter(long millis) {
		answerDelayMillis = millis;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			schedule(answerDelayMillis);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for a result now: 0 when requested, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		schedule(answerDelayMillis);
		return 0;
	}

	private void schedule(long delayMillis) {
		handler.removeCallbacks(deliver);
		handler.postDelayed(deliver, delayMillis);
	}
}
