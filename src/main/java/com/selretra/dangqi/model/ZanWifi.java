package com.selretra.dangqi.model;

/**
 * A praise given to a wifi; the server sends a list of them.
 */
public class ZanWifi {
}
