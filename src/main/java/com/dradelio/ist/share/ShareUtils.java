/*
 * Sends a subject and body as text/plain through an ACTION_SEND intent, wrapped in a chooser
 * titled from share_shareVia.
 */
package com.dradelio.ist.share;

import android.content.Context;
import android.content.Intent;

import com.dradelio.ist.R;

/**
 * Shares a summary as plain text through the system chooser.
 */
public class ShareUtils {

    public static void shareSummary(Context context, String subject, String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser makes Android show the app picker even when a default app is set.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_shareVia)));
    }
}
