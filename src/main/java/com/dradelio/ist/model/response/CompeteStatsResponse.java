/*
 * Server response whose payload is a list of CompeteCompareStats entries; the setter stores the
 * given list as is, without copying it.
 */
package com.dradelio.ist.model.response;

import com.dradelio.ist.model.CompeteCompareStats;

import java.util.List;

public class CompeteStatsResponse extends AbstractServerResponse {

	private List<CompeteCompareStats> data;

	public List<CompeteCompareStats> getData() {
		return data;
	}

	public void setData(List<CompeteCompareStats> data) {
		this.data = data;
	}
	
}
