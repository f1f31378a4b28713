/*
 * Login screen: it validates the typed username and password, runs the login call off the main
 * thread, and on success saves the returned session values into the "instaSave" preferences before
 * opening AllStoryActivity. The validators copy the entered text into fields, and the background
 * task later reads those fields, so validation must run before the task starts. A progress dialog
 * stays up during the request, and a snackbar reports a missing connection, an empty result or a
 * rejected login.
 */
package com.mimelio.storym;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    EditText password, username;
    String enteredUsername, enteredPassword;
    RelativeLayout relativeLayout;
    ProgressDialog pDialog;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView, which is why it sits ahead of
        // the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        password = findViewById(R.id.password);
        username = findViewById(R.id.username);
       textView = findViewById(R.id.txtAppName);

        // The app-name label is drawn with a font loaded from the assets folder.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"billabong.ttf");
        textView.setTypeface(typeface);
    }

    public void loginAction(View v) {
        // Hiding the keyboard is best effort: with no focused view getCurrentFocus returns null,
        // the resulting exception is swallowed, and the login still proceeds.
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        if (!BuildC.isNetworkConnected(this)) {
            ISSnackbar.showSnackbar(this, getString(R.string.Internet), "OK");
            return;
        }
        // Short-circuit order: an empty username stops here, so the password is neither read nor
        // marked with an error until the username is filled.
        if (!validateUserName() || !validatePassword()) {
            return;
        }
        new Login().execute();

    }

    public boolean validateUserName() {
        enteredUsername = username.getText().toString();
        if (enteredUsername.isEmpty()) {
            username.setError("Enter Username!");
            return false;
        } else {
            username.setError(null);
            return true;
        }
    }

    public boolean validatePassword() {
        enteredPassword = password.getText().toString();
        if (enteredPassword.isEmpty()) {
            password.setError("Enter Password!");
            return false;
        } else {
            password.setError(null);
            return true;
        }
    }

    /**
     * Dismissing a dialog after its activity has gone can throw, so this returns early on a
     * destroyed activity (API 17 and up, where isDestroyed exists) or on a finishing one on older
     * releases.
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
        try {
            dialog.dismiss();
        } catch (final Exception e) {
            // Do nothing.
        }
    }

    private class Login extends AsyncTask<String, String, String> {
        /**
         * Stays empty if the login call throws, and onPostExecute reports that as "User not
         * found".
         */
        String result = "";
        @Override
        protected String doInBackground(String... arg0) {
            try {
                result = InstaAction.login(enteredUsername, enteredPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Please Wait ...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String unused) {
            SharedPreferences sharedPreferences=getSharedPreferences("instaSave",MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            dismissDialog(MainActivity.this, pDialog);
            // Three outcomes: an empty result means the call failed or found no user, the exact
            // string "true" means success, and any other text is treated as a wrong username or
            // password.
            if (result.isEmpty()) {
                ISSnackbar.showSnackbar(MainActivity.this, "User not found", "OK");
            } else {
                if (result.equals("true")) {
                    // SplashActivity reads these keys back to restore the session on the next
                    // start.
                    editor.putString("cook", InstaAction.getCookies());
                    editor.putString("csrf", InstaAction.getCsrf());
                    editor.putString("userId", InstaAction.getDs_user_id());
                    editor.putString("sessionId", InstaAction.getSessionid());
                    editor.putString("uname",enteredUsername);
                    new Prefs(MainActivity.this);
                    // The username is also written under the key "username" to the separate file
                    // that Prefs uses.
                    Prefs.setPreference(MainActivity.this,"username",enteredUsername);
                    editor.commit();

                    ISSnackbar.showSnackbar(MainActivity.this, "Login successful!", "OK");
                    startActivity(new Intent(MainActivity.this, AllStoryActivity.class));
                } else {
                    ISSnackbar.showSnackbar(MainActivity.this, "Incorrect Username OR Password Please Try Again", "OK");
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
