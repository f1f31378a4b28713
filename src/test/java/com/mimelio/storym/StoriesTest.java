package com.mimelio.storym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StoriesTest extends ServerCase {
    /**
     * The application context, used to build intents and to reach system services.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // Logging in through InstaAction skips the sign-in screen but still sets the static
        // cookies and token that every later request sends.
        InstaAction.login("alice", "wonderland");
        Prefs.setPreference(app, "username", "alice");
    }

    StorysActivity bobsStories() throws Exception {
        InstaAction.getStories("bob");
        return Robolectric.buildActivity(StorysActivity.class, new Intent(app, StorysActivity.class).putExtra("username", "bob")).setup().get();
    }

    @Test
    public void listsFollowedAccountsWithStoriesAndOpensOne() throws Exception {
        AllStoryActivity activity = Robolectric.setupActivity(AllStoryActivity.class);
        assertEquals("alice", activity.getTitle().toString());
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // Two of alice's followed accounts have stories up: bob first, carol second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("carol", list.getAdapter().getItem(1));
        // Clicking position 0 picks bob, whose stories must be loaded before StorysActivity
        // starts.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(activity);
        assertEquals(StorysActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bob", next.getStringExtra("username"));
        assertEquals(2, InstaAction.storyList.size());
        assertEquals("image", InstaAction.storyList.get(0).type);
        // Bob's second story is a video, so its url is the video file and its thumb the image, as
        // getStories builds them for media_type 2.
        assertEquals(server.url() + "/media/waves.mp4", InstaAction.storyList.get(1).url);
        assertEquals(server.url() + "/media/waves.png", InstaAction.storyList.get(1).thumb);
    }

    @Test
    public void gridOpensTheImageAndTheVideo() throws Exception {
        StorysActivity activity = bobsStories();
        // The action bar title is expected to be the username extra.
        assertEquals("bob", activity.getSupportActionBar().getTitle());
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // The test reads the started intent straight away, with no waiting, so the item click must
        // start the viewer synchronously.
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // For an image story, getStories sets url and thumb to the same picture, and that URL is
        // what the viewer receives.
        assertEquals(server.url() + "/media/beach.png", image.getStringExtra("url"));
        grid.performItemClick(null, 1, 1);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.url() + "/media/waves.mp4", video.getStringExtra("url"));
    }

    @Test
    public void downloadAllQueuesEveryStory() throws Exception {
        // With storage permissions granted up front, the download-all click is expected to queue
        // requests directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        StorysActivity activity = bobsStories();
        activity.findViewById(R.id.downloadAll).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // One DownloadManager request per story.
        assertEquals(2, downloads.getRequestCount());
        String[] extensions = {"jpg", "mp4"};
        for (int i = 0; i < 2; i++) {
            String path = new File(shadowOf(downloads.getRequest(i)).getDestination().getPath()).getPath();
            // Each destination must be Download/Story Downloader/storysaver+ followed by ten
            // characters and an extension matching the story type: jpg for the image, mp4 for the
            // video. The regex escapes the plus sign.
            assertTrue(path, path.matches(".*/Download/Story Downloader/storysaver\\+.{10}\\." + extensions[i]));
        }
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionIsExplained() throws Exception {
        StorysActivity activity = bobsStories();
        // Without granted permissions, building the activity must request them with code 123.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The result reports both permissions as denied.
        activity.onRequestPermissionsResult(123, activity.permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Oops, you just denied the permission!", snackbar(activity));
        activity.findViewById(R.id.downloadAll).performClick();
        // After the refusal, a download-all click must queue nothing.
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void imageViewerShowsThePicture() throws Exception {
        ImageView image = Robolectric.buildActivity(ImageActivity.class, new Intent(app, ImageActivity.class)
                .putExtra("url", server.url() + "/media/beach.png")).setup().get().findViewById(R.id.imageView);
        // Glide loads on background threads, so the test waits for the drawable to arrive.
        waitFor(() -> image.getDrawable() != null);
        // Reading a pixel of the decoded bitmap checks that the served file itself was shown, not
        // just that some drawable was set.
        assertEquals(0xFFF4C430, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void videoViewerPlaysTheUrl() {
        String url = server.url() + "/media/waves.mp4";
        VideoView video = Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class)
                .putExtra("url", url)).setup().get().findViewById(R.id.videoView);
        // The test checks only the URI the shadow recorded; playback itself is not checked.
        assertEquals(url, shadowOf(video).getVideoURIString());
    }
}
