/*
 * Server response whose payload is a QuickTrainingHistory object, read and written through data.
 */
package com.dradelio.ist.model.response;

import com.dradelio.ist.model.QuickTrainingHistory;

public class QuickTrainingHistoryResponse extends AbstractServerResponse {

	private QuickTrainingHistory data;

	public QuickTrainingHistory getData() {
		return data;
	}

	public void setData(QuickTrainingHistory data) {
		this.data = data;
	}

}
