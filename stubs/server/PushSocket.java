package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Stand-in for the app's backend, which is not part of this project: the older app's message
 * socket. One JSON object per line both ways. A client sends {"account":..,"cmd":"bind_req"} (on
 * connect and as a heartbeat) and gets {"msgType":"bind","parameters":{}}; the server then sends
 * {"msgType":..,"parameters":{..}} to that account. Messages for an account that is not bound wait
 * in the store's table "pushQueue" until it binds (or asks again through /push/pushAgian.do).
 */
public class PushSocket extends IoHandlerAdapter {

	private final Store store;
	private final Map<String, IoSession> bound = new ConcurrentHashMap<String, IoSession>();
	private NioSocketAcceptor acceptor;

	public PushSocket(Store store) {
		this.store = store;
	}

	public void start(int port) throws IOException {
		TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8, LineDelimiter.UNIX,
				LineDelimiter.UNIX);
		codec.setDecoderMaxLineLength(64 * 1024);
		codec.setEncoderMaxLineLength(64 * 1024);
		acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		acceptor.setHandler(this);
		acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	public void stop() {
		if (acceptor != null) {
			acceptor.unbind();
			acceptor.dispose(true);
			acceptor = null;
		}
		bound.clear();
	}

	/** Whether the account has a connected session. */
	public boolean isBound(String account) {
		IoSession s = account == null ? null : bound.get(account);
		return s != null && s.isConnected();
	}

	/**
	 * Sends {msgType, parameters} to the account; if it is not bound the message is queued and
	 * false is returned.
	 */
	public boolean send(String account, String msgType, Map<String, String> parameters) {
		JsonObject msg = new JsonObject();
		msg.addProperty("msgType", msgType);
		msg.add("parameters", Wire.GSON.toJsonTree(parameters == null ? new java.util.HashMap<String, String>()
				: parameters));
		if (isBound(account)) {
			bound.get(account).write(msg.toString());
			return true;
		}
		synchronized (store) {
			JsonObject row = new JsonObject();
			row.addProperty("account", account);
			row.add("message", msg);
			row.addProperty("date", Wire.now());
			store.table("pushQueue").add(row);
		}
		return false;
	}

	/** Sends the queued messages of the account if it is bound; returns how many went out. */
	public int deliverQueued(String account) {
		if (!isBound(account)) {
			return 0;
		}
		IoSession session = bound.get(account);
		int count = 0;
		synchronized (store) {
			List<JsonObject> queue = store.table("pushQueue");
			for (Iterator<JsonObject> it = queue.iterator(); it.hasNext();) {
				JsonObject row = it.next();
				if (account.equals(Wire.str(row, "account"))) {
					session.write(row.get("message").toString());
					it.remove();
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		JsonObject req;
		try {
			req = JsonParser.parseString(message.toString()).getAsJsonObject();
		} catch (RuntimeException e) {
			return;
		}
		String account = Wire.str(req, "account");
		if ("bind_req".equals(Wire.str(req, "cmd")) && !Wire.empty(account)) {
			bound.put(account, session);
			session.setAttribute("account", account);
			session.write("{\"msgType\":\"bind\",\"parameters\":{}}");
			deliverQueued(account);
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		Object account = session.getAttribute("account");
		if (account != null) {
			bound.remove(account, session);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		session.close(true);
	}
}
