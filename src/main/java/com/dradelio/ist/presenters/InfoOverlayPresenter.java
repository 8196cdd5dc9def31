package com.dradelio.ist.presenters;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

/**
 * Presenter for showing a full screen overlay with information about each of the features
 */
public class InfoOverlayPresenter extends Presenter {

	@UiField private TextView txtTitle;
	@UiField private TextView txtInfo;

	/**
	 * Creates a new InfoOverlayPresenter
	 */
	private InfoOverlayPresenter(Context context) {
		super(context, R.layout.presenter_info);
	}
	
	/**
	 * Displays a full screen overlay for getting info about the Challenge module
	 */
	public static void showForChallenge(Context context) {
		show(context, R.string.presenterInfoOverlay_challengeTitle, R.string.presenterInfoOverlay_challengeInfo);
	}
	
	/**
	 * Displays a full screen overlay for getting info about the Compete module
	 */
	public static void showForCompete(Context context) {
		show(context, R.string.presenterInfoOverlay_competeTitle, R.string.presenterInfoOverlay_competeInfo);
	}
	
	/**
	 * Displays a full screen overlay for getting info about the SkillTraining module
	 */
	public static void showForSkillTraining(Context context) {
		show(context, R.string.presenterInfoOverlay_skillTrainingTitle, R.string.presenterInfoOverlay_skillTrainingInfo);
	}
	
	/**
	 * Displays a full screen overlay for getting info about the Workout module
	 */
	public static void showForWorkout(Context context) {
		show(context, R.string.presenterInfoOverlay_workoutTitle, R.string.presenterInfoOverlay_workoutInfo);
	}
	
	/**
	 * Each call builds a new dialog and presenter. A tap anywhere on the overlay or the back
	 * button dismisses it.
	 */
	private static void show(final Context context,
							 int titleResourceId,
							 int infoResourceId) {
		// create a dialog for overlay
		final Dialog dialog = new Dialog(context);
		
		// create the presenter for the dialog
		final InfoOverlayPresenter presenter = new InfoOverlayPresenter(context);
		
		// setup the content of the presenter
		presenter.txtTitle.setText(titleResourceId);
		presenter.txtInfo.setText(infoResourceId);
		
		// setup the click listener for when the overlay is tapped - it should dismiss the dialog
		presenter.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// setup the dialog (fullscreen, tap-to-dismiss, transparent background)
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		// Content is set after requestWindowFeature, which Android rejects once content has been
		// added.
		dialog.setContentView(presenter.getView());
		// The transparent background removes the default dialog frame. MATCH_PARENT on the window
		// makes the overlay fill the screen instead of wrapping its content.
		dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// launch the dialog
		dialog.show();
	}
}
