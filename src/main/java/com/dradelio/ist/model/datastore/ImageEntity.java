/*
 * Pairs a URL with its decoded bitmap and two HTTP validators, the ETag and Last-Modified values.
 * Both validators are kept as raw strings, exactly as received.
 */
package com.dradelio.ist.model.datastore;

import android.graphics.Bitmap;

/**
 * A cached image with the validators of its last download.
 */
public class ImageEntity {

	private String url;
	private Bitmap image;
	private String etag;
	private String lastModified;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}
}
