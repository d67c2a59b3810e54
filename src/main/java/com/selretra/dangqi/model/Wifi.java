/*
 * Wifi record with two identities. The boxed id is null until given, while localId is a primitive
 * that reads 0 until set. fromId and toId are boxed too, so an absent bound is null. Location is
 * held three ways: city text, cityCode and area. shareType and updateDate have getters only, and
 * localId has a setter only.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * A wifi with its password. The newer app stores it through LitePal (one row per mac); the older app
 * pages shared wifis from the server (id, fromId/toId window, localId = local row).
 */
public class Wifi extends DataSupport implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private Long id;
	private long localId;
	private String account;
	private String ssid;
	private String mac;
	private String password;
	private String shareType;
	private String shareShop;
	private String city;
	private String cityCode;
	private String area;
	private Long fromId;
	private Long toId;
	/**
	 * createDate has a setter but updateDate has none, so the update time is only filled outside
	 * this class's setters.
	 */
	private Date createDate;
	private Date updateDate;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setLocalId(long localId) {
		this.localId = localId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getShareType() {
		return shareType;
	}
	public String getShareShop() {
		return shareShop;
	}
	public void setShareShop(String shareShop) {
		this.shareShop = shareShop;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public Long getFromId() {
		return fromId;
	}
	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}
	public Long getToId() {
		return toId;
	}
	public void setToId(Long toId) {
		this.toId = toId;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
}
