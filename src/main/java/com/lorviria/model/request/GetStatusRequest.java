/*
 * Request sent with the Status invocation type and no payload fields; toString reports just the
 * inherited token.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Retrieves the ball's current status.
 */
public class GetStatusRequest extends AbstractRequest {

  public GetStatusRequest() {
    super(InvocationType.Status);
  }

  @Override
  public String toString() {
    return String.format("GetStatusRequest(token=%d)", getToken());
  }
}
