/*
 * Shows the stories held in InstaAction.storyList as a grid and lets the user open or download
 * them. A tap opens ImageActivity for items typed "image" and VideoActivity for any other type,
 * passing the item's URL as the "url" extra. The download-all action sends images to the system
 * DownloadManager and videos to RxDownloader, each under a name made of "storysaver+" and the
 * first ten characters of a random UUID. Storage permissions are requested at start, and a denial
 * flag makes later downloads ask again; an interstitial ad is loaded on create and shown on
 * leaving.
 */
package com.mimelio.storym;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mimelio.storym.Model.Story;
import com.esafirm.rxdownloader.RxDownloader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StorysActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageAdapter adapter;
    public String uname;

    public String username;
    /**
     * Starts true and turns false only after a denied request; while it stays true, downloads run
     * without checking the permissions again.
     */
    private boolean permission = true;
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    ProgressDialog mProgressDialog;
    String fileN = null;
 InterstitialAd mInterstitialAd;
    AdRequest adRequestint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storys);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        uname = getIntent().getStringExtra("uname");
     username = getIntent().getStringExtra("username");
        // The "username" extra becomes the toolbar title.
        getSupportActionBar().setTitle(username);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        GridView gridView = findViewById(R.id.gridView);
        adapter = new ImageAdapter(this);
        gridView.setAdapter(adapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid position is used directly as an index into InstaAction.storyList.
                if (InstaAction.storyList.get(position).type.equals("image")) {
                    String imageurl = InstaAction.storyList.get(position).url;
                    Intent watchImage = new Intent(StorysActivity.this, ImageActivity.class);
                    watchImage.putExtra("url", imageurl);
                    startActivity(watchImage);

                } else {
                    String videoUrl = InstaAction.storyList.get(position).url;
                    Intent watchVideo = new Intent(StorysActivity.this, VideoActivity.class);
                    watchVideo.putExtra("url", videoUrl);
                    startActivity(watchVideo);
                }
            }
        });
        // Asks for any missing storage permission as soon as the screen opens, before the user
        // tries to download.
        checkPermissions();
        loadInterstitialAd();

    }

    private void loadInterstitialAd() {
        // The request is built with the Google Mobile Ads SDK with a test device registered, and
        // the ad is loaded early so it can be ready by the time the user leaves.
        adRequestint = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(adRequestint);

    }

    private void showInterstitial() {
        // If the ad has not finished loading, leaving the screen shows nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it also triggers the
            // interstitial.
            StorysActivity.this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    public void dowenloadAll(View view) {

        // After a denial the permissions are asked for again, and nothing downloads until granted.
        if (!permission && !checkPermissions()) {
            return;
        }
        for (Story story : InstaAction.storyList) {
            Log.d("Story Url: ", story.url);
            if (story.type.equals("image")) {
                file_download(story.url);
            } else {
                // An example name is "storysaver+" followed by ten UUID characters, which are
                // eight hex digits, a hyphen and one more hex digit.
                String filename = "storysaver+" + UUID.randomUUID().toString().substring(0, 10);

                RxDownloader.getInstance(this).download(story.url, "/" + getString(R.string.app_name) + "/" + filename + ".mp4", "video/mp4");
                // Requests a media scan of Download/<app name>/<filename>.mp4 so the file can be
                // indexed for media apps.
                MediaScannerConnection.scanFile(this,
                        new String[]{Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + getString(R.string.app_name)
                                + "/" + filename + ".mp4"}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
            }
        }
    }

    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            // Collects only the permissions not yet granted, so the system dialog asks for just
            // those.
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 123 is the one onRequestPermissionsResult matches; the answer arrives
            // asynchronously, so this returns false for now.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 123);
            return false;
        }
        return true;

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Below API 23 any result counts as a denial; from API 23 on, only the write permission
        // decides.
        if (requestCode == 123
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
            permission = false;
            ISSnackbar.showSnackbar(this, "Oops, you just denied the permission!", "OK");
        }
    }

    public void file_download(String url) {
        // Creates Download/<app name> if it is missing; the request below saves the image under
        // Downloads/Story Downloader with a .jpg name.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + getString(R.string.app_name) + "/");
        String filename = "storysaver+" + UUID.randomUUID().toString().substring(0, 10);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // Downloads are allowed on Wi-Fi or mobile data but not while roaming, and the
        // notification stays visible after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(filename + ".jpg").setDescription("Downloading")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Story Downloader/" + filename + ".jpg");

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        Toast.makeText(this, "Download Started", Toast.LENGTH_SHORT).show();
        downloadManager.enqueue(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
