/*
 * Holds the string codes that name message kinds; no two constants share a value, and because they
 * are compared as strings "011" is a different code from "11".
 */
package com.selretra.dangqi.receiver;

public class MessageType {
	     public final static String MSG_INIT = "21";	
	     
	     public final static String MSG_T = "8";
	     
	     public final static String MSG_HT = "9";	
	     
	     public final static String MSG_ZC_DZ = "011";
	     
	     public final static String MSG_ZC_PL = "012";
	     
	     public final static String MSG_ZC_FRIEND = "015";
	     
	     public final static String MSG_CONFIG_SUPRISE = "016";
	     
	     public final static String MSG_CONFIG_ORDER = "017";
	     
	     public final static String MSG_FINISH_ORDER = "018";
	    
	     public final static String MSG_FINISH_SUPRISE = "019";
	     
	}
