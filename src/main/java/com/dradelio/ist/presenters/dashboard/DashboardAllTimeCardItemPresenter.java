/*
 * Shows all-time totals for dribbles and shots, plus two percentages, each drawn as a number and
 * as a weighted bar. The setters only store values. Nothing is drawn until the list calls
 * initView, which reads the fields and rebuilds the bar layout params, so values set after binding
 * appear only on the next bind.
 */
package com.dradelio.ist.presenters.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

/**
 * Shows the all time stats in a list for dashboard activity
 */
public class DashboardAllTimeCardItemPresenter extends ItemPresenter {

    /**
     * Kept as long, so large counts are printed in full by Long.toString.
     */
    private long totalDribbles;
    private long totalShots;

    private int ballHandlingPercentage;
    private int shootingPercentage;

    public DashboardAllTimeCardItemPresenter(Context context) {
        super(context, R.layout.list_dashboard_alltime_card);
    }

    @Override
    protected void initView(View view) {

        TextView txtTotalDribbles = (TextView) view.findViewWithTag("txtTotalDribbles");
        TextView txtTotalShots = (TextView) view.findViewWithTag("txtTotalShots");

        TextView txtBallHandlingPercentage = (TextView) view.findViewWithTag("txtBallHandlingPercentage");
        TextView txtShootingPercentage = (TextView) view.findViewWithTag("txtShootingPercentage");

        View vBallHandlingPercentage = view.findViewWithTag("vBallHandlingPercentage");
        View vShootingPercentage = view.findViewWithTag("vShootingPercentage");

        ViewGroup.LayoutParams lpBallHandling = vBallHandlingPercentage.getLayoutParams();
        ViewGroup.LayoutParams lpShooting = vShootingPercentage.getLayoutParams();

        // Weights for the linear layout, clamped between 5 and 95
        int ballHandlingBarWeight = Math.max(Math.min(95, this.ballHandlingPercentage), 5);
        // Shooting 0 gives weight 5, 100 gives 95, and 40 stays 40. The text labels below still
        // show the raw, unclamped value.
        int shootingBarWeight = Math.max(Math.min(95, this.shootingPercentage), 5);
        
        txtTotalDribbles.setText(Long.toString(this.totalDribbles));
        txtTotalShots.setText(Long.toString(this.totalShots));

        // Shows the stored value as given, so values outside 0 to 100 appear unchanged, for
        // example "120%".
        txtBallHandlingPercentage.setText(Integer.toString(this.ballHandlingPercentage) + "%");
        txtShootingPercentage.setText(Integer.toString(this.shootingPercentage) + "%");

        // LinearLayout.LayoutParams so the bars can use weight
        vBallHandlingPercentage.setLayoutParams(new LinearLayout.LayoutParams(0, lpBallHandling.height, ballHandlingBarWeight));
        // Width 0 leaves the width entirely to the weight. The height is copied from the layout's
        // existing params, and replacing the params object is what makes the weight take effect.
        vShootingPercentage.setLayoutParams(new LinearLayout.LayoutParams(0, lpShooting.height, shootingBarWeight));
    }

    public long getTotalDribbles() {
        return totalDribbles;
    }

    public void setTotalDribbles(long totalDribbles) {
        this.totalDribbles = totalDribbles;
    }

    public long getTotalShots() {
        return totalShots;
    }

    public void setTotalShots(long totalShots) {
        this.totalShots = totalShots;
    }

    public int getBallHandlingPercentage() {
        return ballHandlingPercentage;
    }

    public void setBallHandlingPercentage(int ballHandlingPercentage) {
        this.ballHandlingPercentage = ballHandlingPercentage;
    }

    public int getShootingPercentage() {
        return shootingPercentage;
    }

    public void setShootingPercentage(int shootingPercentage) {
        this.shootingPercentage = shootingPercentage;
    }
}
