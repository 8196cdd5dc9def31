/*
 * Request with the GetRtc invocation type and no payload fields; toString reports just the
 * inherited token.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Retrieves the ball's current RTC value.
 */
public class GetRtcRequest extends AbstractRequest {

  public GetRtcRequest() {
    super(InvocationType.GetRtc);
  }

  @Override
  public String toString() {
    return String.format("GetRtcRequest(token=%d)", getToken());
  }
}
