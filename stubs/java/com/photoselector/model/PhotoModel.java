/*
 * Small working replacement for the photo selector library's picture entry (not served by any
 * registry here): the path of a chosen picture.
 */
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the library's model, there is no setter or checked flag.
	 */
	private final String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
