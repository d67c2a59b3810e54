/*
 * Declares an empty class with no fields or methods.
 */
package com.selretra.dangqi.http;

public class HttpWifiUtil {


}
