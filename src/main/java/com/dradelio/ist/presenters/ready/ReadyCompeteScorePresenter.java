/*
 * Builds the compete scoring panel on the ready page. The description always comes from the win
 * spec. The game type, the "how you are scored" heading and the spec's own layout are filled only
 * when a game type is given.
 */
package com.dradelio.ist.presenters.ready;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.HowToWinSpecs;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class ReadyCompeteScorePresenter extends Presenter {

    @UiField
    private TextView txtDescription;

    @UiField
    private TextView txtGameType;

    @UiField
    private TextView txtHowYouAreScored;

    @UiField
    private FrameLayout frmHolder;

    public ReadyCompeteScorePresenter(Context context,
                                      WorkoutType workoutType,
                                      HowToWinSpecs winSpecs,
                                      String gameType) {
        super(context, R.layout.presenter_ready_compete_score);

        // winSpecs must be non-null. ReadyPagePresenter builds this panel only after its lookup
        // returns a spec.
        txtDescription.setText(winSpecs.getDescriptionTextResourceId());
        // With a null game type, the game-type text, the heading and frmHolder stay as the layout
        // defines them.
        if (gameType != null) {
            txtGameType.setText(gameType);

            // The heading is the localized label followed by a colon, for example "How you are
            // scored:".
            txtHowYouAreScored.setText(String.format("%s:", getString(R.string.activityReady_howYouAreScored)));

            // The spec's layout is inflated and appended to frmHolder without clearing the holder
            // first.
            frmHolder.addView(createView(winSpecs.getLayoutResourceId()));
        }
    }

}
