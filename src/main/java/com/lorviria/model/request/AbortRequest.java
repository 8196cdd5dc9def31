/*
 * Request with the Abort invocation type and no fields of its own; toString shows just the token
 * inherited from AbstractRequest.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Aborts a long-running asynchronous request.
 */
public class AbortRequest extends AbstractRequest {

  public AbortRequest() {
    super(InvocationType.Abort);
  }

  @Override
  public String toString() {
    return String.format("AbortRequest(token=%d)", getToken());
  }
}
