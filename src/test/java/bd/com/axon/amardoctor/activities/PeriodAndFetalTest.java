/*
 * Robolectric tests drive the period tracker, its reminder alarm, the weekly fetal growth pages
 * and the ideal fetal weight chart through their real views, dialogs and shadows.
 * pickStartAndCycle opens the tracker with a start 28 days before today and the spinner entry that
 * the assertions read as a 28-day cycle, so the next period falls on today. daysAgo formats dates
 * counted back from today, and the tests compare them with the shown texts. The reminder test
 * needs the alarm to be scheduled through the dialog's positive button before it can fire it, and
 * it must cancel the alarm last. The fetal tests write the conception date into the
 * "sharedpreferences" file before the screen is built, so the screen reads it when it opens.
 */
package bd.com.axon.amardoctor.activities;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.List;

import bd.com.axon.amardoctor.alarm.PeriodAlarm;
import bd.com.axon.amardoctor.db.FetalGrowthDBHelper;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.LineChartView;
import sr.appointment.R;

import static bd.com.axon.amardoctor.TestSupport.verified;
import static bd.com.axon.amardoctor.activities.HealthRecordTest.saveListAndDelete;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeriodAndFetalTest {

    // J39: start date and cycle give the next and danger dates; the period is saved, listed and deleted.
    @Test
    public void periodDatesAndLog() {
        // The argument ends in System.nanoTime, so it differs on each run.
        verified("period" + System.nanoTime());
        PeriodCheckAndEntryActivity a = pickStartAndCycle();
        // A start 28 days ago plus a 28-day cycle puts the next period on today, so today's date
        // in dd-MMM-yy is expected.
        assertEquals("পরবর্তী সম্ভাব্য পিরিয়ড: " + new SimpleDateFormat("dd-MMM-yy").format(Calendar.getInstance().getTime()),
                ((TextView) a.findViewById(R.id.next)).getText().toString());
        // With the start 28 days back, 18 and 14 days ago are days 10 and 14 of the cycle (28 − 18
        // = 10, 28 − 14 = 14), so the danger window is expected to run between them.
        assertEquals("ডেঞ্জার পিরিয়ড: " + daysAgo(18, "dd-MMM") + " থেকে " + daysAgo(14, "dd-MMM"),
                ((TextView) a.findViewById(R.id.danger)).getText().toString());

        // The helper saves through the FAB and the Entry(null) callback, then hands back the texts
        // of the listed row for the checks below.
        List<String> row = saveListAndDelete(a, R.id.fab, () -> a.Entry(null));
        assertTrue(row.toString(), row.contains("পিরিয়ড সাইকেল: 28 দিন"));
        // The saved start is shown 28 days back in the longer dd-MMM-yy pattern, unlike the danger
        // texts.
        assertTrue(row.toString(), row.contains("পিরিয়ড শুরু: " + daysAgo(28, "dd-MMM-yy")));
    }

    // J39: the reminder's alarm fires PeriodAlarm, which on the next period's day posts a notice
    // opening the screen with "message"; turning the reminder off cancels the alarm.
    @Test
    public void periodReminderOnAndOff() {
        // The notification manager is read through the application context.
        Context context = RuntimeEnvironment.getApplication();
        PeriodCheckAndEntryActivity a = pickStartAndCycle();
        // SetAlarm opens a dialog; its positive button turns the reminder on and its negative
        // button turns it off.
        a.SetAlarm(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click handler's posted work, so the alarm is scheduled before it is
        // peeked.
        ShadowLooper.idleMainLooper();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm in place, so the null check at the end shows the
        // cancel took effect.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm's PendingIntent must target the PeriodAlarm receiver.
        assertEquals(PeriodAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing delivers that intent to PeriodAlarm, and because the next period is today it
        // posts a notification; get(0) throws if none was posted.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Notification notice = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The notification's content intent must reopen the tracker.
        Intent opened = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(PeriodCheckAndEntryActivity.class.getName(), opened.getComponent().getClassName());
        // Building a tracker from that intent shows a dialog whose message must equal the intent's
        // "message" extra.
        Robolectric.buildActivity(PeriodCheckAndEntryActivity.class, opened).setup();
        assertEquals(opened.getStringExtra("message"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        a.SetAlarm(null);
        // The negative button turns the reminder off, which must leave no alarm scheduled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    // J39a: a conception date stored at the last year's end gives the weeks since; a typed week
    // shows its asset page, a lone minus sign keeps it; next and previous step through the weeks.
    @Test
    public void fetalGrowthPagesByWeek() throws Exception {
        // The date is 31 December of last year, so the gap is between one day and about a year.
        // The expected week is whole days divided by 7 with integer division, e.g. 45 days gives
        // 6.
        LocalDate conceived = LocalDate.of(LocalDate.now().getYear() - 1, 12, 31);
        // commit writes synchronously, so the activity built next reads the date in dd-MM-yyyy
        // form.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit()
                .putString("conceive_day", conceived.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))).commit();
        FetalGrowthInfoActivity a = Robolectric.buildActivity(FetalGrowthInfoActivity.class).setup().get();
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(conceived, LocalDate.now()) / 7),
                ((EditText) a.findViewById(R.id.age)).getText().toString());
        android.webkit.WebView web = a.findViewById(R.id.wv2);
        ((EditText) a.findViewById(R.id.age)).setText("20");
        // Typing a week loads that week's asset page, here fetal20.html.
        assertEquals("file:///android_asset/fetal20.html", shadowOf(web).getLastLoadedUrl());
        ((EditText) a.findViewById(R.id.age)).setText("-");
        // A lone minus sign is not a week, so the page must stay on week 20.
        assertEquals("file:///android_asset/fetal20.html", shadowOf(web).getLastLoadedUrl());
        // Next moves to week 21. Two presses of previous then move back to 19.
        a.findViewById(R.id.nextView).performClick();
        assertEquals("file:///android_asset/fetal21.html", shadowOf(web).getLastLoadedUrl());
        a.findViewById(R.id.previousView).performClick();
        a.findViewById(R.id.previousView).performClick();
        assertEquals("file:///android_asset/fetal19.html", shadowOf(web).getLastLoadedUrl());
        // The asset must exist and contain an h2 heading; try-with-resources closes the stream.
        try (InputStream page = a.getAssets().open("fetal19.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>"));
        }
    }

    // J39b: the chart holds the seeded weeks 13 to 40, also after a baby-weight helper was made
    // and after the screen is turned; a tapped point is shown and spoken.
    @Test
    public void idealFetalWeightChart() {
        // Building a baby-weight helper first checks that it leaves the chart's seeded data
        // intact.
        new FetalGrowthDBHelper(RuntimeEnvironment.getApplication(), 0, 0, 0, "baby");
        ActivityController<FetalIdealGraphActivity> controller = Robolectric.buildActivity(FetalIdealGraphActivity.class).setup();
        // recreate rebuilds the activity as on a turn. The count of exactly one
        // PlaceholderFragment shows the fragment is not added twice.
        controller.recreate();
        FetalIdealGraphActivity a = controller.get();
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FetalIdealGraphActivity.PlaceholderFragment).count());
        LineChartView chart = a.findViewById(R.id.ideal);
        List<PointValue> points = chart.getLineChartData().getLines().get(0).getValues();
        // Weeks 13 to 40 inclusive give 40 − 13 + 1 = 28 points, with week 13 at index 0 and week
        // 40 at index 27.
        assertEquals(28, points.size());
        assertEquals(13f, points.get(0).getX(), 0);
        assertEquals(40f, points.get(27).getX(), 0);

        chart.selectValue(new SelectedValue(0, 7, SelectedValue.SelectedValueType.NONE));
        String shown = "বয়স: 20 সপ্তাহ, স্বাভাবিক ওজন: " + Math.round(points.get(7).getY()) + " গ্রাম";
        assertEquals(shown, ShadowToast.getTextOfLatestToast());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(shown, shadowOf(tts).getLastSpokenText());
    }

    /** Opens the tracker, picks a start 28 days ago in its date picker and the 28-day cycle. */
    private static PeriodCheckAndEntryActivity pickStartAndCycle() {
        // Builds the tracker through its full lifecycle so its views and listeners exist before
        // they are clicked.
        PeriodCheckAndEntryActivity a = Robolectric.buildActivity(PeriodCheckAndEntryActivity.class).setup().get();
        Calendar start = Calendar.getInstance();
        // Adding −28 days rolls across month and year borders.
        start.add(Calendar.DAY_OF_MONTH, -28);
        // This button opens the date picker dialog.
        a.findViewById(R.id.imageButton1).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed on unchanged.
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((Spinner) a.findViewById(R.id.cycle)).setSelection(3);
        // Idling delivers the spinner's selection callback, which updates the computed dates.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Formats today minus the given number of days with the pattern, e.g. daysAgo(14, "dd-MMM")
     * for the end of the danger window.
     */
    private static String daysAgo(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }
}
