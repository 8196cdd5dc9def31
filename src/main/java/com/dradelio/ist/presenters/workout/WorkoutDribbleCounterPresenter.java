/*
 * Shows the dribble count as text and forwards each count to a separate background presenter that
 * draws the progress fill. When the count reaches the needed number, the coin image switches to
 * the green coin. The constructor resets the background to zero so a reused background starts
 * empty.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

/**
 * Represents a presenter to show the number of dribbles from workout mode in dribble intensity meter.
 * 
 */
public class WorkoutDribbleCounterPresenter extends Presenter {
    @UiField
    private TextView txtNbrDribbles;
    @UiField
    private ImageView imgCoin;
    
    private long numberOfDribbles = 0;
    
    private final WorkoutDribbleCounterBackgroundPresenter backgroundPresenter;
    
    /**
     * Kept apart from the copy in the background presenter; the coin switch uses this one and the
     * fill uses that one.
     */
    private final int neededDribbles;

    public WorkoutDribbleCounterPresenter(Context ctx, int neededDribbles, WorkoutDribbleCounterBackgroundPresenter backgroundPresenter) {
        super(ctx, R.layout.presenter_workout_dribble_counter);
        
        this.neededDribbles = neededDribbles;
        this.backgroundPresenter = backgroundPresenter;
        this.backgroundPresenter.setNumberOfDribbles(0);
    }
    
    public long getNumberOfDribbles() {
        return numberOfDribbles;
    }
    
    /**
     * The coin is only ever set to green here, never back, so a count that later drops below the
     * target keeps the green coin. At exactly the target, for example 120 of 120, the test passes
     * and the coin turns green.
     */
    public void setNumberOfDribbles(long numberOfDribbles) {
        this.numberOfDribbles = numberOfDribbles;

        this.backgroundPresenter.setNumberOfDribbles(numberOfDribbles);
        
        if (numberOfDribbles >= neededDribbles) {
        	imgCoin.setImageDrawable(getResources().getDrawable(R.drawable.img_green_coin));
        }
        txtNbrDribbles.setText(Long.toString(numberOfDribbles));
    }
}
