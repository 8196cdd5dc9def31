/*
 * Request with the EndDribblingActivity invocation type and no payload fields; toString reports
 * just the token inherited from AbstractRequest.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Ends the Ball's dribbling activity.
 */
public class EndDribblingActivityRequest extends AbstractRequest {

  public EndDribblingActivityRequest() {
    super(InvocationType.EndDribblingActivity);
  }

  @Override
  public String toString() {
    return String.format("EndDribblingActivityRequest(token=%d)", getToken());
  }
}
