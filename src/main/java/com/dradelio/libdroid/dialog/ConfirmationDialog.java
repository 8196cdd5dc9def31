/*
 * Shows a modal Yes/No alert and reports the answer through a Callback. Settings are kept in
 * fields and applied only when show builds the AlertDialog, so setters must run before show. The
 * static show covers the common case with the default button labels.
 */
package com.dradelio.libdroid.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dradelio.libdroid.R;

/**
 * Yes/No question. Exactly one of the callback methods runs, since the dialog cannot be cancelled.
 */
public class ConfirmationDialog {
    public interface Callback {
        void onYes();
        void onNo();
    }

    private final Context context;
    private String title;
    private String text;
    /**
     * String resource ids, used as the button labels unless replaced before show.
     */
    private int positiveButtonText = R.string.btnYes;
    private int negativeButtonText = R.string.btnNo;
    private Callback callback;

    public ConfirmationDialog(Context context) {
        this.context = context;
    }

    /**
     * Shortcut that keeps the default Yes/No labels.
     */
    public static void show(Context context, String title, String text, Callback callback) {
        ConfirmationDialog dialog = new ConfirmationDialog(context);
        dialog.setTitle(title);
        dialog.setText(text);
        dialog.setCallback(callback);
        dialog.show();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPositiveButtonText(int resId) {
        this.positiveButtonText = resId;
    }

    public void setNegativeButtonText(int resId) {
        this.negativeButtonText = resId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Needs a callback, since both buttons call it without a check.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title shows no title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(text);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reads the field at click time, so the callback current at that moment is the one
                // that runs.
                callback.onYes();
            }
        });
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onNo();
            }
        });
        builder.show();
    }
}
