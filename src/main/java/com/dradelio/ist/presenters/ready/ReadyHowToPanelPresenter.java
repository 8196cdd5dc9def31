/*
 * Shows one numbered how-to page, where the number is index + 1. One constructor shows a step
 * image with its description and hides frmHolder. The other shows a win spec's inflated layout in
 * frmHolder and hides the image. When the step or spec is null, only the number is set and the
 * image and holder keep the visibility the layout defines. totalPages is stored but not read here.
 */
package com.dradelio.ist.presenters.ready;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.HowToSpecs;
import com.dradelio.ist.model.specs.HowToWinSpecs;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class ReadyHowToPanelPresenter extends Presenter {

    /**
     * setIndex changes only this field. The shown number keeps the value set in the constructor.
     */
    private int index;
    private int totalPages;

    @UiField
    private FrameLayout frmHolder;
    @UiField
    private ImageView imgImage;
    @UiField
    private LinearLayout lytProgress;
    @UiField
    private TextView txtNumber;
    @UiField
    private TextView txtDescription;

    public ReadyHowToPanelPresenter(Context context,
                                    WorkoutType workoutType,
                                    HowToSpecs.Step step,
                                    int index,
                                    int totalPages) {
        super(context, R.layout.presenter_how_to_perform);
        this.index = index;
        this.totalPages = totalPages;

        // The index starts at 0, so the first page shows "1".
        txtNumber.setText(Integer.toString(index + 1));

        if (step != null) {
            // The image and the holder are exclusive: this constructor shows the image, and the
            // spec constructor below reverses both.
            imgImage.setVisibility(View.VISIBLE);
            frmHolder.setVisibility(View.GONE);

            // The description and image both come from resource ids that the step holds.
            txtDescription.setText(step.getDescriptionTextResourceId());
            imgImage.setImageResource(step.getImageResourceId());
        }
    }

    public ReadyHowToPanelPresenter(Context context,
                                    WorkoutType workoutType,
                                    HowToWinSpecs specs,
                                    int index,
                                    int totalPages) {
        super(context, R.layout.presenter_how_to_perform);
        this.index = index;
        this.totalPages = totalPages;
        // This is numbered the same way as the step constructor, so a spec panel at index 2 shows
        // "3".
        txtNumber.setText(Integer.toString(index + 1));

        if (specs != null) {
            // Making the holder visible and hiding the image is the mirror of the step
            // constructor.
            frmHolder.setVisibility(View.VISIBLE);
            imgImage.setVisibility(View.GONE);

            txtDescription.setText(specs.getDescriptionTextResourceId());

            // The spec's layout is inflated and appended, and the holder is not cleared first.
            frmHolder.addView(createView(specs.getLayoutResourceId()));
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
