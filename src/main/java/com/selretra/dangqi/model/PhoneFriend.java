/*
 * Plain mutable pair of contact name and phone number. Both start null, and neither is checked
 * when set.
 */
package com.selretra.dangqi.model;

/**
 * A contact read from the phone book: name and number.
 */
public class PhoneFriend {
	private String name;
	private String phone;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
