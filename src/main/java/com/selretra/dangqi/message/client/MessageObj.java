/*
 * The read-only shape of one socket message; parameters is null unless the message filled it in,
 * so check it before reading a value.
 */
package com.selretra.dangqi.message.client;

import java.util.Map;

/**
 * A message pushed over the older app's socket: {"msgType": ..., "parameters": {name: value}}.
 */
public class MessageObj {
	private String msgType;
	private Map<String, String> parameters;
	public String getMsgType() {
		return msgType;
	}
	public Map<String, String> getParameters() {
		return parameters;
	}
}
