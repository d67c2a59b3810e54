package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend, which is not part of this project: its SMS gateway. Instead of
 * sending a text message it writes "SMS phone code" to the server's log (System.out) and keeps the
 * last code per phone, which tests read with lastCode.
 */
public class SmsGateway {

	private static final Map<String, String> LAST = new ConcurrentHashMap<String, String>();

	public static void send(String phone, String code) {
		LAST.put(phone, code);
		System.out.println("SMS " + phone + " " + code);
	}

	/** The last code sent to this phone, or null. */
	public static String lastCode(String phone) {
		return phone == null ? null : LAST.get(phone);
	}

	static void clear() {
		LAST.clear();
	}
}
