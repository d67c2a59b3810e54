/*
 * Getter-only image list with no initializer, so it may be null.
 */
package com.selretra.dangqi.model;

import java.util.List;

/**
 * Another user's profile as the server shows it.
 */
public class UserView {
	private List<String> images;
	public List<String> getImages() {
		return images;
	}
}
