/*
 * Server response whose payload is a RawListVideos object, kept in data.
 */
package com.dradelio.ist.model.response;

import com.dradelio.ist.model.RawListVideos;

public class RawListVideosResponse extends AbstractServerResponse {

	private RawListVideos data;

	public RawListVideos getData() {
		return data;
	}

	public void setData(RawListVideos data) {
		this.data = data;
	}

}
