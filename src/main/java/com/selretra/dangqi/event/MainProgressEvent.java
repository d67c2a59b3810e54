/*
 * A message on the bus whose three values are set in the constructor and only read afterwards,
 * since no setters exist.
 */
package com.selretra.dangqi.event;

/**
 * EventBus event for the progress window of the wifi screen: a message opens or updates it, an empty
 * message closes it.
 */
public class MainProgressEvent {
	private int code;
	private String what;
	private String msg;
	public MainProgressEvent(int code, String what, String msg) {
		this.code = code;
		this.what = what;
		this.msg = msg;
	}
	public int getCode() {
		return code;
	}
	public String getWhat() {
		return what;
	}
	public String getMsg() {
		return msg;
	}
}
