/*
 * Runs as a daily alarm receiver. Each run first re-arms itself for the next day, then works out
 * the baby's age in whole weeks from a birth day kept in shared preferences. When that age is one
 * of the listed vaccination weeks, it posts a notification naming the due dose. Tapping the
 * notification opens the weight entry screen with the same message as an extra. Re-arming happens
 * only on Android M and later, so on older releases nothing here schedules the next run.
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

import bd.com.axon.amardoctor.activities.BabyWeightEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import sr.appointment.R;

public class BabyGrowthAlarm extends WakefulBroadcastReceiver {
  /**
   * Null means no notification; only a matching week in the switch sets it.
   */
  private String vaccine=null;
  private String birthDay;
  private SharedPreferences sharedpreferences;
  @SuppressLint("UnsafeProtectedBroadcastReceiver")
  @Override
  public void onReceive(Context context, Intent intent) {
    // Re-arming comes first, so the next day's run is scheduled even if a later step throws.
    scheduleAlarm(context);
    sharedpreferences = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    // The birth day is stored as "dd-MM-yyyy". If it is empty or unparsable, birthDate stays at now, the
    // age comes out 0 and no notification is shown.
    birthDay = sharedpreferences.getString("baby_birth_day", "");

    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");

    // Formatting today and parsing it back drops the time of day, so both calendars sit at
    // midnight and their difference is a whole number of days.
    String currentDateStr = sdf2.format(new Date());
    Calendar birthDate = new GregorianCalendar(), today = new GregorianCalendar();
    try {
      birthDate.setTime(sdf1.parse(birthDay));
      today.setTime(sdf1.parse(currentDateStr));

    } catch (ParseException e) {
      e.printStackTrace();
    }
    // Baby's age in weeks, from the stored birth day to today
    int diffInWeeks = (int) (Math.round((today.getTimeInMillis() - birthDate.getTimeInMillis()) / 86400000.0) / 7);

    // Whole weeks from the days between the two dates, so a year end changes nothing. Only exact
    // weeks match, so a matching week notifies on each day it lasts.
    switch (diffInWeeks) {
      case 2:
        vaccine="বিসিজি (যক্ষ্মা) এর একমাত্র ডোজ";
        break;
      case 6:
        vaccine="পেন্টাভ্যালেন্ট (ডিপথেরিয়া, হুপিংকাশি, টিটেনাস, হেপাটাইটিস ও ইনফ্লুয়েঞ্জা), ওপিভি (মুখে খাওয়ার পোলিও টিকা) ও পিসিভি (নিউমোনিয়া) এর ১ম ডোজ";
        break;
      case 10:
        vaccine="পেন্টাভ্যালেন্ট (ডিপথেরিয়া, হুপিংকাশি, টিটেনাস, হেপাটাইটিস ও ইনফ্লুয়েঞ্জা), ওপিভি (মুখে খাওয়ার পোলিও টিকা ) ও পিসিভি (নিউমোনিয়া) এর ২য় ডোজ";
        break;
      case 14:
        vaccine="পেন্টাভ্যালেন্ট (ডিপথেরিয়া, হুপিংকাশি, টিটেনাস, হেপাটাইটিস ও ইনফ্লুয়েঞ্জা) ও ওপিভি (মুখে খাওয়ার পোলিও টিকা) এর  ৩য় ডোজ ডোজ। এবং আইপিভি (পোলিওর ইনজেকশন টিকা) এর একমাত্র ডোজ";
        break;
      case 18:
        vaccine="পিসিভি (নিউমোনিয়া) এর ৩য় ডোজ";
        break;
      case 38:
        vaccine="এমআর (হাম ও রুবেলা) এর একমাত্র ডোজ";
        break;
      case 65:
        vaccine="হাম এর একমাত্র ডোজ";
        break;
      default:
        break;
    }
    if(vaccine!=null) {
      // The week count fills the first %s and the dose text the second.
      String message=String.format("আপনার সোনামণির বয়স %s সপ্তাহ। ওকে দ্রুত %s দিন।",diffInWeeks,vaccine);
      NotificationCompat.Builder builder =
              new NotificationCompat.Builder(context)
                      .setSmallIcon(R.mipmap.app_logo)
                      .setContentTitle("টিকা")
                      .setAutoCancel(true)
                      .setContentText(message);

      Intent intent2=new Intent(context,BabyWeightEntryActivity.class);
      intent2.putExtra("message",message);
      // FLAG_ONE_SHOT lets the pending intent launch the activity only once.
      builder.setContentIntent(PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_ONE_SHOT));
      builder.setDefaults(Notification.DEFAULT_SOUND);
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      assert notificationManager != null;
      // PeriodAlarm also posts with id 0, so either notification replaces the other if it is still
      // showing.
      notificationManager.notify(0, builder.build());
    }
  }
  private void scheduleAlarm(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      context.sendBroadcast(new Intent("SERVICE_TEMPORARY_STOPPED"));

      // PeriodAlarm increments the same key in the default preferences, so the count covers runs
      // of both receivers together.
      long REPEAT_COUNT = PreferenceManager.getDefaultSharedPreferences(context).getLong("REPEAT_COUNT", 0) + 1;
      PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("REPEAT_COUNT", REPEAT_COUNT).apply();

      // Schedule the next check one day from now
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      Intent i = new Intent(context, BabyGrowthAlarm.class);
      // Request code 2 keeps this alarm apart from PeriodAlarm's code 3. With the same code and
      // intent, each re-arm replaces the pending alarm instead of adding another.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
      // The alarm fires once, which is why each receive re-arms it.
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
    }
  }
}
