/*
 * Sends JSON bodies as asynchronous POSTs through one shared loopj client. Every request goes
 * through the private postJsonStr, which builds a UTF-8 body and wraps the caller's handler in
 * Holding, so the handler stays reachable until its finish message has run. The EventBus forms put
 * an EventHandler behind that wrapper, which turns success or failure into a MainEvent tagged with
 * the caller's what string; postSign first adds an MD5 sign header. RUNNING is the only shared
 * mutable state: handlers are added on the calling thread and may be removed on another.
 */
package com.selretra.dangqi.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selretra.dangqi.event.MainEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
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
		// 15000 ms, that is 15 seconds.
		client.setTimeout(15000);
	}

	public static void postJsonStr(Context context, String url, String json, String contentType,
			AsyncHttpResponseHandler handler) {
		// No extra headers; only postSign passes any.
		postJsonStr(context, url, null, json, contentType, handler);
	}

	private static void postJsonStr(Context context, String url, Header[] headers, String json,
			String contentType, AsyncHttpResponseHandler handler) {
		StringEntity entity;
		try {
			// A null json is sent as an empty body instead of failing.
			entity = new StringEntity(json == null ? "" : json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// An encoding failure goes straight to the handler on the calling thread, followed by
			// onFinish, and nothing is sent. The handler is never wrapped in this case, so it is
			// never added to RUNNING.
			handler.onFailure(e, e.getMessage());
			handler.onFinish();
			return;
		}
		// Constructing Holding adds the handler to RUNNING, so from here on the handler is held
		// until the release after its finish message.
		client.post(context, url, headers, entity, contentType, new Holding(handler));
	}

	/** Handlers whose reply is on its way (see Holding). */
	private static final Set<AsyncHttpResponseHandler> RUNNING = Collections
			.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<AsyncHttpResponseHandler, Boolean>()));

	/**
	 * Passes the request's messages on to the handler and holds the handler meanwhile: loopj (1.4.4)
	 * reaches a handler's callbacks only through a weak reference, so a handler that nothing else
	 * holds (an anonymous one, once its request has run) could be collected before its reply is
	 * handled, and the reply would be lost. It is let go once its finish message has been handled.
	 */
	private static final class Holding implements ResponseHandlerInterface {
		private final AsyncHttpResponseHandler handler;
		/**
		 * The looper of the thread that called post, captured at construction; release is posted
		 * to it. It is null on a thread without a looper.
		 */
		private final Looper looper = Looper.myLooper();

		Holding(AsyncHttpResponseHandler handler) {
			this.handler = handler;
			// RUNNING is keyed by identity, so an equals method on a handler can never merge two
			// distinct handlers into one entry.
			RUNNING.add(handler);
		}

		/**
		 * Every callback is passed on unchanged; the only thing Holding adds is the release after
		 * finish.
		 */
		@Override
		public void sendResponseMessage(HttpResponse response) throws IOException {
			handler.sendResponseMessage(response);
		}

		@Override
		public void sendStartMessage() {
			handler.sendStartMessage();
		}

		@Override
		public void sendFinishMessage() {
			handler.sendFinishMessage();
			// queued after the finish message, so it runs once that has been handled
			Runnable release = new Runnable() {
				@Override
				public void run() {
					RUNNING.remove(handler);
				}
			};
			// No looper was captured, so there is no queue to wait behind, and the handler is let
			// go at once.
			if (looper == null) {
				release.run();
			} else {
				// A new Handler on the captured looper puts release behind every message already
				// queued there.
				new Handler(looper).post(release);
			}
		}

		@Override
		public void sendProgressMessage(int bytesWritten, int bytesTotal) {
			handler.sendProgressMessage(bytesWritten, bytesTotal);
		}

		@Override
		public void sendSuccessMessage(int statusCode, Header[] headers, byte[] body) {
			handler.sendSuccessMessage(statusCode, headers, body);
		}

		@Override
		public void sendFailureMessage(int statusCode, Header[] headers, byte[] body, Throwable error) {
			handler.sendFailureMessage(statusCode, headers, body, error);
		}

		@Override
		public void sendRetryMessage() {
			handler.sendRetryMessage();
		}

		@Override
		public URI getRequestURI() {
			return handler.getRequestURI();
		}

		@Override
		public Header[] getRequestHeaders() {
			return handler.getRequestHeaders();
		}

		@Override
		public void setRequestURI(URI uri) {
			handler.setRequestURI(uri);
		}

		@Override
		public void setRequestHeaders(Header[] headers) {
			handler.setRequestHeaders(headers);
		}

		@Override
		public void setUseSynchronousMode(boolean value) {
			handler.setUseSynchronousMode(value);
		}
	}

	public static void post(String json, String relPath, EventBus bus, String what) {
		// Neither the request JSON nor a request object rides on the event.
		post(json, relPath, bus, what, false, null);
	}

	/**
	 * withReqJson: the event also carries the request JSON; reqObj always travels with the event.
	 */
	public static void post(String json, String relPath, EventBus bus, String what, boolean withReqJson,
			Object reqObj) {
		// Passes no Context and no headers. The relative path is appended to BASE_URL as it
		// stands, and BASE_URL has no trailing slash, so relPath must begin with "/"; for example,
		// "/user/order/orderPage.do" gives BASE_URL followed by that path.
		postJsonStr(null, HttpUtil.BASE_URL + relPath, null, json, JSON_TYPE,
				new EventHandler(bus, what, withReqJson ? json : null, reqObj));
	}

	/**
	 * Like post, with a "sign" header holding the MD5 of the body (the server does not require it).
	 */
	public static void postSign(String json, String relPath, EventBus bus, String what) {
		// Null is hashed as the empty string, just as postJsonStr sends it, so the header matches
		// the body actually sent.
		Header[] headers = new Header[] { new BasicHeader("sign", md5(json == null ? "" : json)) };
		postJsonStr(null, HttpUtil.BASE_URL + relPath, headers, json, JSON_TYPE,
				new EventHandler(bus, what, null, null));
	}

	private static String md5(String text) {
		try {
			// UTF-8 bytes, the same encoding as the body.
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Masking with 0xff turns a negative byte into 0..255 before formatting. Byte -1
				// gives "ff" and byte 5 gives "05", so a 16-byte digest becomes 32 lowercase hex
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure yields an empty string, so the header goes out with an empty value
			// instead of the call throwing.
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
			// Success posts code 0, no message, and the reply body in the content slot.
			bus.post(new MainEvent(0, what, null, content, reqJson, reqObj));
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// The error's own message wins; the reply body is used only when the error or its
			// message is null.
			String text = error != null && error.getMessage() != null ? error.getMessage() : content;
			// When both are null, a fixed fallback text is used, so a failure event never carries
			// a null message.
			bus.post(new MainEvent(-1, what, text == null ? "网络出错啦" : text, null, reqJson, reqObj));
		}
	}
}
