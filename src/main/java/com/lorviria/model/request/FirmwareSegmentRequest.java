/*
 * Request that carries one firmware segment and its sequence number. setFirmwareBytes copies the
 * given range into a new array sized to that length, so later changes to the caller's array do not
 * reach the request. Lengths above FIRMWARE_SEGMENT_MAX_LENGTH are refused. Until it is set, the
 * segment is an empty array and the sequence number is 0.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Passes one numbered segment of firmware to be flashed to the Ball.
 */
public class FirmwareSegmentRequest extends AbstractRequest {

  private byte[] firmwareSegment = new byte[0];
  private int sequenceNumber = 0;

  public static final int FIRMWARE_SEGMENT_MAX_LENGTH = 1012;

  public FirmwareSegmentRequest() {
    super(InvocationType.FirmwareSegment);
  }

  public byte[] getFirmareSegment() {
    return firmwareSegment;
  }

  public void setFirmwareBytes(byte[] firmwareSegment) {
    if (firmwareSegment == null) {
      throw new IllegalArgumentException("firmwareSegment is null");
    }
    setFirmwareBytes(firmwareSegment, 0, firmwareSegment.length);
  }

  /**
   * A negative length throws NegativeArraySizeException at the allocation, and a start or length
   * that runs past the source array makes System.arraycopy throw IndexOutOfBoundsException.
   */
  public void setFirmwareBytes(byte[] firmwareSegment, int start, int length) {
    if (firmwareSegment == null) {
      throw new IllegalArgumentException("firmwareSegment is null");
    }
    if (length > FirmwareSegmentRequest.FIRMWARE_SEGMENT_MAX_LENGTH) {
      throw new IllegalArgumentException("firmwareSegment is too long");
    }
    this.firmwareSegment = new byte[length];
    System.arraycopy(firmwareSegment, start, this.firmwareSegment, 0, length);
  }

  public int getSequenceNumber() {
    return sequenceNumber;
  }

  public void setSequenceNumber(int sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  @Override
  public String toString() {
    // Reports the segment's length, not its bytes.
    return String.format("FirmwareSegmentRequest(token=%d seq=%d length=%d)", getToken(), sequenceNumber, firmwareSegment.length);
  }
}
