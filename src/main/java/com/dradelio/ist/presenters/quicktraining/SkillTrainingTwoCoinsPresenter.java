/*
 * Places two large shot-coin sub-presenters into the left and right frames of its own layout.
 * Every setter forwards its value to one coin, or in the case of setCoinResources, to both.
 * Subclasses fill the coins only through these setters.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.FrameLayout;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.EnumMap;

public class SkillTrainingTwoCoinsPresenter extends Presenter {

    private final SkillTrainingShotCoinPresenter leftPresenter;
    private final SkillTrainingShotCoinPresenter rightPresenter;

    @UiField
    private FrameLayout frmLeft;

    @UiField
    private FrameLayout frmRight;


    public SkillTrainingTwoCoinsPresenter(Context context) {
        // frmLeft and frmRight are used right after this call, so this call is expected to bind
        // them from the layout.
        super(context, R.layout.presenter_skilltraining_two_coins);

        // Both coins are built from the same large summary layout, so they differ only in the
        // values set on them later.
        leftPresenter = new SkillTrainingShotCoinPresenter(context, R.layout.presenter_skilltraining_summary_shot_coin_large, false);
        rightPresenter = new SkillTrainingShotCoinPresenter(context, R.layout.presenter_skilltraining_summary_shot_coin_large, false);
        // Each coin's view is appended to its frame, and the frames are not cleared first.
        frmLeft.addView(leftPresenter.getView());
        frmRight.addView(rightPresenter.getView());
    }

    public void setLeftValue(String leftValue) {
        leftPresenter.setValue(leftValue);
    }

    public void setLeftTitle(String leftTitle) {
        leftPresenter.setFocusText(leftTitle);
    }

    public void setLeftUnit(String leftUnit) {
        leftPresenter.setUnitText(leftUnit);
    }

    public void setLeftState(ShotCoinState leftState) {
        leftPresenter.setState(leftState);
    }

    public void setRightValue(String rightValue) {
        rightPresenter.setValue(rightValue);
    }

    public void setRightTitle(String rightTitle) {
        rightPresenter.setFocusText(rightTitle);
    }

    public void setRightUnit(String rightUnit) {
        rightPresenter.setUnitText(rightUnit);
    }

    public void setRightState(ShotCoinState rightState) {
        rightPresenter.setState(rightState);
    }

    /**
     * The same map instance goes to both coins, so one set of resources styles both sides.
     */
    public void setCoinResources(EnumMap<ShotCoinState, Integer> coinResources) {
        rightPresenter.setCoinResources(coinResources);
        leftPresenter.setCoinResources(coinResources);
    }

}
