/*
 * Shows a page with one button that asks the device to run an RF signature test and writes the
 * returned status into a text view. The response callback shows the status as a string, or "N/A"
 * when there is no response or the response has no status.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorviria.model.response.RfSigTestModeResponse;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class ActionRfSigTestModePagePresenter
extends PagePresenter
{

	@UiField
	private TextView txtResponseStatus;

	@UiField
	private Button btnSend;

	public ActionRfSigTestModePagePresenter(Context context)
	{
		super(context, R.layout.page_action_test_rf_signature);

		btnSend.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onSendClicked();
				}
			});
	}

	private void onSendClicked()
	{
		// Each press sends a new request, and every response that arrives overwrites the text
		// view.
		DeviceFacade.testRfSignature(new DeviceResponseCallback<RfSigTestModeResponse>()
			{

				@Override
				protected void onResponse(RfSigTestModeResponse response)
				{
					if (response != null && response.getStatus() != null)
					{
						txtResponseStatus.setText(response.getStatus().toString());
					}
					else
					{
						txtResponseStatus.setText("N/A");
					}
				}

			});
	}

}
