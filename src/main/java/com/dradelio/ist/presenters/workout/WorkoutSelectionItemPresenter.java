/*
 * Shows a workout's translated title, a status icon set by the pager, and a video icon. Tapping
 * the video icon looks up the workout's video and opens it in the video loading screen.
 */
package com.dradelio.ist.presenters.workout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.VideoLoadActivity;
import com.dradelio.ist.model.type.ActivityType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.video.VideoRepository;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class WorkoutSelectionItemPresenter extends Presenter {

  @UiField private TextView txtActivityTitle;
  @UiField private ImageView imgIcon;
  @UiField private ImageView imgIconVideo;

  public WorkoutSelectionItemPresenter(Context context, final WorkoutType workoutType) {
    super(context, R.layout.presenter_workout_selection_item);
    txtActivityTitle.setText(WorkoutTypeVisitor.tr(workoutType));
    imgIconVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onVideoIconClicked(workoutType);
      }
    });
  }

  public void setIconImage(int img) {
    imgIcon.setImageResource(img);
  }

  private void onVideoIconClicked(WorkoutType workoutType) {
    // Opening the video screen needs an Activity; with any other context the tap does nothing.
    if (getContext() instanceof Activity) {
      Activity activity = (Activity) getContext();
      // The lookup passes the workout activity type and this workout type, with the other
      // arguments null and the flag false.
      VideoLoadActivity.show(activity, VideoRepository.INSTANCE.lookup(ActivityType.Workout, null, workoutType, null, false));
    }
  }
}
