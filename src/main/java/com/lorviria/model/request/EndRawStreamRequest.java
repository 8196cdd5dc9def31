package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Causes the Ball to end the raw stream.
 */
public class EndRawStreamRequest extends AbstractRequest {

  /**
   * Has no fields. The EndRawStream invocation type is the whole request.
   */
  public EndRawStreamRequest() {
    super(InvocationType.EndRawStream);
  }

  @Override
  public String toString() {
    return String.format("EndRawStreamRequest(token=%d)", getToken());
  }
}
