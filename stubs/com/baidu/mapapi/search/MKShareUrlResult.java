package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu Map 2.x result type MKShareUrlResult, which no registry serves. The app only names it
 * in MKSearchListener; the stand-in search never produces one.
 */
public class MKShareUrlResult {
}
