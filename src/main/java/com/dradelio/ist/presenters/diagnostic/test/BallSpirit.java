/*
 * Holds the latest observed status of one device for a diagnostic test. This covers its current
 * state, last battery voltage, the times it was last connected, last seen and last had an issue
 * logged, and the text of that issue. The state starts as Disconnected unless the two-argument
 * constructor supplies another. The other values have no checks, and each simply keeps whatever
 * was last written.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.BallSpiritState;

public class BallSpirit {
    private BallSpiritState ballSpiritState = BallSpiritState.Disconnected;

    private Device device;
    /**
     * The three time fields stay 0 until set. BallSpiritItemPresenter treats 0 as no recorded time
     * and otherwise formats the value as epoch milliseconds.
     */
    private long lastTimeConnected;
    private long lastTimeIssueLogged;
    private long lastTimeSeen;
    /**
     * Shown in millivolts by BallSpiritItemPresenter, and reads 0 until set.
     */
    private int  lastVoltage;
    /**
     * Stays null until setLastIssue is called.
     */
    private String lastIssue;

    public BallSpirit(Device device) {
        this.device = device;
    }

    public BallSpirit(Device device, BallSpiritState ballSpiritState) {
        this(device);
        this.ballSpiritState = ballSpiritState;
    }

    public Device getDevice() {
        return this.device;
    }

    public BallSpiritState getBallSpiritState() {
        return this.ballSpiritState;
    }

    public void setBallSpiritState(BallSpiritState ballSpiritState) {
        this.ballSpiritState = ballSpiritState;
    }

    public void setLastIssue(String lastIssue) {
        this.lastIssue = lastIssue;
    }

    public void setLastTimeConnected(long lastTimeConnected) {
        this.lastTimeConnected = lastTimeConnected;
    }

    public void setLastTimeSeen(long lastTimeSeen) {
        this.lastTimeSeen = lastTimeSeen;
    }

    public void setLastVoltage(int lastVoltage) {
        this.lastVoltage = lastVoltage;
    }

    public void setLastTimeIssueLogged(long lastTimeIssueLogged) {
        this.lastTimeIssueLogged = lastTimeIssueLogged;
    }

    public String getLastIssue() {
        return this.lastIssue;
    }

    public long getLastTimeConnected() {
        return this.lastTimeConnected;
    }

    public long getLastTimeSeen() {
        return this.lastTimeSeen;
    }

    public int getLastVoltage() {
        return this.lastVoltage;
    }

    public long getLastTimeIssueLogged() {
        return this.lastTimeIssueLogged;
    }
}
