/*
 * Keeps a baby weight log on a remote server, and keeps a birth day that drives a daily
 * vaccine-check alarm. Entry saves an age and weight, the floating button fetches the log, and a
 * list row's delete button removes an entry. Each of these runs as an AsyncTask that posts to
 * RemoteDataFetcher and parses the reply with Gson into a UserData array. A null or empty array
 * counts as failure. Saving and fetching first need a connection and a stored password, or else
 * phone verification starts. userId, month_text, kilogram_text and entryId are set on the UI
 * thread just before a task starts, and its background step reads them.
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterUserData;
import bd.com.axon.amardoctor.alarm.BabyGrowthAlarm;
import bd.com.axon.amardoctor.app.Config;
import bd.com.axon.amardoctor.model.UserData;
import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.UserDataViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import sr.appointment.R;

/**
 * Baby weight log: age in months and weight are saved, listed and deleted on the server. Picking
 * the birth day keeps it as "baby_birth_day" and schedules BabyGrowthAlarm, whose vaccine
 * notification opens this screen with a "message" extra.
 */
public class BabyWeightEntryActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * et shows the stored birth day. month and kilogram are the inputs for a new entry.
     */
    private EditText et, month, kilogram;
    private ImageButton ib1;
    private RelativeLayout r1;
    private ProgressDialog mProgressDialog;
    private ListView listView;
    /**
     * These fields pass values from the UI thread to the tasks' doInBackground, so they must be
     * set before execute().
     */
    private String userId, month_text, kilogram_text, entryId;
    private ConnectivityManager cm;
    /**
     * "sharedpreferences" stores baby_birth_day, password and userId.
     */
    private SharedPreferences sharedpreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_weight_floatbar);

        String message = getIntent().getStringExtra("message");
        // setCancelable(false) means the notification text goes away only through its Ok button.
        if (message != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", null);
            builder.create().show();
        }

        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        et = (EditText) findViewById(R.id.editText);
        // An empty field means no birth day has been picked yet.
        et.setText(sharedpreferences.getString("baby_birth_day", ""));
        ib1 = (ImageButton) findViewById(R.id.imageButton1);
        ib1.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.gridview);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        month = (EditText) findViewById(R.id.month);
        kilogram = (EditText) findViewById(R.id.gram);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Result();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The picker opens on today, and the max date stops a birth day in the future.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePicker = new DatePickerDialog(this, datePickerListener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePicker.show();
    }

    private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // "dd-MM-yyyy", the form BabyGrowthAlarm parses.
            String birthDay = new StringBuilder()
                    .append(day < 10 ? "0" + day : day).append("-")
                    .append((month + 1) < 10 ? "0" + (month + 1)
                            : (month + 1)).append("-").append(year).toString();
            et.setText(birthDay);
            // The date is stored before the alarm is set, so the receiver can read it from
            // preferences.
            sharedpreferences.edit().putString("baby_birth_day", birthDay).apply();
            scheduleAlarm();
        }
    };

    /**
     * Starts the daily vaccine check at 10:00 today. Request code 2 is the one BabyGrowthAlarm
     * re-arms itself with, so the two replace each other.
     */
    private void scheduleAlarm() {
        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds stay as they are now. If 10:00 has already passed today, the
        // time is in the past, and AlarmManager fires such an alarm at once.
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);

        Intent intent = new Intent(getApplicationContext(), BabyGrowthAlarm.class);
        // Since the intent and request code are the same, FLAG_UPDATE_CURRENT gets back the same
        // PendingIntent. Picking a new birth day therefore moves the existing alarm and does not
        // add a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 this is a single exact alarm that may fire in Doze; the receiver has to
            // set the next one.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        } else {
            // Before API 23 the system repeats the alarm itself every 86,400,000 ms, which is one
            // day.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    24 * 60 * 60 * 1000, alarmIntent);
        }
    }

    private boolean isConnected() {
        // A null active network means no connection.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Checks in order: connection, stored password, age, weight; only the first failing one reacts.
     */
    public void Entry(View view) {
        if (!isConnected()) {
            Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট অন করুন!", Toast.LENGTH_LONG).show();
        } else if (sharedpreferences.getString("password", "").equals("")) {
            // Verification starts instead of the save, and the save is not tried again afterwards;
            // the user has to tap again.
            new PhoneVerificationClass(this);
        } else if (month.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "দয়া করে শিশুর বয়স (মাস) লিখুন!", Toast.LENGTH_LONG).show();
        } else if (kilogram.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "দয়া করে ওজন লিখুন!", Toast.LENGTH_LONG).show();
        } else {
            userId = sharedpreferences.getString("userId", "");
            month_text = month.getText().toString();
            kilogram_text = kilogram.getText().toString();
            // The values are copied into fields here because doInBackground must not read the
            // EditTexts from its worker thread.
            new EntryData().execute();
        }
    }

    private void Result() {
        if (!isConnected()) {
            Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট অন করুন!", Toast.LENGTH_LONG).show();
        } else if (sharedpreferences.getString("password", "").equals("")) {
            new PhoneVerificationClass(this);
        } else {
            userId = sharedpreferences.getString("userId", "");
            new FetchWeight().execute();
        }
    }

    /**
     * Builds view models in the same order as data, so a list position also indexes data. A null
     * reply gives an empty list.
     */
    private ArrayList<UserDataViewModel> createViewModel(UserData[] data) {
        ArrayList<UserDataViewModel> viewModels = new ArrayList<>();
        if (data != null) {
            for (UserData object : data) {
                viewModels.add(new UserDataViewModel(object));
            }
        }
        return viewModels;
    }

    private void showProgress(String message) {
        // A new dialog replaces the field on each call, so onDestroy can cancel only the last one.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    private class EntryData extends AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            showProgress("অপেক্ষা করুন...");
        }

        @Override
        protected UserData[] doInBackground(Void... args0) {
            RemoteDataFetcher remote = RemoteDataFetcher.getInstance(Config.BACKEND_TO_APP_LINK2);
            try {
                // The "source" value and the owner go with every request; age and weight are sent
                // as the raw strings typed in, with an empty comment.
                String response = remote.fetch(Config.PathSaveBabyWeight, "source", "2018318040",
                        "ownerId", userId, "ageMonth", month_text, "weightKg", kilogram_text,
                        "comment", "");
                return new Gson().fromJson(response, UserData[].class);
            } catch (Exception e) {
                Log.e("SendBabyWeight", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(final UserData[] data) {
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            if (data != null && data.length > 0) {
                new AlertDialog.Builder(BabyWeightEntryActivity.this)
                        .setMessage("অভিনন্দন! আপনার শিশুর ওজন সফলভাবে সেভ হয়েছে।")
                        .setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // After a save, Ok closes the screen.
                                finish();
                            }
                        })
                        .create().show();
            } else {
                Toast.makeText(BabyWeightEntryActivity.this,
                        "দুঃখিত, আপনার শিশুর ওজন সেভ হয় নাই। দয়া করে আবার চেষ্টা করুন।",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchWeight extends AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            // The old list is hidden while the new fetch runs.
            listView.setVisibility(View.GONE);
            showProgress("খুঁজছে...");
        }

        @Override
        protected UserData[] doInBackground(Void... args) {
            RemoteDataFetcher remote = RemoteDataFetcher.getInstance(Config.BACKEND_TO_APP_LINK2);
            try {
                String response = remote.fetch(Config.PathGetBabyWeight, "source", "2018318040",
                        "ownerId", userId);
                return new Gson().fromJson(response, UserData[].class);
            } catch (Exception e) {
                Log.e("FetchBabyWeight", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(final UserData[] data) {
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                // On success the list replaces the r1 layout.
                r1.setVisibility(View.GONE);
                listView.setAdapter(new CustomAdapterUserData(BabyWeightEntryActivity.this,
                        createViewModel(data)));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter forwards its delete button as an item click with that view.
                        if (view.getId() == R.id.deleteBtn) {
                            // data is the array captured by this listener, and position indexes it
                            // because createViewModel kept its order. %s turns whatever getEntryId
                            // returns into the string sent to the server.
                            entryId = String.format("%s", data[position].getEntryId());
                            new AlertDialog.Builder(BabyWeightEntryActivity.this)
                                    .setMessage("আপনি কি নিশ্চিত?")
                                    .setPositiveButton("ডিলিট করুন", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            new DeleteData().execute();
                                        }
                                    })
                                    .setNegativeButton("না", null)
                                    .create().show();
                        }
                    }
                });
            } else if (!isFinishing()) {
                new AlertDialog.Builder(BabyWeightEntryActivity.this)
                        .setMessage("দুঃখিত, কোন তথ্য পাওয়া যায়নি।")
                        .setPositiveButton("Ok", null)
                        .create().show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DeleteData extends AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            showProgress("অপেক্ষা করুন...");
        }

        @Override
        protected UserData[] doInBackground(Void... args) {
            RemoteDataFetcher remote = RemoteDataFetcher.getInstance(Config.BACKEND_TO_APP_LINK2);
            try {
                // The delete request goes to PathUpdateBabyWeight with the userId set by the last
                // Result and the entryId chosen in the list.
                String response = remote.fetch(Config.PathUpdateBabyWeight, "source", "2018318040",
                        "ownerId", userId, "entryId", entryId);
                return new Gson().fromJson(response, UserData[].class);
            } catch (Exception e) {
                Log.e("Update", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(final UserData[] data) {
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            if (data != null && data.length > 0) {
                new AlertDialog.Builder(BabyWeightEntryActivity.this)
                        .setMessage("আপনার আপডেট সফল হয়েছে।")
                        .setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reopens the screen, as the weight log does, without the
                                // notification text.
                                Intent intent = getIntent();
                                intent.removeExtra("message");
                                finish();
                                // The new instance does not fetch in onCreate, so the list stays
                                // empty until the floating button is pressed again.
                                startActivity(intent);
                            }
                        })
                        .create().show();
            } else {
                Toast.makeText(BabyWeightEntryActivity.this,
                        "দুঃখিত, আপনার আপডেট সফল হয় নাই। দয়া করে আবার চেষ্টা করুন।",
                        Toast.LENGTH_LONG).show();
            }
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
