package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Causes the Ball to enter a test mode where it sends undirected BLE
 * advertisements.
 */
public class BleUndirectAdvertisingTestRequest extends AbstractRequest {

  /**
   * Takes no parameters. The invocation type alone selects the undirected advertising test on the
   * Ball.
   */
  public BleUndirectAdvertisingTestRequest() {
    super(InvocationType.BleUndirectAdvertisingTest);
  }

  @Override
  public String toString() {
    return String.format("BleUndirectAdvertisingTestRequest(token=%d)", getToken());
  }
}
