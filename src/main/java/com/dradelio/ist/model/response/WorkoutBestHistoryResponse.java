/*
 * Server response whose payload is a WorkoutBestHistory object, held in data with a plain getter
 * and setter.
 */
package com.dradelio.ist.model.response;

import com.dradelio.ist.model.WorkoutBestHistory;

public class WorkoutBestHistoryResponse extends AbstractServerResponse {
	private WorkoutBestHistory data;

	public WorkoutBestHistory getData() {
		return data;
	}

	public void setData(WorkoutBestHistory data) {
		this.data = data;
	}

}
