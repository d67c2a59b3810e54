/*
 * Serializable holder pairing an original path with a destination path, read and written only
 * through its plain getters and setters.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;

public class AddFileDTO implements Serializable {
	private String origPath;
	private String destPath;
	private static final long serialVersionUID = 1L;

	public String getOrigPath() {
		return origPath;
	}

	public void setOrigPath(String origPath) {
		this.origPath = origPath;
	}

	public String getDestPath() {
		return destPath;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}
}
