package com.mimelio.storym;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import instagram.InstagramServer;

/**
 * Starts the Instagram stand-in for each test and points InstaAction, cleared, at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    InstagramServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The relative path requires the test's working
        // directory to contain stubs/instagram.
        server = new InstagramServer(new File("stubs/instagram"), 0);
        InstaAction.server = server.url();
        // InstaAction keeps its state in statics that outlive a single test, so this state is
        // reset here before every test.
        InstaAction.setCookies(null);
        InstaAction.setCsrf(null, null);
        InstaAction.storyList = new ArrayList<>();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper until check holds: AsyncTask, Timer and Glide work on real threads.
     */
    static void waitFor(BooleanSupplier check) throws InterruptedException {
        // The loop runs at most 400 rounds of 25 ms, about ten seconds, before the final assert
        // fails the test.
        for (int i = 0; i < 400 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(check.getAsBoolean());
    }

    /**
     * A null active network makes BuildC.isNetworkConnected return false.
     */
    static void disconnect() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Peeking leaves the intent queued, so the following get returns that same intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String snackbar(Activity activity) throws InterruptedException {
        // The snackbar's text view only becomes findable once the snackbar has been attached to
        // the activity's views.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }
}
