package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Causes the Ball to end the bandwidth test.
 */
public class EndBandwidthTestRequest extends AbstractRequest {

  /**
   * Has no fields. The EndBandwidthTest invocation type is the whole request.
   */
  public EndBandwidthTestRequest() {
    super(InvocationType.EndBandwidthTest);
  }

  @Override
  public String toString() {
    return String.format("EndBandwidthTestRequest(token=%d)", getToken());
  }
}
