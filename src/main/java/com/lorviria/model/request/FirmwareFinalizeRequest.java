package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Tells the Ball that all firmware segments have been sent.
 */
public class FirmwareFinalizeRequest extends AbstractRequest {

  /**
   * Carries no segment count or checksum, only the invocation type and the inherited token.
   */
  public FirmwareFinalizeRequest() {
    super(InvocationType.FirmwareFinalize);
  }

  @Override
  public String toString() {
    return String.format("FirmwareFinalizeRequest(token=%d)", getToken());
  }
}
