package com.selretra.dangqi.http;

import android.content.Context;

import com.selretra.dangqi.event.MainEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

import de.greenrobot.event.EventBus;

/**
 * Asynchronous JSON posts to the server. The reply reaches the handler on the thread that created
 * it (the main thread for screens), or, for the EventBus forms, comes back as a MainEvent: code 0
 * with the reply body, or -1 with the error text.
 */
public class HttpAsyncUtil {

	private static final String JSON_TYPE = "application/json";

	/** One client for the whole app; requests are tagged with the Context that sent them. */
	public static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(15000);
	}

	public static void postJsonStr(Context context, String url, String json, String contentType,
			AsyncHttpResponseHandler handler) {
		postJsonStr(context, url, null, json, contentType, handler);
	}

	private static void postJsonStr(Context context, String url, Header[] headers, String json,
			String contentType, AsyncHttpResponseHandler handler) {
		StringEntity entity;
		try {
			entity = new StringEntity(json == null ? "" : json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			handler.onFailure(e, e.getMessage());
			handler.onFinish();
			return;
		}
		client.post(context, url, headers, entity, contentType, handler);
	}

	public static void post(String json, String relPath, EventBus bus, String what) {
		post(json, relPath, bus, what, false, null);
	}

	/**
	 * withReqJson: the event also carries the request JSON; reqObj always travels with the event.
	 */
	public static void post(String json, String relPath, EventBus bus, String what, boolean withReqJson,
			Object reqObj) {
		postJsonStr(null, HttpUtil.BASE_URL + relPath, null, json, JSON_TYPE,
				new EventHandler(bus, what, withReqJson ? json : null, reqObj));
	}

	/**
	 * Like post, with a "sign" header holding the MD5 of the body (the server does not require it).
	 */
	public static void postSign(String json, String relPath, EventBus bus, String what) {
		Header[] headers = new Header[] { new BasicHeader("sign", md5(json == null ? "" : json)) };
		postJsonStr(null, HttpUtil.BASE_URL + relPath, headers, json, JSON_TYPE,
				new EventHandler(bus, what, null, null));
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Turns a reply into a MainEvent posted on the bus. */
	private static class EventHandler extends AsyncHttpResponseHandler {
		private final EventBus bus;
		private final String what;
		private final String reqJson;
		private final Object reqObj;

		EventHandler(EventBus bus, String what, String reqJson, Object reqObj) {
			this.bus = bus;
			this.what = what;
			this.reqJson = reqJson;
			this.reqObj = reqObj;
		}

		@Override
		public void onSuccess(String content) {
			bus.post(new MainEvent(0, what, null, content, reqJson, reqObj));
		}

		@Override
		public void onFailure(Throwable error, String content) {
			String text = error != null && error.getMessage() != null ? error.getMessage() : content;
			bus.post(new MainEvent(-1, what, text == null ? "网络出错啦" : text, null, reqJson, reqObj));
		}
	}
}
