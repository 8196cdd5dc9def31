/*
 * Shows a dialog that asks for a device name and a Bluetooth address, with an optional error line,
 * and passes both strings to a Callback when Add is pressed. The static show(Context, Callback,
 * String) creates an instance, sets the error text and then the callback, and calls the instance
 * show. That method inflates dlg_device_enter through a Presenter, finds its widgets by tag and
 * builds an AlertDialog with Add and Cancel buttons.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;

public class DeviceEnterDialog {
	
	// ==========================================================================================
	//                    Types
	// ==========================================================================================
	
	// @formatter:off
	
	/**
	 * Callback when user decides to add the new Ball.
	 * 
	 *
	 */
	public interface Callback {		
		/**
		 * Receives the raw field text without trimming or validation, so either string may be
		 * empty.
		 */
		void onConfirmation(final String name, final String btAddress);
	}
	
	// @formatter:on

	
	// ==========================================================================================
	//                    Attributes
	// ==========================================================================================
	private final Context context;
	/**
	 * Read once when show builds the dialog, so it must be set before show to appear.
	 */
	private String erreur;
	/**
	 * Read only when Add is clicked, so replacing it after show still takes effect.
	 */
	private Callback callback;


	
	// ==========================================================================================
	//                    Constructors
	// ==========================================================================================

	/**
	 * Constructor.
	 */
	public DeviceEnterDialog(Context context) {
		this.context = context;
	}
	
	// ==========================================================================================
	//                    Getters
	// ==========================================================================================

	public Callback getCallback() {
		return this.callback;
	}
	
	// ==========================================================================================
	//                    Setters
	// ==========================================================================================

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setErreur(String pErreur) {
		this.erreur = pErreur;
	}

	
	// ==========================================================================================
	//                    Business Logic
	// ==========================================================================================
	
	@SuppressWarnings("boxing")
	public void show() {
		// Show the dialog
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		// Retrieve layout from xml file and inflate it
		final Presenter presenter = new Presenter(this.context, R.layout.dlg_device_enter);
		// The widgets are looked up by the tags edtName, edtBTaddress and txtErreur, which the
		// layout must define.
		final EditText edtName = (EditText) presenter.findViewWithTag("edtName");
		final EditText edtBTaddress = (EditText) presenter.findViewWithTag("edtBTaddress");
		final TextView txtErreur = (TextView) presenter.findViewWithTag("txtErreur");
		// A null or empty error leaves txtErreur with the visibility the layout gives it.
		if (this.erreur != null && !"".equals(this.erreur)) {
			txtErreur.setVisibility(View.VISIBLE);
			txtErreur.setText(this.erreur);
		}
		builder.setView(presenter.getView());
		builder.setTitle("Add Device");
		builder.setCancelable(true);
		builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// With no callback set, Add simply dismisses the dialog and the entered text is
				// lost.
				if (DeviceEnterDialog.this.callback != null) {
					DeviceEnterDialog.this.callback.onConfirmation(edtName.getText().toString(), edtBTaddress.getText().toString());
				}
			}
		});
		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// AlertDialog dismisses itself on a button press, so Cancel needs no further
				// action. The dialog can also be cancelled with back, since it is cancelable.
				return;
			}
		});

		builder.show();
	}

	
	// ==========================================================================================
	//                    Static Methods
	// ==========================================================================================	

	/**
	 * Create and show the dialog.
	 */
	public static void show(Context context, Callback pCallback, String pErreur) {
		DeviceEnterDialog dlg = new DeviceEnterDialog(context);
		// The error and the callback are set before show because show reads the error while
		// building the view.
		dlg.setErreur(pErreur);
		dlg.setCallback(pCallback);
		dlg.show();
	}	
		
}
