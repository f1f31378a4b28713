package com.mimelio.storym;

import org.junit.Test;

/**
 * The README's start command (not part of the test run): starts the app in its host, Robolectric,
 * against the Instagram stand-in, as a user launches it, and prints where the start leads.
 */
public class StartApp extends ServerCase {

    @Test
    public void start() throws Exception {
        String next = SplashActivityTest.start();
        System.out.println("SplashActivity -> " + next + (next.equals(MainActivity.class.getName())
                ? " (no valid session saved: the sign-in screen)" : " (the saved session is valid: whose stories are up)"));
    }
}
