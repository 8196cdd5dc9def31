/*
 * Shows a message with OK and Cancel and calls the callback only for OK.
 */
package com.dradelio.libdroid.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dradelio.libdroid.R;

/**
 * Message with OK and Cancel; only OK is reported.
 */
public class PromptDialog {
    public interface Callback {
        void onOk();
    }

    private PromptDialog() {
    }

    public static void show(Context context, String title, String text, final Callback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onOk();
                    }
                })
                .setNegativeButton(R.string.btnCancel, null)
                .show();
    }
}
