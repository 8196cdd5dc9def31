/*
 * Holds a PowerLevel request: the power level to switch to and how long to wait before switching,
 * plus the token from the base request class. A new instance asks for Off after 100 ms.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;
import com.lorviria.model.type.PowerLevelType;

/**
 * Sets power level.
 *
 */
public class PowerLevelRequest extends AbstractRequest {

    private int timeMs = 100; // in milliseconds
    private PowerLevelType powerLevel = PowerLevelType.Off;

    public PowerLevelRequest() {
        super(InvocationType.PowerLevel);
    }

    public int getTimeTillPowerLevelChange() {
        return timeMs;
    }
    /**
     * Any int is stored as given, including zero or negative values; no range check happens here.
     */
    public void setTimeTillPowerLevelChange(int val) {
        timeMs = val;
    }

    public PowerLevelType getPowerLevel() {
        return powerLevel;
    }
    public void setPowerLevel(PowerLevelType val) {
        if (val == null) {
            throw new IllegalArgumentException("powerLevel is null");
        }
        powerLevel = val;
    }

    @Override
    public String toString() {
        return String.format("PowerLevelRequest(token=%d level=%s time=%d)",
                getToken(),
                powerLevel,
                timeMs);
    }

}
