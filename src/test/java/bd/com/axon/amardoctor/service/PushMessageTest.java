/*
 * Feeds an intent with a message extra to MyFirebaseMessagingService and checks where the message
 * ends up. With a blood request screen in front, it shows in that screen's dialog. With no screen
 * in front, it becomes a notification whose content intent opens the main screen, which then shows
 * it. push creates the service, runs one start command and idles the main looper so delivery
 * finishes. Before each test the cached LocalBroadcastManager instance is cleared through
 * reflection, and both tests also check the topic each screen subscribes to.
 */
package bd.com.axon.amardoctor.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import bd.com.axon.amardoctor.activities.BloodRequestActivity;
import bd.com.axon.amardoctor.activities.MainFragmentActivity;
import bd.com.axon.amardoctor.app.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    // Robolectric keeps LocalBroadcastManager's instance across tests, with the receivers of the
    // screens earlier tests left in front: each test starts with none in front.
    @Before
    public void noScreenInFront() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a fresh manager with
        // no receivers.
        instance.set(null, null);
    }

    // J4: a message pushed while a (blood) screen is in front shows in that screen's dialog.
    @Test
    public void pushShowsItsDialogInTheScreenInFront() {
        Robolectric.buildActivity(BloodRequestActivity.class).setup();
        // Building the screen must subscribe it to the blood topic.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("blood"));

        push("Blood needed at Dhanmondi");

        // The latest alert dialog must be showing and hold the pushed text unchanged.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Blood needed at Dhanmondi", shadowOf(dialog).getMessage().toString());
    }

    // J4: with no screen in front, the push is a notification that opens the main screen with it.
    @Test
    public void pushWithNoScreenInFrontPostsANotificationOpeningTheMainScreen() {
        push("Clinic closed on Friday");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under Config.NOTIFICATION_ID; a post under any other id
        // would not be found here.
        Notification notification = shadowOf(manager).getNotification(Config.NOTIFICATION_ID);
        // getSavedIntent returns the intent wrapped in the pending intent, which is replayed below
        // to build the main screen.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainFragmentActivity.class.getName(), opens.getComponent().getClassName());

        Robolectric.buildActivity(MainFragmentActivity.class, opens).setup();
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("common"));
        // The main screen shows the message from the replayed intent in a dialog, read through the
        // platform's message view id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Clinic closed on Friday",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private void push(String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class)
                .putExtra("message", message);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }
}
