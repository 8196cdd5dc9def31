/*
 * Shows a full-screen, non-cancelable dialog that hosts a ShotAccuracyPresenter and hands the
 * value picked there to a Callback. The max value, the callback and the accuracy-points flag are
 * kept on the instance and read only when show() builds the dialog, so they must be set before
 * show(). The static show helpers do that setup and display in one call. On a selection the dialog
 * is dismissed first and then the callback runs.
 */
package com.dradelio.ist.presenters.workout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.dradelio.ist.R;
import com.dradelio.ist.presenters.ShotAccuracyPresenter;

/**
 * Represents a presenter for shot accuracy validation dialogs.
 * 
 */
public class ShotAccuracyConfirmationDialog {
	public interface Callback {
		void onConfirmation(int value);
	}
	
	private final Context context;
	/**
	 * Defaults to false; only the five-argument static show() changes it, because the setter is
	 * private.
	 */
	private boolean  showAccuracyPts = false;
	private int maxValue;
	private Callback callback;
	
	public ShotAccuracyConfirmationDialog(Context context) {
		this.context = context;
	}
	
	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	private void setShowAccuracyPts(boolean showAccuracyPts) {
		this.showAccuracyPts  = showAccuracyPts;
	}
	
	/**
	 * Builds a new Dialog and presenter on every call, so calling it twice stacks two dialogs.
	 * Since the dialog is not cancelable, a selection in the presenter is the only shown way to
	 * close it.
	 */
	public void show() {
		final Dialog dialog = new Dialog(context);
		final ShotAccuracyPresenter valueSelectionPresenter = new ShotAccuracyPresenter(
				context, maxValue, new ShotAccuracyPresenter.Delegate() {
			@Override
			public void onShotAccuracySelection(int value) {
				// Dismisses before notifying, so the callback runs with the dialog already closing
				// and may open another one.
				dialog.dismiss();
				callback.onConfirmation(value);
			}
		});
		
		valueSelectionPresenter.setShowAccuracyPts(this.showAccuracyPts);
		
		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(valueSelectionPresenter.getView());
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				context.getResources().getColor(R.color.standardGrey)));
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.show();
	}
	
	public static void show(Context context, int value, int maxValue, Callback callback) {
		ShotAccuracyConfirmationDialog dlg = new ShotAccuracyConfirmationDialog(context);
		dlg.setMaxValue(maxValue);
		dlg.setCallback(callback);
		
		dlg.show();
	}
	
	public static void show(Context context, int value, int maxValue, boolean isShowAccuracyPts, Callback callback) {
		ShotAccuracyConfirmationDialog dlg = new ShotAccuracyConfirmationDialog(context);
		dlg.setMaxValue(maxValue);
		dlg.setCallback(callback);
		dlg.setShowAccuracyPts(isShowAccuracyPts);
		
		dlg.show();
	}
}
