/*
 * Response to adding wifi entries: outcome flags, the added items, uid strings, earning totals and
 * the currently held wifi. All four flags start false, both lists start empty, the earning counts
 * start at 0, and ymWifi is null until set.
 */
package com.selretra.dangqi.paramater;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加Wifi
 * 
 * 
 */
public class AddWifiRes extends AbstractRes {
	
	/**
	 * Fixed serial version, used if the class is serialized through AbstractRes.
	 */
	private static final long serialVersionUID	= 1L;
	/**
	 * Set by the sender; false unless explicitly set, so an unset response reads as not added.
	 */
	private boolean added=false;
	private boolean addWifi=false;
	/**
	 * 添加成功，但占领WiFi连接错误
	 */
	private boolean addWifiOccuppy=false;
	/**
	 * No companion description; like the other flags it defaults to false.
	 */
	private boolean addWifiEarning=false;
	/**
	 * 添加成功，已经存在被人占领的WiFi
	 */
	private boolean existWifiOccuppy=false;
	/**
	 * Initialized empty so readers can iterate without a null check until a setter passes null.
	 */
	private List<AddWifi> objs=new ArrayList<AddWifi>();
	private List<String> uids=new ArrayList<String>();
	 
    /**
     * Plain ints with no unit given in this class; both read 0 when the sender omits them.
     */
    private int todayEarning;
    private int totalEarning;
    
    /**
     * 当前 占领WiFi
     */
    private AddWifi  ymWifi;
    
	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public List<AddWifi> getObjs() {
		return objs;
	}

	public void setObjs(List<AddWifi> objs) {
		this.objs = objs;
	}

	public List<String> getUids() {
		return uids;
	}

	public void setUids(List<String> uids) {
		this.uids = uids;
	}

	public boolean isAddWifi() {
		return addWifi;
	}

	public void setAddWifi(boolean addWifi) {
		this.addWifi = addWifi;
	}

	public boolean isAddWifiOccuppy() {
		return addWifiOccuppy;
	}

	public void setAddWifiOccuppy(boolean addWifiOccuppy) {
		this.addWifiOccuppy = addWifiOccuppy;
	}

	public boolean isAddWifiEarning() {
		return addWifiEarning;
	}

	public void setAddWifiEarning(boolean addWifiEarning) {
		this.addWifiEarning = addWifiEarning;
	}

	public AddWifi getYmWifi() {
		return ymWifi;
	}

	public void setYmWifi(AddWifi ymWifi) {
		this.ymWifi = ymWifi;
	}

	public int getTodayEarning() {
		return todayEarning;
	}

	public void setTodayEarning(int todayEarning) {
		this.todayEarning = todayEarning;
	}

	public int getTotalEarning() {
		return totalEarning;
	}

	public void setTotalEarning(int totalEarning) {
		this.totalEarning = totalEarning;
	}

	public boolean isExistWifiOccuppy() {
		return existWifiOccuppy;
	}

	public void setExistWifiOccuppy(boolean existWifiOccuppy) {
		this.existWifiOccuppy = existWifiOccuppy;
	}

 
 
	
}
