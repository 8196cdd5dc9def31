/*
 * Lists the workouts for the training type already stored in the context and records which one is
 * tapped. The constructor fills a single section, with no header, from
 * WorkoutType.getWorkoutTypesForTrainingType(ctx.getTrainingType()). The training type must
 * therefore be set on the context before this page is built, and the list does not change
 * afterwards. A tap stores the workout type, pops back to the root page and, if a delegate was
 * given, calls onTrainingSelected.
 */
package com.dradelio.ist.presenters.sharedpages;

import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.presenters.compete.SelectTrainingItemPresenter;
import com.dradelio.ist.trait.IsActivityContext;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

public class SharedSelectTrainingPagePresenter extends ListPresenter {
    // ===========================================================
    // Fields
    // ===========================================================

    private final PresenterListAdapter<SelectTrainingItemPresenter> sectionTraining = new PresenterListAdapter<SelectTrainingItemPresenter>();
    /**
     * Null when the single-argument constructor is used, in which case a tap still stores the
     * workout and pops.
     */
    private Delegate delegate;
    private IsActivityContext ctx;

    // ===========================================================
    // Constructors
    // ===========================================================

    public SharedSelectTrainingPagePresenter(final IsActivityContext ctx) {
        super(ctx.getContext(), R.layout.page_choose_game);

        this.ctx = ctx;

        // Evaluated once; if no workout types come back, the page shows an empty section.
        for (final WorkoutType workoutType : WorkoutType.getWorkoutTypesForTrainingType(ctx.getTrainingType())) {
            this.sectionTraining.add(new SelectTrainingItemPresenter(this.getContext(), workoutType));
        }

        this.addSection(
                this.sectionTraining,
                new PresenterListClickListener<SelectTrainingItemPresenter>(this.sectionTraining) {
                    @Override
                    public void onSelection(
                            final SelectTrainingItemPresenter selectedItem,
                            final View view)
                    {
                        SharedSelectTrainingPagePresenter.this.onTrainingSelected(selectedItem.getWorkoutType());
                    }
                });
    }

    public SharedSelectTrainingPagePresenter(final IsActivityContext ctx, final Delegate delegate) {
        // The delegate is set after the list is built; it is only read when an item is tapped.
        this(ctx);

        this.delegate = delegate;
    }

    // ===========================================================
    // Click handlers
    // ===========================================================

    private void onTrainingSelected(final WorkoutType workoutType) {
        // Stored before popping and calling back, so the delegate can read the chosen workout from
        // the context.
        this.ctx.setWorkoutType(workoutType);

        this.popToRootAnimated();

        if (this.delegate != null) {
            this.delegate.onTrainingSelected();
        }
    }

    // ===========================================================
    // Inner/Anonymous Classes
    // ===========================================================

    public interface Delegate {
        /**
         * Takes no arguments; the receiver reads the choices from the context they were written
         * to.
         */
        public void onTrainingSelected();
    }
}
