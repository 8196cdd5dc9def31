package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Causes the Ball to end the orientation stream.
 */
public class EndOrientationStreamRequest extends AbstractRequest {

  /**
   * Has no fields. The EndOrientationStream invocation type is the whole request body.
   */
  public EndOrientationStreamRequest() {
    super(InvocationType.EndOrientationStream);
  }

  @Override
  public String toString() {
    return String.format("EndOrientationStreamRequest(token=%d)", getToken());
  }
}
