/*
 * Builds a list of how-to panels for a workout type. It looks up the HowToSpecs for the type,
 * empties lytPanels, then adds one ReadyHowToPanelPresenter per step with a zero-based index and
 * the total step count. The second constructor takes focus types and the workout type from a
 * WorkoutContext. The focus types are stored but not read here.
 */
package com.dradelio.ist.presenters.ready;

import android.content.Context;
import android.widget.LinearLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.HowToRepository;
import com.dradelio.ist.model.specs.HowToSpecs;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.presenters.workout.WorkoutContext;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.List;

public class ReadyHowToWinPresenter extends Presenter {
    private final WorkoutType workoutType;
    private final List<FocusType> focusTypes;

    @UiField
    private LinearLayout lytPanels;

    public ReadyHowToWinPresenter(Context context,
                                  List<FocusType> focusTypes,
                                  WorkoutType workoutType) {
        super(context, R.layout.presenter_how_to_win);
        this.workoutType = workoutType;
        this.focusTypes = focusTypes;

        // setup reads workoutType, so it must run after the fields are assigned.
        setup();
    }

    public ReadyHowToWinPresenter(Context context,
                                  WorkoutContext workoutContext) {
        this(context, workoutContext.getFocusTypes(), workoutContext.getWorkoutType());
    }

    private void setup() {
        // The lookup is keyed only by workout type.
        HowToSpecs specs = HowToRepository.lookup(workoutType);

        // The container is emptied first, so the panels hold only this spec's steps.
        lytPanels.removeAllViews();

        // With no spec for the workout type the container stays empty.
        if (specs != null) {
            int index = 0;
            int totalSteps = specs.getSteps().length;

            for (HowToSpecs.Step step : specs.getSteps()) {
                // The post-increment gives the first panel index 0. With three steps the panels
                // get 0, 1 and 2, each with a total of 3.
                ReadyHowToPanelPresenter panel = new ReadyHowToPanelPresenter(
                        getContext(),
                        workoutType,
                        step,
                        index++,
                        totalSteps
                );

                lytPanels.addView(panel.getView());
            }
        }
    }

}
