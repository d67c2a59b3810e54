/*
 * Empty AbstractRes subclass, so these responses carry only inherited members.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.paramater.AbstractRes;

public class UpdateUserRes extends AbstractRes {
}
