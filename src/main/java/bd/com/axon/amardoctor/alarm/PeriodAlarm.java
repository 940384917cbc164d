/*
 * Runs as a daily alarm receiver. Each run first re-arms itself for the next day. It then compares
 * today's day of month with the day stored at the start of the next-period string in shared
 * preferences. On a match, it posts a notification saying the period starts today, and tapping
 * that notification opens the period entry screen with the same text as an extra. Re-arming
 * happens only on Android M and later.
 */
package bd.com.axon.amardoctor.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import bd.com.axon.amardoctor.activities.PeriodCheckAndEntryActivity;

import java.util.Calendar;

import sr.appointment.R;

public class PeriodAlarm extends WakefulBroadcastReceiver {
  private String nextPeriod;
  private SharedPreferences sharedpreferences;
  @SuppressLint("UnsafeProtectedBroadcastReceiver")
  @Override
  public void onReceive(Context context, Intent intent) {
    // Re-arming before the parsing below means a bad stored value cannot stop tomorrow's check.
    scheduleAlarm(context);
    Calendar calendar = Calendar.getInstance();
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    sharedpreferences = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    nextPeriod = sharedpreferences.getString("nextPeriod", "");
    int nextPeriodDay = 0;
    try {
      // The first two characters are taken as the day, so "07-…" gives 7. An empty string, or a
      // one-digit day such as "7-…", throws here, and the day stays 0.
      nextPeriodDay = Integer.parseInt(nextPeriod.substring(0, 2));
    } catch (Exception ex) {
      Log.e("PeriodAlmarm", ex.getMessage(), ex);
    }
    // Day of month runs from 1 to 31, so the 0 left by a failed parse never matches. Month and
    // year are not compared, so a stored day matches on that day in every month.
    if(nextPeriodDay==day) {
      NotificationCompat.Builder builder =
              new NotificationCompat.Builder(context)
                      .setSmallIcon(R.mipmap.app_logo)
                      .setContentTitle("পিরিয়ড")
                      .setAutoCancel(true)
                      .setContentText("আজ থেকে আপনার পিরিয়ড শুরু হবে।");

      Intent intent2=new Intent(context,PeriodCheckAndEntryActivity.class);
      intent2.putExtra("message","আজ থেকে আপনার পিরিয়ড শুরু হবে।");
      builder.setContentIntent(PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_ONE_SHOT));
      builder.setDefaults(Notification.DEFAULT_SOUND);
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      assert notificationManager != null;
      // BabyGrowthAlarm uses the same id 0, so either notification replaces the other.
      notificationManager.notify(0, builder.build());
    }
  }
  private void scheduleAlarm(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      context.sendBroadcast(new Intent("SERVICE_TEMPORARY_STOPPED"));

      long REPEAT_COUNT = PreferenceManager.getDefaultSharedPreferences(context).getLong("REPEAT_COUNT", 0) + 1;
      PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("REPEAT_COUNT", REPEAT_COUNT).apply();

      // Schedule the next check one day from now
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      Intent i = new Intent(context, PeriodAlarm.class);
      // Request code 3 keeps this alarm apart from BabyGrowthAlarm's code 2; FLAG_UPDATE_CURRENT
      // with the same code means each re-arm replaces the pending alarm.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, i, PendingIntent.FLAG_UPDATE_CURRENT);
      // The alarm fires once, exactly one day ahead and even in idle mode, which is why every
      // receive schedules the next one.
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
    }
  }
}
