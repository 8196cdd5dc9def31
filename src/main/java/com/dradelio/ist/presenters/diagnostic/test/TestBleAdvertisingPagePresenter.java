/*
 * Runs one of two BLE advertising tests on the device. The spinner position picks the test, Start
 * sends the request, and the response callback writes OK or Failure to the status text. The Start
 * button is disabled from the click until that callback runs, and the status shows "..." in the
 * meantime.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorviria.model.response.BleDirectAdvertisingTestResponse;
import com.lorviria.model.response.BleUndirectAdvertisingTestResponse;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class TestBleAdvertisingPagePresenter extends PagePresenter {

  @UiField private Button btnStart;
  @UiField private Spinner spnBleTestMode;
  @UiField private TextView txtStatus;

  public TestBleAdvertisingPagePresenter(Context context) {
    super(context, R.layout.page_ble_test);

    btnStart.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onStart();
      }
    });
  }


  private void onStart() {
    btnStart.setEnabled(false);
    txtStatus.setText("...");
    // Position 0 selects the directed test and position 1 the undirected one. Any other position
    // sends no request.
    if (spnBleTestMode.getSelectedItemPosition() == 0) {
      startBledDirectAdvertisingTest();
    } else if (spnBleTestMode.getSelectedItemPosition() == 1) {
      startBledUndirectAdvertisingTest();
    }
  }

 private void startBledDirectAdvertisingTest() {
   DeviceResponseCallback<BleDirectAdvertisingTestResponse> callback = new DeviceResponseCallback<BleDirectAdvertisingTestResponse>() {
     @Override protected void onResponse(BleDirectAdvertisingTestResponse response) {
       // A null response is reported as Failure, the same as a non-OK status.
       if (response != null && response.getStatus() == ResponseStatus.OK) {
         txtStatus.setText("OK");
       } else {
         txtStatus.setText("Failure");
       }
       // Start is enabled again after either outcome, so the test can be repeated.
       btnStart.setEnabled(true);
     }
   };

   DeviceFacade.startBleDirectAdvertisingTest(callback);
 }

  private void startBledUndirectAdvertisingTest() {
    DeviceResponseCallback<BleUndirectAdvertisingTestResponse> callback = new DeviceResponseCallback<BleUndirectAdvertisingTestResponse>() {
      @Override protected void onResponse(BleUndirectAdvertisingTestResponse response) {
        if (response != null && response.getStatus() == ResponseStatus.OK) {
          txtStatus.setText("OK");
        } else {
          txtStatus.setText("Failure");
        }
        btnStart.setEnabled(true);
      }
    };

    DeviceFacade.startBleUndirectAdvertisingTest(callback);
  }
}
