/*
 * Every reply type extends this and inherits both fields. code is a primitive int that defaults to
 * 0 when unset, and 0 reads as success.
 */
package com.selretra.dangqi.paramater;

/**
 * Base of every reply of the newer app's server: code 0 is success, otherwise error tells why.
 */
public abstract class AbstractRes {
	private int code;
	private String error;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}
