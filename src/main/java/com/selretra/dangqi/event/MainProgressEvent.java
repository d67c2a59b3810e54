package com.selretra.dangqi.event;

/**
 * EventBus event for the progress window of the wifi screen: a message opens or updates it, an empty
 * message closes it.
 */
public class MainProgressEvent {
	private String msg;
	public MainProgressEvent(int code, String what, String msg) {
		this.code = code;
		this.what = what;
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
}
