/*
 * Shows three label/value pairs by setting each text view directly. The right pair sits in its own
 * layout, so it can be shown or hidden as a group. The layout id is passed in, so the same class
 * drives both the best-result and the goal layouts that the pager creates.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class WorkoutSelectionBestItemPresenter extends Presenter {
  private static final String TAG = WorkoutSelectionBestItemPresenter.class.getSimpleName();

  @UiField private TextView txtLeftText;
  @UiField private TextView txtLeftValue;
  @UiField private TextView txtMiddleText;
  @UiField private TextView txtMiddleValue;
  @UiField private LinearLayout lytRight;
  @UiField private TextView txtRightText;
  @UiField private TextView txtRightValue;

  public WorkoutSelectionBestItemPresenter(Context context, int layoutId) {
    super(context, layoutId);
  }

  public void setLeftValue(String value) {
    txtLeftValue.setText(value);
  }

  public void setLeftText(String text) {
    txtLeftText.setText(text);
  }

  public void setMiddleValue(String value) {
    txtMiddleValue.setText(value);
  }

  public void setMiddleText(String text) {
    txtMiddleText.setText(text);
  }

  public void setRightValue(String value) {
    txtRightValue.setText(value);
  }

  public void setRightText(String text) {
    txtRightText.setText(text);
  }

  /**
   * Takes a View visibility constant such as View.GONE and applies it to the whole right column,
   * label and value together.
   */
  public void setRightVisibility(int visibility) {
    lytRight.setVisibility(visibility);
  }
}
