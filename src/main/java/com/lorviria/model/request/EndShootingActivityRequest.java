/*
 * Request with the EndShootingActivity invocation type and no payload fields; toString reports
 * just the token inherited from AbstractRequest.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Ends the Ball's shooting activity.
 */
public class EndShootingActivityRequest extends AbstractRequest {

  public EndShootingActivityRequest() {
    super(InvocationType.EndShootingActivity);
  }

  @Override
  public String toString() {
    return String.format("EndShootingActivityRequest(token=%d)", getToken());
  }
}
