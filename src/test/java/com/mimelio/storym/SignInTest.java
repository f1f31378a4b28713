package com.mimelio.storym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends ServerCase {

    static MainActivity signIn(String username, String password) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.username.setText(username);
        activity.password.setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void goodUserIsSavedAndSeesStories() throws Exception {
        MainActivity activity = signIn("alice", "wonderland");
        // Waiting for the started activity first ensures the login task has finished before the
        // snackbar and preferences are read.
        assertEquals(AllStoryActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("Login successful!", snackbar(activity));
        SharedPreferences saved = activity.getSharedPreferences("instaSave", Context.MODE_PRIVATE);
        assertEquals("alice", saved.getString("uname", null));
        assertEquals("1001", saved.getString("userId", null));
        assertNotNull(saved.getString("csrf", null));
        String sessionId = saved.getString("sessionId", null);
        assertNotNull(sessionId);
        // The saved cookie string must contain the same session id that was stored on its own, so
        // both come from one login.
        assertTrue(saved.getString("cook", "").contains("sessionid=" + sessionId));
        assertEquals("alice", Prefs.getPreference(activity, "username"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        MainActivity activity = signIn("alice", "guess");
        assertEquals("Incorrect Username OR Password Please Try Again", snackbar(activity));
        // A refused login must not open any screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyUsernameSendsNothing() {
        MainActivity activity = signIn("", "wonderland");
        assertEquals("Enter Username!", activity.username.getError().toString());
        assertNull(activity.password.getError());
        // The Login task shows its progress dialog first, so none means no request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNetworkIsReported() throws Exception {
        disconnect();
        MainActivity activity = signIn("alice", "wonderland");
        // The expected text comes from the R.string.Internet resource rather than a literal, so
        // the test follows any change to that text.
        assertEquals(activity.getString(R.string.Internet), snackbar(activity));
        // The absence of a dialog shows that the offline check ran before the login task started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableServerIsUserNotFound() throws Exception {
        // With the server stopped the connection fails, and the screen is expected to report this
        // as an unknown user.
        server.stop();
        MainActivity activity = signIn("alice", "wonderland");
        assertEquals("User not found", snackbar(activity));
    }
}
