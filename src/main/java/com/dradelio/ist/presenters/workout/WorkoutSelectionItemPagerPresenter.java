/*
 * Shows one workout in the selection list as a horizontal pager of panels: an optional best-result
 * panel, the workout panel and a goal panel. The panels are built only when the pager is attached
 * to a window, using the pager's width at that time, so hasBestResult must be set before
 * attachment to take effect. A click on the panels reports this item to the delegate, which can
 * read its level and workout type. The text setters forward to the best-result or goal presenter.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;
import com.dradelio.libdroid.widget.HorizontalPagerView;
import com.dradelio.libdroid.widget.listener.OnAttachedToWindowListener;

public class WorkoutSelectionItemPagerPresenter extends Presenter implements View.OnClickListener {
  private static final String TAG = WorkoutSelectionItemPagerPresenter.class.getSimpleName();
  /**
   * Margin in dp subtracted from the pager width to get the viewport width.
   */
  private static final float PAGER_ITEM_MARGINS = 16.0f;

  private final LevelType levelType;
  private final WorkoutType workoutType;
  private final WorkoutSelectionItemPresenter itemPresenter;
  private final WorkoutSelectionBestItemPresenter bestItemPresenter;
  private final WorkoutSelectionBestItemPresenter goalItemPresenter;
  private final Delegate delegate;

  @UiField private HorizontalPagerView pager;
  @UiField private LinearLayout lytPanels;

  /**
   * Decides whether the best-result panel is added and which panel index opens first.
   */
  private boolean hasBestResult;

  public interface Delegate {
    void onSelection(WorkoutSelectionItemPagerPresenter sender);
  }

  public WorkoutSelectionItemPagerPresenter(Context context,
                                            LevelType levelType,
                                            WorkoutType workoutType,
                                            Delegate delegate) {

    super(context, R.layout.presenter_workout_selection_item_pager);
    bestItemPresenter = new WorkoutSelectionBestItemPresenter(context, R.layout.presenter_workout_selection_best_item);
    goalItemPresenter = new WorkoutSelectionBestItemPresenter(context, R.layout.presenter_workout_selection_goal_item);
    itemPresenter = new WorkoutSelectionItemPresenter(context, workoutType);
    this.delegate = delegate;
    this.levelType = levelType;
    this.workoutType = workoutType;

    // Viewport width is the pager width minus the item margins
    pager.setOnAttachedToWindowListener(new OnAttachedToWindowListener() {
      @Override
      public void onAttachedToWindow(View view) {
        // The width is taken at attach time, minus the margins converted to pixels, and the panels
        // are then built.
        pager.setViewportWidth(pager.getWidth() - DpVisitor.toPixels(PAGER_ITEM_MARGINS));
        setup(view);
      }
    });

    lytPanels.setOnClickListener(this);
  }

  private void setup(View view) {
    // Clears earlier panels so a repeated setup does not add duplicates.
    lytPanels.removeAllViews();

    if (hasBestResult) {
      lytPanels.addView(bestItemPresenter.getView());
    }

    lytPanels.addView(itemPresenter.getView());
    lytPanels.addView(goalItemPresenter.getView());
    // With the best panel first, the workout panel is at index 1; without it, the workout panel is
    // at index 0. Either way the workout panel opens first.
    pager.setCurrentPanel(hasBestResult ? 1 : 0);

    // Replaces the first listener, so later attachments only restore the opening panel instead of
    // rebuilding and resizing.
    pager.setOnAttachedToWindowListener(new OnAttachedToWindowListener() {
      @Override
      public void onAttachedToWindow(View view) {
        pager.setCurrentPanel(hasBestResult ? 1 : 0);
      }
    });
  }

  @Override
  public void onClick(View v) {
    delegate.onSelection(this);
  }

  public LevelType getLevelType() {
    return levelType;
  }

  public WorkoutType getWorkoutType() {
    return workoutType;
  }

  public void setHasBestResult(boolean hasBestResult) {
    this.hasBestResult = hasBestResult;
  }

  public void setWorkoutTypePassed(boolean flag) {
    // A passed workout shows the checkbox icon; otherwise the failed icon is shown.
    itemPresenter.setIconImage(flag ? R.drawable.ic_workout_checkbox : R.drawable.ic_workout_failed);
  }

  /**
   * These setters fill the best-result panel; the Goal setters below fill the goal panel in the
   * same way.
   */
  public void setLeftValue(String leftValue) {
    bestItemPresenter.setLeftValue(leftValue);
  }

  public void setLeftText(String leftText) {
    bestItemPresenter.setLeftText(leftText);
  }

  public void setMiddleValue(String middleValue) {
    bestItemPresenter.setMiddleValue(middleValue);
  }

  public void setMiddleText(String middleText) {
    bestItemPresenter.setMiddleText(middleText);
  }

  public void setRightValue(String rightValue) {
    bestItemPresenter.setRightValue(rightValue);
  }

  public void setRightText(String rightText) {
    bestItemPresenter.setRightText(rightText);
  }

  public void setRightVisibility(int visibility) {
    bestItemPresenter.setRightVisibility(visibility);
  }

  public void setGoalLeftValue(String leftValue) {
    goalItemPresenter.setLeftValue(leftValue);
  }

  public void setGoalLeftText(String leftText) {
    goalItemPresenter.setLeftText(leftText);
  }

  public void setGoalMiddleValue(String middleValue) {
    goalItemPresenter.setMiddleValue(middleValue);
  }

  public void setGoalMiddleText(String middleText) {
    goalItemPresenter.setMiddleText(middleText);
  }

  public void setGoalRightValue(String rightValue) {
    goalItemPresenter.setRightValue(rightValue);
  }

  public void setGoalRightText(String rightText) {
    goalItemPresenter.setRightText(rightText);
  }

  public void setGoalRightVisibility(int visibility) {
    goalItemPresenter.setRightVisibility(visibility);
  }
}
