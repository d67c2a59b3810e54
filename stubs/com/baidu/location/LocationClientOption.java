package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client options, which no registry serves. Only the scan
 * span changes what the stand-in client does (repeat every span of 1000 ms or more while started);
 * the other options tune how a real device locates and do not change the fixed test position.
 */
public class LocationClientOption {

	/** Location modes. */
	public enum LocationMode {
		Battery_Saving
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	/** Coordinate type; the test position is given in "bd09ll". */
	public void setCoorType(String coorType) {
	}

	/** Interval in ms between results; 0 (or under 1000) means a single result. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeed) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}

	public void setIsNeedLocationDescribe(boolean isNeed) {
	}

	public void setIsNeedLocationPoiList(boolean isNeed) {
	}

	public void setPriority(int priority) {
	}

	public void setAddrType(String addrType) {
	}

	public void disableCache(boolean disable) {
	}
}
