package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for JPush's public API, which no registry serves; JPush's cloud is not here, the
 * server stand-in takes its place. setAliasAndTags with an alias opens a connection to the
 * server's message socket (loopback, port from the system property dangqi.socket.port, default
 * 8182), binds it to the alias with the socket's bind line {"account":alias,"cmd":"bind_req"} and
 * reports code 0 to the callback once the server answers, 6002 (time-out) when it cannot be
 * reached. Each line the server then sends to the alias, {"msgType":code,"parameters":{..}}, comes
 * to the app as JPush hands on a custom message: the broadcast ACTION_MESSAGE_RECEIVED to the
 * app's package, the code in EXTRA_CONTENT_TYPE and the parameters as JSON text in EXTRA_EXTRA.
 * A new alias replaces the connection, an empty one closes it; a call with tags only (alias null)
 * reports success. Push is never stopped, so resumePush has nothing to do; filterValidTags keeps
 * the set as it is (callers have already dropped invalid tags).
 */
public final class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static Link link;

	private JPushInterface() {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (alias == null) {
			report(callback, 0, null, tags);
			return;
		}
		synchronized (JPushInterface.class) {
			if (link != null) {
				link.close();
				link = null;
			}
			if (alias.length() == 0) {
				report(callback, 0, alias, tags);
				return;
			}
			link = new Link(context.getApplicationContext(), alias, tags, callback);
			link.start();
		}
	}

	public static boolean isPushStopped(Context context) {
		return false;
	}

	public static void resumePush(Context context) {
	}

	public static Set<String> filterValidTags(Set<String> tags) {
		return tags;
	}

	private static void report(final TagAliasCallback callback, final int code, final String alias,
			final Set<String> tags) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, alias, tags));
		}
	}

	/** The connection of one alias; its thread reads the server's lines until it is closed. */
	private static final class Link extends Thread {
		private final Context context;
		private final String alias;
		private final Set<String> tags;
		private final TagAliasCallback callback;
		private final Socket socket = new Socket();

		Link(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
			this.context = context;
			this.alias = alias;
			this.tags = tags;
			this.callback = callback;
			setDaemon(true);
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		@Override
		public void run() {
			boolean bound = false;
			try {
				socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(),
						Integer.getInteger("dangqi.socket.port", 8182)), 5000);
				OutputStream out = socket.getOutputStream();
				// Only the alias goes to the server. In this stub the tags reach nothing but the
				// callback, whereas JPush registers them with its push service so that pushes can
				// be aimed at a tag.
				out.write((new JSONObject().put("account", alias).put("cmd", "bind_req") + "\n")
						.getBytes(StandardCharsets.UTF_8));
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
						StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					JSONObject msg = new JSONObject(line);
					String type = msg.optString("msgType");
					if (!"bind".equals(type)) {
						JSONObject parameters = msg.optJSONObject("parameters");
						final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
								.putExtra(EXTRA_CONTENT_TYPE, type)
								.putExtra(EXTRA_EXTRA, parameters == null ? "{}" : parameters.toString());
						new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
					} else if (!bound) {
						bound = true;
						report(callback, 0, alias, tags);
					}
				}
			} catch (IOException | JSONException e) {
				if (!bound && !socket.isClosed()) {
					report(callback, 6002, alias, tags);
				}
			} finally {
				close();
			}
		}
	}
}
