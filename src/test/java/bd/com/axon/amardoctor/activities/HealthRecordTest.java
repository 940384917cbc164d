/*
 * Checks the health record screens: the storage menu that opens them, and the diabetes, blood
 * pressure, weight and baby weight logs, each saved, listed and deleted through the shared
 * saveListAndDelete helper. That helper relies on every step answering with a dialog, and
 * nextDialog waits until an alert dialog other than a given one, and not a ProgressDialog, is
 * showing. Each log test first calls TestSupport.verified with a name ending in System.nanoTime,
 * so no two tests pass the same value, and the helper then expects exactly one row in the list.
 * The baby test also follows the birth day through the alarm, its notification and the screen that
 * notification opens.
 */
package bd.com.axon.amardoctor.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import bd.com.axon.amardoctor.alarm.BabyGrowthAlarm;
import sr.appointment.R;

import static bd.com.axon.amardoctor.TestSupport.verified;
import static bd.com.axon.amardoctor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric's simulated device, so dialogs, alarms and notifications are read through
 * their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordTest {

    // J35: the options menu's storage item opens the data storage menu, whose tiles open the logs.
    @Test
    public void storageMenuOpensTheRecordScreens() {
        // The storage item is reached from the diabetes screen's options menu.
        DiabeticInfoActivity screen = Robolectric.buildActivity(DiabeticInfoActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.storage);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(DataStorageActivity.class.getName(), started.getComponent().getClassName());

        DataStorageActivity menu = Robolectric.buildActivity(DataStorageActivity.class, started).setup().get();
        GridView grid = menu.findViewById(R.id.gridview);
        // The storage menu has eight tiles; index 5, the sixth, is the blood pressure tile and
        // must start PressureInfoActivity.
        assertEquals(8, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(5, null, grid);
        assertEquals("ব্লাড প্রেশার এন্ট্রি ও হিস্ট্রি", ((TextView) tile.findViewById(R.id.grid_text)).getText().toString());
        grid.performItemClick(tile, 5, 0);
        assertEquals(PressureInfoActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    // J36: 7.0 mmol/L is saved as mg/dL, listed as 126.0 mg/dL and deleted; a lone point is asked for again.
    @Test
    public void diabetesLogConvertsListsAndDeletes() {
        // Gives this test a value no other test passes.
        verified("dia" + System.nanoTime());
        DiabeticInfoActivity a = Robolectric.buildActivity(DiabeticInfoActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editText)).setText("05-03-2024");
        ((Spinner) a.findViewById(R.id.time)).setSelection(1);
        ((Spinner) a.findViewById(R.id.unit)).setSelection(1);
        ((EditText) a.findViewById(R.id.suger)).setText(".");
        // A lone decimal point is not a number, so the entry must be refused with a toast before
        // the real value is typed.
        a.Entry(null);
        assertEquals("\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u09b8\u09c1\u0997\u09be\u09b0 \u09b2\u09c7\u09ad\u09c7\u09b2 \u09b2\u09bf\u0996\u09c1\u09a8!", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.suger)).setText("7.0");
        // Saves 7.0 in the unit chosen at position 1, mmol/L, then lists and deletes it.
        List<String> row = saveListAndDelete(a, R.id.fab, () -> a.Entry(null));
        // Stored as mg/dL and shown in both units: 7.0 mmol/L times 18 gives 126.0 mg/dL.
        assertTrue(row.toString(), row.contains("সুগার লেভেল: 126.0 mg/dL, অথবা 7.0 mmol/L"));
        // Time spinner position 1 is shown with this label.
        assertTrue(row.toString(), row.contains("পরিমাপের সময়: খালি পেটে"));
    }

    // J37: a blood pressure reading is saved, listed and deleted.
    @Test
    public void pressureLogListsAndDeletes() {
        verified("bp" + System.nanoTime());
        PressureInfoActivity a = Robolectric.buildActivity(PressureInfoActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editText)).setText("05-03-2024");
        ((Spinner) a.findViewById(R.id.lower)).setSelection(3);
        ((Spinner) a.findViewById(R.id.higher)).setSelection(3);
        // The pressure screen lists through fab2 rather than fab.
        List<String> row = saveListAndDelete(a, R.id.fab2, () -> a.Entry(null));
        // Position 3 of each spinner gives 80 for the lower and 120 for the upper reading.
        assertTrue(row.toString(), row.contains("নিম্ন প্রেশার: 80, উচ্চ প্রেশার: 120"));
    }

    // J38: a weight is saved, listed and deleted.
    @Test
    public void weightLogListsAndDeletes() {
        verified("kg" + System.nanoTime());
        WeightEntryAndShowActivity a = Robolectric.buildActivity(WeightEntryAndShowActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editText)).setText("05-03-2024");
        ((EditText) a.findViewById(R.id.gram)).setText("65.5");
        List<String> row = saveListAndDelete(a, R.id.fab, () -> a.Entry(null));
        // A weight of 65.5 is shown as typed, with its one decimal.
        assertTrue(row.toString(), row.contains("ওজন: 65.5 কেজি"));
    }

    // J40: the birth day is kept and arms BabyGrowthAlarm, whose vaccine notice opens this screen;
    // age and weight are saved, listed and deleted.
    @Test
    public void babyWeightLogAndVaccineReminder() {
        Context context = RuntimeEnvironment.getApplication();
        verified("baby" + System.nanoTime());
        BabyWeightEntryActivity a = Robolectric.buildActivity(BabyWeightEntryActivity.class).setup().get();

        Calendar born = Calendar.getInstance();
        // Fourteen days before today, so the growth notice checked below is the two-week one.
        born.add(Calendar.DAY_OF_MONTH, -14);
        // imageButton1 opens the date picker; its positive button hands the chosen date to the
        // screen.
        a.findViewById(R.id.imageButton1).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date callback posted by the dialog before the field is read.
        ShadowLooper.idleMainLooper();
        // Expected text in the dd-MM-yyyy form, e.g. 05-03-2024, in the field and under
        // baby_birth_day in the sharedpreferences file.
        String birthDay = new SimpleDateFormat("dd-MM-yyyy").format(born.getTime());
        assertEquals(birthDay, ((EditText) a.findViewById(R.id.editText)).getText().toString());
        assertEquals(birthDay, context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)
                .getString("baby_birth_day", ""));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        // Picking the date must have scheduled an alarm whose PendingIntent targets
        // BabyGrowthAlarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(BabyGrowthAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing the alarm delivers its intent; idling lets the receiver post the notification.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Notification notice = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The notice's content intent must reopen BabyWeightEntryActivity with a message extra.
        Intent opened = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(BabyWeightEntryActivity.class.getName(), opened.getComponent().getClassName());
        // A birth 14 days back is 2 weeks old, so the message starts with the two-week age and the
        // vaccine text that follows it.
        assertTrue(opened.getStringExtra("message").startsWith("আপনার সোনামণির বয়স 2 সপ্তাহ। ওকে দ্রুত বিসিজি"));
        // A second instance built from that intent must show the message in an alert dialog.
        Robolectric.buildActivity(BabyWeightEntryActivity.class, opened).setup();
        assertEquals(opened.getStringExtra("message"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) a.findViewById(R.id.month)).setText("6");
        ((EditText) a.findViewById(R.id.gram)).setText("7.5");
        // The record is saved through activity a, not through the second instance.
        List<String> row = saveListAndDelete(a, R.id.fab, () -> a.Entry(null));
        // Age 6 months and weight 7.5 kg must both be on the one listed row.
        assertTrue(row.toString(), row.contains("শিশুর বয়স: 6 মাস") && row.contains("ওজন: 7.5 কেজি"));
    }

    /**
     * Saves through entry, lists through the fab, deletes the first row through its delete button
     * and lists again to see it gone. Returns the row's shown texts. Each step's outcome is the
     * screen's dialog (its failures show toasts instead).
     */
    static List<String> saveListAndDelete(BaseAppCompatActivity a, int fab, Runnable entry) {
        // The save must end in a dialog; nextDialog(null) accepts any showing non-progress dialog.
        entry.run();
        nextDialog(null);

        // The log list uses the id gridview although it is a ListView.
        ListView list = a.findViewById(R.id.gridview);
        a.findViewById(fab).performClick();
        // Fetching is asynchronous, so the test polls until the list is shown.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // Exactly one row: the record just saved.
        assertEquals(1, list.getAdapter().getCount());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        List<String> texts = new ArrayList<>();
        // Only direct, visible TextView children are read; hidden or nested texts are skipped.
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) child).getText().toString());
            }
        }

        row.findViewById(R.id.deleteBtn).performClick();
        // The delete button first asks for confirmation.
        AlertDialog confirm = nextDialog(null);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the result dialog, which must differ from the confirmation that is still the
        // latest dialog.
        nextDialog(confirm);

        a.findViewById(fab).performClick();
        // The latest alert dialog after the tap is taken as the fetching dialog; the list is
        // checked only once it has closed.
        AlertDialog fetching = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> !fetching.isShowing());
        // With its only row deleted, the list is hidden again.
        assertEquals(View.GONE, list.getVisibility());
        return texts;
    }

    /** Waits for a dialog other than before and the progress dialogs to show. */
    static AlertDialog nextDialog(AlertDialog before) {
        // ProgressDialog extends AlertDialog, so without the instanceof check a progress dialog
        // would also end the wait.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
        });
        // Reads the latest dialog again once the condition holds.
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
