/*
 * A bus message describing a wifi the phone has joined. All four values are fixed in the
 * constructor and only read afterwards, and the constructor checks none of them, so dto may be
 * null if the poster passes null.
 */
package com.selretra.dangqi.event;

import com.selretra.dangqi.dto.WifiDTO;

/**
 * EventBus event posted after the phone joined a wifi: its mac, the password used and the list entry.
 */
public class MainWifiEvent {
	private int code;
	private String mac;
	private String password;
	private WifiDTO dto;
	public MainWifiEvent(int code, String mac, String password, WifiDTO dto) {
		this.code = code;
		this.mac = mac;
		this.password = password;
		this.dto = dto;
	}
	public int getCode() {
		return code;
	}
	public String getMac() {
		return mac;
	}
	public String getPassword() {
		return password;
	}
	public WifiDTO getDto() {
		return dto;
	}
}
