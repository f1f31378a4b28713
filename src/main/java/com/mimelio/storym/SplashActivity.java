/*
 * Start screen that decides where to go next. With a network connection it shows a spinner dialog,
 * restores the saved session values into InstaAction, and checks the session on a background
 * thread. A valid session opens AllStoryActivity after one second, and otherwise MainActivity
 * opens after two. Without a connection it shows only a dialog in the no-internet style and starts
 * no task, so the screen stays as it is.
 */
package com.mimelio.storym;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import dmax.dialog.SpotsDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    private boolean isEnter;
    AlertDialog dialog;
    private String uname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        if (BuildC.isNetworkConnected(this)) {
            dialog = new SpotsDialog(this, R.style.Customs);
            dialog.show();
            new SessionCheckTask().execute();
        } else {
            dialog = new SpotsDialog(this, R.style.CustomsNoInternet);
            dialog.show();
        }
    }

    /**
     * Background session check; its outcome, stored in the outer isEnter, picks the next screen.
     */
    private class SessionCheckTask extends AsyncTask<Void, String, String> {
        // Cancelled by its one task once that has run, which ends the timer's thread.
        Timer timer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the session check sees these
            // values; when nothing has been saved, the placeholders "1.0" and a null csrf are
            // loaded instead.
            SharedPreferences sharedPreferences = getSharedPreferences("instaSave", MODE_PRIVATE);
            String cook = sharedPreferences.getString("cook", "1.0");
            uname = sharedPreferences.getString("uname","1.0");
            InstaAction.setCookies(cook);
            InstaAction.setCsrf(sharedPreferences.getString("csrf", null), null);
            InstaAction.setDs_user_id(sharedPreferences.getString("userId", "1.0"));
            InstaAction.setSessionId(sharedPreferences.getString("sessionId", "1.0"));
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any failure leaves isEnter false, which sends the user to the login screen.
            try {
                isEnter = InstaAction.sessionCheck();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            dismissDialog(SplashActivity.this, dialog);
            final Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            final Intent afterLoginIntent = new Intent(getApplicationContext(), AllStoryActivity.class);
            SharedPreferences sharedPreferences = getSharedPreferences("instaSave", MODE_PRIVATE);
            // The "u" flag starts at 0 and is set to 1 on the first completed check, so this write
            // happens only once.
            int u = sharedPreferences.getInt("u", 0);
            if (u == 0) {
                final SharedPreferences.Editor editor = getSharedPreferences("instaSave", MODE_PRIVATE).edit();
                editor.putInt("u", 1);
                editor.commit();

            }
            if (isEnter) {
                // The delayed start runs on the Timer's own thread, not on the main thread.
                timer = new Timer();
                timer.schedule(new AfterLogin(afterLoginIntent), 1000);
            } else {
                timer = new Timer();
                timer.schedule(new TimerLogin(mainIntent), 2000);
            }
        }

        class TimerLogin extends TimerTask {
            final Intent loginIntent;

            TimerLogin(Intent intent) {
                this.loginIntent = intent;
            }

            public void run() {
                SplashActivity.this.startActivity(loginIntent);
                timer.cancel();
            }
        }

        class AfterLogin extends TimerTask {
            final Intent afterIntent;

            AfterLogin(Intent intent) {
                this.afterIntent = intent;
            }

            public void run() {
                SplashActivity.this.startActivity(afterIntent);
                timer.cancel();
            }
        }
    }

    /**
     * Same guard as in MainActivity: it skips the dismissal when the activity is destroyed or
     * finishing, since the dialog's window may be gone.
     */
    private void dismissDialog(Activity activity, Dialog mDialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        } else {
            if (activity.isFinishing()) {
                return;
            }
        }

        if (mDialog != null && mDialog.isShowing()) {
            dismissWithTryCatch(mDialog);
        }
    }

    public void dismissWithTryCatch(Dialog dialog) {
        // Any exception from dismiss is ignored, so a late dismissal cannot crash the splash
        // screen.
        try {
            dialog.dismiss();
        } catch (final Exception e) {
            // Do nothing.
        }
    }


}
