/*
 * Base class for the social tests, which all use the phone's QQ account and OTHER. Before and
 * after each test it deletes every row of the listed tables that names either account, so likes,
 * blocks, chats, queued pushes and group settings never carry over. Tests start from home(), which
 * is bound at the café, act for OTHER through the server's paths as matchOnServer does, and read
 * the results with pushedTo and rows.
 */
package com.selretra.dangqi.wifi;

import com.google.gson.JsonObject;
import com.selretra.dangqi.main.OlderTestBase;
import com.selretra.dangqi.message.client.PushTest;

import org.junit.After;
import org.junit.Before;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import server.StandInServer;
import server.Store;
import server.Wire;

/**
 * Helpers of the social tests: me (the phone's QQ account) and 小鱼 (OTHER, an account that
 * acts through the server's paths) in the café's Wi-Fi group; what the server pushed to 小鱼.
 */
public abstract class SocialTestBase extends OlderTestBase {

	public static final String OTHER = "QQ-CAFE-1";

	/** Forgets what tests leave between the two accounts on the server, before and after each. */
	@Before
	@After
	public void forgetSocialRows() {
		String me = qqAccount();
		Store store = StandInServer.store();
		// The rows are deleted under the store's lock, the same lock the other helpers take.
		synchronized (store) {
			for (String table : Arrays.asList("loves", "blacks", "chats", "scrips", "pushQueue", "groupSettings")) {
				for (Iterator<JsonObject> it = store.table(table).iterator(); it.hasNext();) {
					JsonObject row = it.next();
					// A row goes if any of the four account fields holds either account. break
					// stops after the first match, because a second remove on the same row would
					// throw IllegalStateException.
					for (String key : Arrays.asList("fromAccount", "toAccount", "account", "friendAccount")) {
						if (me.equals(Wire.str(row, key)) || OTHER.equals(Wire.str(row, key))) {
							it.remove();
							break;
						}
					}
				}
			}
		}
	}

	/** The home screen in the café's group with 小鱼, the push service bound. */
	public static MainActivity home() throws Exception {
		return PushTest.boundAtCafe();
	}

	/** 小鱼 and I like each other on the server. */
	public static void matchOnServer() throws Exception {
		// Two requests, one for each direction of the like, OTHER's first.
		post("/friend/reqLove.do", "{\"fromAccount\":\"" + OTHER + "\",\"toAccount\":\"" + qqAccount() + "\"}");
		post("/friend/reqLove.do", "{\"fromAccount\":\"" + qqAccount() + "\",\"toAccount\":\"" + OTHER + "\"}");
	}

	/** The parameters of the last push of that type waiting for an account that is not connected. */
	public static JsonObject pushedTo(String account, String msgType) {
		JsonObject found = null;
		synchronized (StandInServer.store()) {
			// The rows are scanned in store order and each match replaces the last, so with two
			// pushes of one type the later one is returned, and null when none matches.
			for (JsonObject row : StandInServer.store().all("pushQueue", "account", account)) {
				JsonObject msg = row.getAsJsonObject("message");
				if (msgType.equals(Wire.str(msg, "msgType"))) {
					found = msg.getAsJsonObject("parameters");
				}
			}
		}
		return found;
	}

	public static List<JsonObject> rows(String table, String field, String value) {
		synchronized (StandInServer.store()) {
			// Reads under the store's lock, like the other helpers.
			return StandInServer.store().all(table, field, value);
		}
	}
}
