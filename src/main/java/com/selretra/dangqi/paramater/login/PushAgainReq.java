/*
 * Request bean with one string field, alias, passed through unchanged.
 */
package com.selretra.dangqi.paramater.login;

/**
 * Asks the server to send again the pushes queued for alias (the user number).
 */
public class PushAgainReq {
	private String alias;
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
}
