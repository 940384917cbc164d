/*
 * Lets the user pick a period start date and a cycle length, shows the predicted next period and a
 * window from day 10 to day 14, and saves, lists, deletes or sets an alarm for these entries. The
 * date and spinner listeners compute nextText and dangerText into fields. Entry reads those fields
 * plus the form and runs PeriodEntry, Result runs FetchPeriod, and confirming a delete on a listed
 * row runs DeleteData. Each AsyncTask reads its request values from activity fields set on the
 * main thread just before execute. All three share mProgressDialog, which each replaces in
 * onPreExecute and dismisses in onPostExecute; both network paths first need a connection and a
 * stored password.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterUserData;
import bd.com.axon.amardoctor.alarm.PeriodAlarm;
import bd.com.axon.amardoctor.model.UserData;
import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.UserDataViewModel;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import sr.appointment.R;

public class PeriodCheckAndEntryActivity extends BaseAppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    private SharedPreferences sharedpreferences;
    private Spinner cycle;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private EditText et;
    private ProgressDialog mProgressDialog;
    private ImageButton ib;
    private TextView next,danger;

    /**
     * Request values filled on the main thread just before a task starts and read by its
     * doInBackground. nextText and dangerText are assigned only by the date and cycle listeners,
     * so they stay null until a prediction has run, and entryId is set only by a delete click.
     */
    private String userId, cycleText, dangerText, nextText, periodStart,measureDate,entryId;
    private ListView listView;
    private RelativeLayout r1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.period_floatbar);

        // An optional "message" extra from the starting intent is shown in a non-cancelable dialog
        // that only its Ok button closes.
        String message = getIntent().getStringExtra("message");
        if (message != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", null);
            builder.create().show();
        }

        // This preferences file supplies password and userId for the network gates below and
        // receives nextPeriod from SetAlarm.
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.gridview);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Result();
            }
        });

        et = (EditText) findViewById(R.id.editText);
        ib = (ImageButton) findViewById(R.id.imageButton1);
        ib.setOnClickListener(this);
        next = (TextView) findViewById(R.id.next);
        danger = (TextView) findViewById(R.id.danger);

        cycle = (Spinner) findViewById(R.id.cycle);
        // Position 0 of this array is treated everywhere below as no cycle chosen; the text of any
        // other item is parsed with Integer.parseInt and used as a cycle length in days.
        String[] cycles = getResources().getStringArray(R.array.men_cycle);
        ArrayAdapter<String> cycleadapter = new ArrayAdapter<String>(this, R.layout.spinner_row3, cycles);
        cycle.setAdapter(cycleadapter);
        cycle.setOnItemSelectedListener(this);

    }

    public void onClick(View view) {
        if (view == ib) {
            // The picker opens on today's date.
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    mDateSetListener,
                    mYear, mMonth, mDay);
            // Capping the picker at the current time keeps period start dates out of the future.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    String dateText;
                    // DatePicker months are zero-based, so one is added. Day and month are
                    // zero-padded into the dd-MM-yyyy form that date_diff and date_diff2 parse;
                    // day 7 with month index 0 gives "07-01-" followed by the year.
                    int month = monthOfYear + 1;

                    if (dayOfMonth < 10) dateText = "0" + dayOfMonth; else dateText = dayOfMonth + "";
                    if (month < 10) dateText = dateText + "-0" + month; else dateText = dateText + "-" + month;
                    dateText += "-" + year;

                    et.setText(dateText);

                    // Predictions run here only if a cycle is already chosen; if the date comes
                    // first, onItemSelected computes them once a cycle is picked.
                    if (cycle.getSelectedItemPosition() != 0) {
                        measureDate = et.getText().toString();
                        // This path formats nextText with date_diff (day and month, no year),
                        // while onItemSelected uses date_diff2 with a two-digit year, so the text
                        // later saved or stored for the alarm depends on which listener ran last.
                        nextText = date_diff(measureDate, Integer.parseInt(cycle.getSelectedItem().toString()));
                        next.setText("পরবর্তী সম্ভাব্য পিরিয়ড: " + nextText);

                        // danger window: days 10 to 14 after the period start
                        String st = date_diff(measureDate, 10);
                        String end = date_diff(measureDate, 14);
                        dangerText = st + " থেকে " + end;
                        // The fade-in replays on each new prediction so the changed danger window
                        // stands out.
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.fade_in);
                        danger.setText("ডেঞ্জার পিরিয়ড: " + st + " থেকে " + end);
                        danger.startAnimation(anim);
                    }
                }

            };


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Only the cycle spinner is handled; any other adapter falls through to default.
        switch (adapterView.getId()) {

            case R.id.cycle:
                // Choosing position 0 clears the shown text but not the nextText and dangerText
                // fields; Entry and SetAlarm refuse position 0, so those values are not used then.
                if (cycle.getSelectedItemPosition() == 0) {
                    next.setText("");
                    danger.setText("");
                } else {
                    measureDate = et.getText().toString();
                    // With no date yet, only a toast appears and nothing is computed; onDateSet
                    // fills the prediction once the date is picked.
                    if (measureDate.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "দয়া করে তারিখ সিলেক্ট করুন!", Toast.LENGTH_LONG).show();
                    } else {
                        nextText = date_diff2(measureDate, Integer.parseInt(cycle.getSelectedItem().toString()));
                        next.setText("পরবর্তী সম্ভাব্য পিরিয়ড: " + nextText);

                        // Both ends of the danger window count from the start date itself, not
                        // from the cycle length, so they are the same for every cycle.
                        String st = date_diff(measureDate, 10);
                        String end = date_diff(measureDate, 14);
                        dangerText = st + " থেকে " + end;
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.fade_in);
                        danger.setText("ডেঞ্জার পিরিয়ড: " + st + " থেকে " + end);
                        danger.startAnimation(anim);
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Parses a dd-MM-yyyy string, moves it forward by amount days with Calendar.add, which carries
     * over into the next month or year, and formats it as day plus month abbreviation in the
     * default locale; for example 25-12 of any year plus 10 gives 04-Jan.
     */
    private String date_diff(String uDateString, int amount) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(uDateString));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        c.add(Calendar.DAY_OF_MONTH, amount);

        sdf = new SimpleDateFormat("dd-MMM");
        return sdf.format(c.getTime());
    }

    /**
     * Same steps as date_diff, but the output also carries the two-digit year, so a shift across a
     * year end shows the new year.
     */
    private String date_diff2(String uDateString, int amount) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(uDateString));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        c.add(Calendar.DAY_OF_MONTH, amount);

        sdf = new SimpleDateFormat("dd-MMM-yy");
        return sdf.format(c.getTime());
    }

    /**
     * Checks run in order: network connection, stored password, start date, then cycle; only when
     * all pass is a save request sent.
     */
    public void Entry(View v) {
        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isConnected)
            Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট অন করুন!", Toast.LENGTH_LONG).show();
        else {
            // A missing password reads as the empty default, so an unregistered user is handed to
            // PhoneVerificationClass and no request is made.
            String pass = sharedpreferences.getString("password", "");
            if (pass.equals("")) {
                new PhoneVerificationClass(this);
            }
            else {
                int cyclePosition = cycle.getSelectedItemPosition();

                if (et.getText().toString().isEmpty())
                    Toast.makeText(getApplicationContext(), "দয়া করে পিরিয়ড শুরুর তারিখ সিলেক্ট লিখুন!", Toast.LENGTH_LONG).show();
                else if (cyclePosition == 0)
                    Toast.makeText(getApplicationContext(), "দয়া করে পিরিয়ড সাইকেল সিলেক্ট করুন!", Toast.LENGTH_LONG).show();
                else {
                    // userId falls back to an empty string when never stored.
                    userId = sharedpreferences.getString("userId", "");
                    cycleText = cycle.getSelectedItem().toString();
                    periodStart = et.getText().toString();

                    // A fresh task is created on each tap because an AsyncTask instance can
                    // execute only once.
                    PeriodEntry periodEntry = new PeriodEntry();
                    periodEntry.execute();
                }
            }
        }
    }
    /**
     * Same connection and password gates as Entry, but with no form checks, since listing saved
     * entries needs only the user id.
     */
    private void Result() {
        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isConnected)
            Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট অন করুন!", Toast.LENGTH_LONG).show();
        else {
            String pass = sharedpreferences.getString("password", "");
            if (pass.equals("")) {
                new PhoneVerificationClass(this);
            }
            else {
                userId = sharedpreferences.getString("userId", "");
                FetchPeriod fetchPeriod = new FetchPeriod();
                fetchPeriod.execute();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class PeriodEntry extends AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task replaces the shared mProgressDialog field, so onDestroy can cancel only
            // the most recently created dialog.
            mProgressDialog = new ProgressDialog(PeriodCheckAndEntryActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... params) {

            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://api.health-portal.example/ad");

            try {
                // Field names and values alternate in the argument list; the comment field is sent
                // empty.
                String result = remoteDataFetcher.fetch("client/period/add", "source", "SOURCE_ID_PLACEHOLDER", "ownerId", userId, "periodCycle", cycleText, "dangerPeriod", dangerText, "periodNext", nextText, "periodStart", periodStart, "comment","");
                Gson gson = new Gson();
                // The reply is read as a JSON array of UserData. Any exception, from the request
                // or from parsing, is logged and turns into a null result.
                return gson.fromJson(result, UserData[].class);
            } catch (Exception e) {
                Log.e("SendPeriod", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final UserData[] entries) {
            super.onPostExecute(entries);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            // Success means a non-empty array; a null or empty reply shows the retry toast and
            // keeps the screen open so the user can try again.
            if (entries != null && entries.length > 0) {
                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(PeriodCheckAndEntryActivity.this);
                alertDialog1.setMessage("অভিনন্দন! পিরিয়ডের তথ্য সফলভাবে সেভ হয়েছে।");
                alertDialog1.setPositiveButton("ঠিক আছে",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the success dialog closes this screen.
                                finish();
                            }
                        });
                alertDialog1.create().show();
            } else {

                Toast.makeText(PeriodCheckAndEntryActivity.this, "দুঃখিত, পিরিয়ডের তথ্য সেভ হয় নাই। দয়া করে আবার চেষ্টা করুন।", Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchPeriod extends AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden during the fetch and is shown again only when entries arrive.
            listView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(PeriodCheckAndEntryActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... params) {
            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://api.health-portal.example/ad");
            try {
                String result = remoteDataFetcher.fetch("client/period", "source", "SOURCE_ID_PLACEHOLDER", "ownerId", userId);
                Gson gson = new Gson();
                return gson.fromJson(result, UserData[].class);
            } catch (Exception e) {
                Log.e("FetchBP", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final UserData[] entries) {
            super.onPostExecute(entries);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            if (entries != null && entries.length > 0) {
                listView.setVisibility(View.VISIBLE);
                r1.setVisibility(View.GONE);

                // The view models are built from the same array in the same order, so a row
                // position indexes entries directly.
                CustomAdapterUserData customAdapterUserData = new CustomAdapterUserData(PeriodCheckAndEntryActivity.this, createViewModel(entries));
                listView.setAdapter(customAdapterUserData);
                listView.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                                long itemLayoutId = v.getId();
                                final UserData entry = entries[position];
                                // only clicks on the delete view remove the entry
                                if (itemLayoutId == R.id.deleteBtn) {
                                    // The id is kept in a field because DeleteData reads it in
                                    // doInBackground rather than taking parameters.
                                    entryId = String.format("%s", entry.getEntryId());
                                    AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(PeriodCheckAndEntryActivity.this);
                                    alertDialog1.setMessage("আপনি কি নিশ্চিত?");
                                    alertDialog1.setPositiveButton("ডিলিট করুন",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    DeleteData deleteData = new DeleteData();
                                                    // DeleteData runs only after the user confirms; the
                                                    // negative button just closes the dialog.
                                                    deleteData.execute();
                                                }
                                            });
                                    alertDialog1.setNegativeButton("না", null);
                                    alertDialog1.create().show();
                                }
                            }
                        });
            } else if (!PeriodCheckAndEntryActivity.this.isFinishing()) {
                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(PeriodCheckAndEntryActivity.this);
                alertDialog1.setMessage("দুঃখিত, কোন তথ্য পাওয়া যায়নি।");
                alertDialog1.setPositiveButton("Ok", null);
                alertDialog1.create().show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DeleteData extends AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(PeriodCheckAndEntryActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... params) {

            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://api.health-portal.example/ad");

            try {
                // Deletion goes through the update endpoint, identified by the owner id and the
                // entryId set by the last delete click.
                String result = remoteDataFetcher.fetch("client/period/update", "source", "SOURCE_ID_PLACEHOLDER", "ownerId", userId, "entryId", entryId);
                Gson gson = new Gson();
                return gson.fromJson(result, UserData[].class);
            } catch (Exception e) {
                Log.e("Update", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final UserData[] entries) {
            super.onPostExecute(entries);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            // Same success rule as PeriodEntry: only a non-empty reply counts, and its OK button
            // closes the screen.
            if (entries != null && entries.length > 0) {
                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(PeriodCheckAndEntryActivity.this);
                alertDialog1.setMessage("আপনার আপডেট সফল হয়েছে।");
                alertDialog1.setPositiveButton("ঠিক আছে",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                alertDialog1.create().show();
            } else {
                Toast.makeText(PeriodCheckAndEntryActivity.this, "দুঃখিত, আপনার আপডেট সফল হয় নাই। দয়া করে আবার চেষ্টা করুন।", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Wraps each UserData in a UserDataViewModel in array order; a null or empty array gives an
     * empty list rather than null.
     */
    private ArrayList<UserDataViewModel> createViewModel(final UserData[] userData) {
        ArrayList<UserDataViewModel> dataModels = new ArrayList<>();
        if (userData != null && userData.length > 0) {
            for (UserData entry : userData) {
                UserDataViewModel viewModel = new UserDataViewModel(entry);
                dataModels.add(viewModel);
            }
        }
        return dataModels;
    }

    /**
     * Uses the same date and cycle checks as Entry but needs no network, since the alarm is local.
     */
    public void SetAlarm(View v) {
        int cyclePosition = cycle.getSelectedItemPosition();

        if (et.getText().toString().isEmpty())
            Toast.makeText(getApplicationContext(), "দয়া করে পিরিয়ড শুরুর তারিখ সিলেক্ট লিখুন!", Toast.LENGTH_LONG).show();
        else if (cyclePosition == 0)
            Toast.makeText(getApplicationContext(), "দয়া করে পিরিয়ড সাইকেল সিলেক্ট করুন!", Toast.LENGTH_LONG).show();
        else {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("আপনি কি পিরিয়ডের এলার্ম চালু করতে চান?");
            alertDialog.setPositiveButton("চালু করুন",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            // The last computed prediction is stored under nextPeriod; the
                            // negative button clears it again.
                            editor.putString("nextPeriod", nextText);
                            editor.apply();

                            // The trigger is today at 15:59; seconds and milliseconds stay as they
                            // were at the moment of the tap.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            calendar.set(Calendar.HOUR_OF_DAY, 15);
                            calendar.set(Calendar.MINUTE, 59);

                            Intent intent = new Intent(getApplicationContext(), PeriodAlarm.class);
                            // Request code 3 with an intent for the same receiver lets the cancel
                            // branch rebuild a matching PendingIntent; FLAG_UPDATE_CURRENT updates
                            // an existing one instead of creating a second.
                            PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                            // From API 23 on, one exact alarm is set that may fire in idle mode;
                            // older versions get an alarm that repeats every 86,400,000 ms, one
                            // day.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                            } else {
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                        24 * 60 * 60 * 1000, alarmIntent);
                            }
                            Toast.makeText(getApplicationContext(), "পিরিয়ডের এলার্ম চালু হয়েছে।", Toast.LENGTH_LONG).show();
                        }
                    });
            alertDialog.setNegativeButton("এলার্ম বন্ধ করুন",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Built exactly like the one in the positive branch so that
                            // AlarmManager.cancel matches and removes the scheduled alarm.
                            Intent intent = new Intent(getApplicationContext(), PeriodAlarm.class);
                            PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            alarmManager.cancel(alarmIntent);

                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("nextPeriod", "");
                            editor.apply();
                            Toast.makeText(getApplicationContext(), "পিরিয়ডের এলার্ম বন্ধ হয়েছে।", Toast.LENGTH_LONG).show();
                        }
                    });
            alertDialog.create().show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a dialog still showing when the screen goes away mid-fetch, so that it does
        // not outlive the window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }
}
