package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Retrieves the ball's system properties, such as versions.
 */
public class GetSystemInfoRequest extends AbstractRequest {

  public GetSystemInfoRequest() {
    super(InvocationType.SystemInfo);
  }

  /**
   * Logged as SystemInfoRequest, not under the class name, matching the SystemInfo invocation
   * type.
   */
  @Override
  public String toString() {
    return String.format("SystemInfoRequest(token=%d)", getToken());
  }
}
