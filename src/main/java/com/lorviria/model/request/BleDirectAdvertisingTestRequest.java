package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Causes the Ball to enter a test mode where it sends directed BLE
 * advertisements.
 */
public class BleDirectAdvertisingTestRequest extends AbstractRequest {

  /**
   * Takes no parameters. The invocation type alone selects the directed advertising test on the
   * Ball.
   */
  public BleDirectAdvertisingTestRequest() {
    super(InvocationType.BleDirectAdvertisingTest);
  }

  @Override
  public String toString() {
    return String.format("BleDirectAdvertisingTestRequest(token=%d)", getToken());
  }
}
