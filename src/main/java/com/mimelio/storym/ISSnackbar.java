/*
 * Shows a long-duration Snackbar with one action button whose only effect is closing it.
 */
package com.mimelio.storym;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class ISSnackbar {

    /**
     * Shows message over the activity's content; the action only dismisses it.
     */
    public static void showSnackbar(Activity activity, String message, String action) {
        // Anchoring on android.R.id.content lets any activity call this without providing a view
        // of its own.
        final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }
}
