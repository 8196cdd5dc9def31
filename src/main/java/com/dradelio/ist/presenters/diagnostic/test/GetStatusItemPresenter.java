/*
 * List item that shows one status request's number and its response latency, inflated from
 * list_getstatusmessage_item. updateResponseLatency only changes the stored string, and the text
 * is written in initView, so the item must be redrawn before a new latency appears.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;
import com.dradelio.libdroid.tools.StringUtils;

/**
 * The content of a GetStatusItemPresenter
 */
public class GetStatusItemPresenter extends ItemPresenter {

	// ==========================================================================================
	//                    Attributes
	// ==========================================================================================
	private String responseLatency;
	/**
	 * Set once by the constructor and shown as the "#n" in the item text.
	 */
	private int requestNumber;
	
	// ==========================================================================================
	//                    Constructors
	// ==========================================================================================
	/**
	 * 
	 * @param context The context
	 * @param requestNumber The log request number
	 * @param responseLatency The response latency
	 */
	public GetStatusItemPresenter(Context context, int requestNumber, String responseLatency) {
		super(context, R.layout.list_getstatusmessage_item);

		this.responseLatency = responseLatency;
		this.requestNumber = requestNumber;
	}
	
	// ==========================================================================================
	//                    Methods
	// ==========================================================================================

	
	/**
	 * Update the responseLatency attribute
	 */
	public void updateResponseLatency(String updatedResponseLatency) {
		this.responseLatency = updatedResponseLatency;
	}
	
	/**
	 * Initialize the view
	 */
	@Override
	protected void initView(View pView) {
		final TextView txtResponseLatency = (TextView) pView.findViewWithTag("txtResponseLatency");
		
		// An empty latency or "..." is shown as pending. For example, request 3 with "..." shows
		// "Request #3 Sent - ...", while "42" shows "Request #3 Sent - Received [42 ms]".
		if (StringUtils.isEmpty(this.responseLatency) ||
			this.responseLatency.equals("...")) {
			txtResponseLatency.setText(String.format("Request #%d Sent - %s", this.requestNumber, responseLatency));
		}
		else {
			// The latency string is inserted as given, so the caller supplies the number of
			// milliseconds without a unit.
			txtResponseLatency.setText(String.format("Request #%d Sent - Received [%s ms]", this.requestNumber, this.responseLatency));	
		}
	}
	
}
