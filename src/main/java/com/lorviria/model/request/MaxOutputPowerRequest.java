/*
 * Request of type MaxOutputPower that carries one power level. The level stays 0 until
 * setPowerLevel is called, and the token is kept by AbstractRequest.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Sets the ball's maximum output power.
 */
public class MaxOutputPowerRequest extends AbstractRequest {

    private int powerLevel;

    public MaxOutputPowerRequest() {
        super(InvocationType.MaxOutputPower);
    }

    public int getPowerLevel() {
        return powerLevel;
    }
    public void setPowerLevel(int level) {
        powerLevel = level;
    }

    @Override
    public String toString() {
        return String.format("MaxOutputPowerRequest(token=%d level=%d)",
                getToken(),
                powerLevel);
    }

}
