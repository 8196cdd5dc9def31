/*
 * Server response whose payload is a single Ball, held in data.
 */
package com.dradelio.ist.model.response;

import com.dradelio.ist.model.Ball;

public class BallResponse extends AbstractServerResponse {

	private Ball data;

	public Ball getData() {
		return data;
	}

	public void setData(Ball data) {
		this.data = data;
	}

}
