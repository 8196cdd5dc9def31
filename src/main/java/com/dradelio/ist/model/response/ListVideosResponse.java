/*
 * Server response whose payload is a ListVideos object, held in the data field.
 */
package com.dradelio.ist.model.response;

import com.dradelio.ist.model.ListVideos;

public class ListVideosResponse extends AbstractServerResponse {

	private ListVideos data;

	public ListVideos getData() {
		return data;
	}

	public void setData(ListVideos data) {
		this.data = data;
	}

}
