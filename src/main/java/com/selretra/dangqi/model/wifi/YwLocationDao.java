/*
 * Empty class in the wifi model package; it declares no members.
 */
package com.selretra.dangqi.model.wifi;

public class YwLocationDao {
}
