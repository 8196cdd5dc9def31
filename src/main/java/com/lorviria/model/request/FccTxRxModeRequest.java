/*
 * Request for the FccTxRxMode invocation that carries a frequency mode, transmit and receive
 * frequency indexes, ACL type, pattern and length, a power level, a whitening flag and a PRBS9
 * initial value. Every field has a default, so the request is usable without any setter call. The
 * three enum setters throw IllegalArgumentException on null, so their getters never return null.
 * The integer and boolean setters store whatever is passed, with no range check.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.AclDataPattern;
import com.lorviria.model.type.AclType;
import com.lorviria.model.type.FrequencyMode;
import com.lorviria.model.type.InvocationType;

/**
 * Sets the ball into FCC transmit/receive test mode.
 */
public class FccTxRxModeRequest extends AbstractRequest {

  /**
   * The defaults are Hopping, DM1 and AllZeroes, zero for both frequency indexes, ACL length,
   * power level and PRBS9 initial value, and false for disableWhitening.
   */
  private FrequencyMode frequencyMode = FrequencyMode.Hopping;
  private int txFrequencyIndex = 0;
  private int rxFrequencyIndex = 0;
  private AclType aclType = AclType.DM1;
  private AclDataPattern aclPattern = AclDataPattern.AllZeroes;
  private int aclLength = 0;
  private int powerLevel = 0;
  private boolean disableWhitening = false;
  private int prbs9InitValue = 0;

  public FccTxRxModeRequest() {
    super(InvocationType.FccTxRxMode);
  }

  public FrequencyMode getFrequencyMode() {
    return frequencyMode;
  }

  public void setFrequencyMode(FrequencyMode frequencyMode) {
    if (frequencyMode == null) {
      throw new IllegalArgumentException("frequencyMode is null");
    }
    this.frequencyMode = frequencyMode;
  }

  public int getTxFrequencyIndex() {
    return txFrequencyIndex;
  }

  public void setTxFrequencyIndex(int txFrequencyIndex) {
    this.txFrequencyIndex = txFrequencyIndex;
  }

  public int getRxFrequencyIndex() {
    return rxFrequencyIndex;
  }

  public void setRxFrequencyIndex(int rxFrequencyIndex) {
    this.rxFrequencyIndex = rxFrequencyIndex;
  }

  public AclType getAclType() {
    return aclType;
  }

  public void setAclType(AclType aclType) {
    if (aclType == null) {
      throw new IllegalArgumentException("aclType is null");
    }
    this.aclType = aclType;
  }

  public AclDataPattern getAclPattern() {
    return aclPattern;
  }

  public void setAclPattern(AclDataPattern aclPattern) {
    if (aclPattern == null) {
      throw new IllegalArgumentException("aclPattern is null");
    }
    this.aclPattern = aclPattern;
  }

  public int getAclLength() {
    return aclLength;
  }

  public void setAclLength(int aclLength) {
    this.aclLength = aclLength;
  }

  public int getPowerLevel() {
    return powerLevel;
  }

  public void setPowerLevel(int powerLevel) {
    this.powerLevel = powerLevel;
  }

  /**
   * Uses the boolean "is" getter form, so JavaBeans tools see a property called disableWhitening.
   */
  public boolean isDisableWhitening() {
    return disableWhitening;
  }

  public void setDisableWhitening(boolean disableWhitening) {
    this.disableWhitening = disableWhitening;
  }

  public int getPrbs9InitValue() {
    return prbs9InitValue;
  }

  public void setPrbs9InitValue(int prbs9InitValue) {
    this.prbs9InitValue = prbs9InitValue;
  }

  @Override
  public String toString() {
    // Shows the token alone, so none of the transmit/receive settings appear in the log text.
    return String.format("FccTxRxModeRequest(token=%d)", getToken());
  }
}
