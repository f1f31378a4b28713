/*
 * Checks the life cycle of one notification under Robolectric. A NotificationUtils posting under
 * id 7 goes from an indeterminate in-progress state to a 40 percent bar, then to completed with a
 * tap intent, and is removed on cancel. Each step reads the posted notification back from the
 * shadow NotificationManager by that id.
 */
package com.mimelio.storym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void progressThenCompletedThenCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils notification = new NotificationUtils(context, 7);

        notification.onPre();
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("Download on Progress", posted.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(posted.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));

        // With 100 and 40, the test expects the bar to read 40 and the info text to read "40%".
        notification.onProgress(100, 40, false);
        posted = shadowOf(manager).getNotification(7);
        assertEquals(40, posted.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("40%", posted.extras.getString(Notification.EXTRA_INFO_TEXT));

        PendingIntent tap = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // setPending runs after onPost, and the notification read back afterwards must still carry
        // the tap intent.
        notification.onPost();
        notification.setPending(tap);
        posted = shadowOf(manager).getNotification(7);
        assertEquals("Download Completed", posted.extras.getString(Notification.EXTRA_TEXT));
        assertSame(tap, posted.contentIntent);

        notification.cancel();
        // After cancel, the shadow manager must hold nothing for id 7.
        assertNull(shadowOf(manager).getNotification(7));
    }
}
