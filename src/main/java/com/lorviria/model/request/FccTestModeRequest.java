/*
 * Request for the FccTestMode invocation that carries a modulation type, a test pattern and four
 * integer settings. Each has a default, so a new instance is complete without any setter call. The
 * enum setters throw IllegalArgumentException on null, so getModulationType and getTestPattern
 * never return null. The integer setters store any value, negatives included, with no range check.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;
import com.lorviria.model.type.ModulationType;
import com.lorviria.model.type.TestPattern;

/**
 * Sets the ball into FCC test mode with the given modulation, test pattern,
 * channel and power level.
 */
public class FccTestModeRequest extends AbstractRequest {

  /**
   * The defaults are ContinuousWave and Pn9, with zero for channel, power level, generator value
   * and generator mask.
   */
  private ModulationType modulationType = ModulationType.ContinuousWave;
  private TestPattern testPattern = TestPattern.Pn9;
  private int channel = 0;
  private int powerLevel = 0;
  private int generatorValue = 0;
  private int generatorMask = 0;

  public FccTestModeRequest() {
    super(InvocationType.FccTestMode);
  }

  public ModulationType getModulationType() {
    return modulationType;
  }

  public void setModulationType(ModulationType modulationType) {
    if (modulationType == null) {
      throw new IllegalArgumentException("modulationType is null");
    }
    this.modulationType = modulationType;
  }

  public TestPattern getTestPattern() {
    return testPattern;
  }

  public void setTestPattern(TestPattern testPattern) {
    if (testPattern == null) {
      throw new IllegalArgumentException("testPattern is null");
    }
    this.testPattern = testPattern;
  }

  public int getChannel() {
    return channel;
  }

  public void setChannel(int channel) {
    this.channel = channel;
  }

  public int getPowerLevel() {
    return powerLevel;
  }

  public void setPowerLevel(int powerLevel) {
    this.powerLevel = powerLevel;
  }

  public int getGeneratorValue() {
    return generatorValue;
  }

  public void setGeneratorValue(int generatorValue) {
    this.generatorValue = generatorValue;
  }

  public int getGeneratorMask() {
    return generatorMask;
  }

  public void setGeneratorMask(int generatorMask) {
    this.generatorMask = generatorMask;
  }

  @Override
  public String toString() {
    // Shows the token alone, so the test settings are not visible in logs.
    return String.format("FccTestModeRequest(token=%d)", getToken());
  }
}
