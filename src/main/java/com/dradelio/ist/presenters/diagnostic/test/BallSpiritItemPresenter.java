/*
 * Renders one BallSpirit as a read-only row in a test progress list. initView looks up each
 * TextView by tag and fills it with a labeled string built from the BallSpirit's device and
 * recorded values. It then colors the state text according to the state. Times are shown as hours,
 * minutes and seconds in the default time zone, and a stored 0 prints N/A.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.BallSpiritState;
import com.dradelio.libdroid.presenter.ItemPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BallSpiritItemPresenter extends ItemPresenter {

    public BallSpiritItemPresenter(Context context, BallSpirit ballSpirit) {
        super(context, R.layout.list_test_lifecycle_progress_item);

        this.ballSpirit = ballSpirit;
    }

    /**
     * HH:mm:ss uses a 24-hour clock, drops the date and applies the default time zone, so an
     * afternoon time prints as 13:05:09 rather than 1:05:09 PM.
     */
    final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    final BallSpirit ballSpirit;

    @Override
    protected void initView(View view) {
        TextView txtBallName            = (TextView) view.findViewWithTag("txtBallName");
        TextView txtBallBtAddr          = (TextView) view.findViewWithTag("txtBallBtAddr");
        TextView txtLastVoltage         = (TextView) view.findViewWithTag("txtLastVoltage");
        TextView txtLastTimeConnected   = (TextView) view.findViewWithTag("txtLastTimeConnected");
        TextView txtLastTimeSeen        = (TextView) view.findViewWithTag("txtLastTimeSeen");
        TextView txtLastTimeIssueLogged = (TextView) view.findViewWithTag("txtLastTimeIssueLogged");
        TextView txtLastIssue           = (TextView) view.findViewWithTag("txtLastIssue");
        TextView txtCurrentState           = (TextView) view.findViewWithTag("txtCurrentState");

        // The state is read once here to choose the color below.
        BallSpiritState currentState = this.ballSpirit.getBallSpiritState();

        txtBallName.setText(getBallName());
        txtBallBtAddr.setText(getBallBtAddress());
        txtLastVoltage.setText(getLastVoltage());
        txtLastTimeConnected.setText(getLastTimeConnected());
        txtLastTimeSeen.setText(getLastTimeSeen());
        txtLastTimeIssueLogged.setText(getLastTimeIssueLogged());
        txtLastIssue.setText(getLastIssue());
        txtCurrentState.setText(this.ballSpirit.getBallSpiritState().translate());

        // Disconnected is gray, Available white and Unreachable red. Every other state falls to
        // the default and shows green, including any constant added to the enum later without its
        // own case.
        switch (currentState) {
            case Disconnected: txtCurrentState.setTextColor(Color.GRAY); break;
            case Available: txtCurrentState.setTextColor(Color.WHITE); break;
            case Unreachable: txtCurrentState.setTextColor(Color.RED); break;
            default: txtCurrentState.setTextColor(Color.GREEN); break;
        }
    }

    @Override
    public boolean isItemClickable() {
        // Returning false marks these status rows as not clickable for the list base class.
        return false;
    }

    private String getLastVoltage() {
        // The voltage is printed as a raw integer followed by mV, so 3700 becomes "Battery
        // Voltage: 3700 mV", and an unset voltage shows 0 mV.
        String value = "Battery Voltage: " + Integer.toString(this.ballSpirit.getLastVoltage()) + " mV";
        return value;
    }

    private String getLastTimeConnected() {
        // A stored 0 means never connected and prints N/A. Any other value is read as epoch
        // milliseconds, so 3600000 prints 01:00:00 under UTC but a different hour in another
        // default time zone.
        String value = "Last Time Connected: "
                + ((this.ballSpirit.getLastTimeConnected() == 0) ? "N/A" : this.formatter.format(new Date(this.ballSpirit.getLastTimeConnected())));
        return value;
    }

    private String getLastTimeSeen() {
        // Uses the same rule: 0 prints N/A, and any other value is formatted as a time of day.
        String value = "Last Time Seen: "
                + ((this.ballSpirit.getLastTimeSeen() == 0) ? "N/A" : this.formatter.format(new Date(this.ballSpirit.getLastTimeSeen())));
        return value;
    }

    private String getLastTimeIssueLogged() {
        // Uses the same rule: 0 prints N/A, and any other value is formatted as a time of day.
        String value = "Last Time Issue Logged: "
                + ((this.ballSpirit.getLastTimeIssueLogged() == 0) ? "N/A" : this.formatter.format(new Date(this.ballSpirit.getLastTimeIssueLogged())));
        return value;
    }

    private String getLastIssue() {
        // The issue text is passed through unchanged, so it is null when no issue was ever set.
        return this.ballSpirit.getLastIssue();
    }

    private String getBallName() {
        // The name and address come from the Device held by the BallSpirit, which must not be
        // null.
        return this.ballSpirit.getDevice().getDisplayName();
    }

    private String getBallBtAddress() {
        return this.ballSpirit.getDevice().getAddress();
    }
}
