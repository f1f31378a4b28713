/*
 * Checks where SplashActivity leads. With no saved session it opens the sign-in screen. With a
 * session saved by a real sign-in it opens the story list. With no network it opens nothing and
 * only shows a dialog with the offline message.
 */
package com.mimelio.storym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends ServerCase {

    static String start() throws Exception {
        return nextStarted(Robolectric.setupActivity(SplashActivity.class)).getComponent().getClassName();
    }

    @Test
    public void withoutSessionOpensSignIn() throws Exception {
        assertEquals(MainActivity.class.getName(), start());
    }

    @Test
    public void sessionSavedBySignInOpensStories() throws Exception {
        nextStarted(SignInTest.signIn("alice", "wonderland"));
        // Clearing the in-memory cookies makes the splash depend only on what sign-in saved to
        // preferences.
        InstaAction.setCookies(null);
        assertEquals(AllStoryActivity.class.getName(), start());
    }

    @Test
    public void withoutNetworkOnlyTheDialogShows() {
        disconnect();
        // The endless spots animation would keep the main looper from going idle.
        ShadowChoreographer.setPaused(true);
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.Internet),
                ((TextView) dialog.findViewById(dmax.dialog.R.id.dmax_spots_title)).getText().toString());
        // Nothing may start while the device is offline.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
