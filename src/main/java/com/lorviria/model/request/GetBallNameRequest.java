/*
 * Request with the GetBallName invocation type and no payload fields; toString reports just the
 * inherited token.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Retrieves the ball's name.
 */
public class GetBallNameRequest extends AbstractRequest {

  public GetBallNameRequest() {
    super(InvocationType.GetBallName);
  }

  @Override
  public String toString() {
    return String.format("GetBallNameRequest(token=%d)", getToken());
  }
}
