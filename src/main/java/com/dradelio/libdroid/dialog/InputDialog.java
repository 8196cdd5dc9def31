/*
 * Shows an alert with a text field prefilled with a value and passes the edited text to the
 * callback when OK is pressed. Cancel closes the dialog without calling it.
 */
package com.dradelio.libdroid.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dradelio.libdroid.R;

/**
 * Asks for one line of text (layout dlg_input, field tagged "edtInput"); OK reports it.
 */
public class InputDialog {
    public interface Callback {
        void onInputChanged(String value);
    }

    private InputDialog() {
    }

    public static void show(Context context, String title, String initialValue, final Callback callback) {
        // Inflated with no parent, since the AlertDialog hosts the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_input, null);
        // The layout must carry a view tagged "edtInput"; it is looked up by tag, not id.
        final EditText edtInput = (EditText) view.findViewWithTag("edtInput");
        edtInput.setText(initialValue);

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Read when OK is pressed, so the callback gets the text as edited.
                        callback.onInputChanged(edtInput.getText().toString());
                    }
                })
                .setNegativeButton(R.string.btnCancel, null)
                .show();
    }
}
