/*
 * Records body-weight entries for the user whose id is kept in shared preferences, and lists that
 * user's earlier entries, by calling a remote service through RemoteDataFetcher. The image button
 * opens a date picker that writes a day-month-year string into the date field. Entry checks the
 * form and starts EntryData, while the floating button runs Result, which starts FetchWeight to
 * fill the list. Clicking a row's delete button starts DeleteData, which restarts this screen on
 * success. Each task reads inputs that were copied into fields on the UI thread before execute,
 * parses a JSON array into UserData, and uses the one shared progress-dialog field that onDestroy
 * cancels.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import bd.com.axon.amardoctor.model.UserData;
import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.UserDataViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import sr.appointment.R;

public class WeightEntryAndShowActivity extends BaseAppCompatActivity implements
        View.OnClickListener {
    /**
     * et holds the picked date text and kilogram holds the typed weight; both are read only as
     * strings, so the weight gets no numeric check here.
     */
    private EditText et,kilogram;
    private ImageButton ib1;
    private RelativeLayout r1;
    /**
     * Every task reuses this one field: each onPreExecute replaces it, and onPostExecute and
     * onDestroy act on whichever dialog was set last.
     */
    private ProgressDialog mProgressDialog;
    private ListView listView;
    /**
     * These are copied from the views and preferences on the UI thread just before a task is
     * executed, then read by that task's doInBackground; a delete-row click sets entryId.
     */
    private String userId, measureDate, kilogram_text, entryId;
    /**
     * cm is fetched once in onCreate, while activeNetwork and isConnected are refreshed at the
     * start of each Entry and Result call.
     */
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private boolean isConnected;
    private SharedPreferences sharedpreferences;

    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_floatbar);
        // The same private preferences file supplies password and userId; an empty stored password
        // sends the user to PhoneVerificationClass instead of making any network call.
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        et = (EditText) findViewById(R.id.editText);
        ib1 = (ImageButton) findViewById(R.id.imageButton1);
        ib1.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.gridview);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        kilogram = (EditText) findViewById(R.id.gram);

        // The floating button only loads saved weights; saving goes through Entry.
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
        // onCreateDialog ignores the id 0 passed here. Because Activity caches a dialog per id,
        // the picker is built once, and its starting date is the day it was first shown.
        showDialog(0);
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // The picker starts at the current device date; Calendar.MONTH is 0-based, which matches
        // what DatePickerDialog expects.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(this,
                datePickerListener, year, month, day);
        // The picker is capped at the present moment so that a future measurement date cannot be
        // chosen.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        return datePicker;
    }

    /**
     * The checks run in a fixed order and stop at the first failure: connectivity, stored
     * password, date text, then weight text. Only when all of them pass are userId, date and
     * weight copied into fields and EntryData started, so the task never sees half-set inputs.
     */
    public void Entry(View view) {
        activeNetwork = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also passes while a connection is still being set up, so the
        // request can still fail and end in the task's catch branch.
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(
                    getApplicationContext(),
                    "দয়া করে ইন্টারনেট অন করুন!",
                    Toast.LENGTH_LONG).show();
        } else if (sharedpreferences.getString("password", "").equals("")) {
            new PhoneVerificationClass(this);
        } else if (et.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(),
                    "দয়া করে তারিখ সিলেক্ট করুন!",
                    Toast.LENGTH_LONG).show();
        }
         else if (kilogram.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(),
                    "দয়া করে ওজন লিখুন!", Toast.LENGTH_LONG).show();
        } else {
            userId = sharedpreferences.getString("userId", "");
            measureDate = et.getText().toString();
            kilogram_text = kilogram.getText().toString();
            new EntryData().execute();
        }
    }

    /**
     * This uses the same connectivity and password checks as Entry but needs no form input, since
     * the fetch only sends the stored userId.
     */
    private void Result() {
        activeNetwork = cm.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(
                    getApplicationContext(),
                    "দয়া করে ইন্টারনেট অন করুন!",
                    Toast.LENGTH_LONG).show();
        } else if (sharedpreferences.getString("password", "").equals("")) {
            new PhoneVerificationClass(this);
        } else {
            userId = sharedpreferences.getString("userId", "");
            new FetchWeight().execute();
        }
    }

    /**
     * Each UserData is wrapped in a UserDataViewModel in array order; a null or empty array gives
     * an empty list, never null.
     */
    private ArrayList<UserDataViewModel> createViewModel(UserData[] data) {
        ArrayList<UserDataViewModel> viewModels = new ArrayList<UserDataViewModel>();
        if (data != null && data.length > 0) {
            for (UserData userData : data) {
                viewModels.add(new UserDataViewModel(userData));
            }
        }
        return viewModels;
    }

    private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Day and month are padded to two digits, so day 5 with month index 0 becomes 05-01-
            // followed by the year; this string is sent unchanged as measureDate.
            et.setText(new StringBuilder()
                    // Month is 0 based, just add 1
                    .append(day < 10 ? "0" + day : day).append("-")
                    .append((month + 1) < 10 ? "0" + (month + 1)
                            : (month + 1)).append("-").append(year).toString());
        }
    };

    /**
     * Posts one new weight entry and counts any non-empty JSON array in the reply as success.
     */
    @SuppressLint("StaticFieldLeak")
    private class EntryData extends AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(WeightEntryAndShowActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... args) {

            RemoteDataFetcher remote = RemoteDataFetcher.getInstance("https://www.health-api.example/ad");
            String response;
            try {
                // Besides the path, the call passes source, ownerId, weightKg, measureDate and an
                // empty comment, each followed by its value.
                response = remote.fetch("client/weight/add", "source",
                        "2018318040", "ownerId", userId, "weightKg",
                        kilogram_text, "measureDate",
                        measureDate,
                        "comment", "");

                // A reply that is not a JSON array of UserData throws and falls into the catch,
                // while an empty reply parses to null; both end as failure in onPostExecute.
                return new Gson().fromJson(response, UserData[].class);

            } catch (Exception e) {
                Log.e("SendWeight", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(final UserData[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            // An empty array counts as failure just like null does.
            if (data != null && data.length > 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        WeightEntryAndShowActivity.this);
                alertDialogBuilder
                        .setMessage(
                                "অভিনন্দন! আপনার ওজন সফলভাবে সেভ হয়েছে।")
                        .setPositiveButton("ঠিক আছে",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Confirming the message closes the screen; the list is
                                        // not refreshed here.
                                        finish();
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                Toast.makeText(
                        WeightEntryAndShowActivity.this,
                        "দুঃখিত, আপনার ওজন সেভ হয় নাই। দয়া করে আবার চেষ্টা করুন।",
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Loads every weight entry for userId and shows them in the list, hiding r1 only when rows
     * come back.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchWeight extends
            AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden if the fetch fails or returns nothing, because only the
            // success branch makes it visible again.
            listView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(WeightEntryAndShowActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... args) {

            RemoteDataFetcher remote = RemoteDataFetcher.getInstance("https://www.health-api.example/ad");
            String response;
            try {
                response = remote.fetch("client/weight", "source", "2018318040",
                        "ownerId", userId);

                return new Gson().fromJson(response, UserData[].class);

            } catch (Exception e) {
                Log.e("FetchWeight", e.getMessage(), e);
                return null;
            }
        }


        @Override
        protected void onPostExecute(final UserData[] data) {

            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                r1.setVisibility(View.GONE);
                CustomAdapterUserData adapter = new CustomAdapterUserData(WeightEntryAndShowActivity.this,
                        createViewModel(data));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Acts only when the clicked row view has the id deleteBtn; any other
                        // item click does nothing.
                        switch (view.getId()) {
                            case R.id.deleteBtn:
                                // data is the same array the adapter was built from through
                                // createViewModel, so position maps to the row's UserData by
                                // index.
                                final UserData item = data[position];
                                // Formatting with %s turns the entry id into text; a null id
                                // becomes the string null.
                                entryId = String.format("%s", item.getEntryId());

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        WeightEntryAndShowActivity.this);
                                alertDialogBuilder
                                        .setMessage(
                                                "আপনি কি নিশ্চিত?")
                                        .setPositiveButton("ডিলিট করুন",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // DeleteData reads entryId from the field, so it
                                                        // sends the id set by the most recent delete click.
                                                        new DeleteData()
                                                                .execute();
                                                    }
                                                })
                                        .setNegativeButton("না",
                                                null);

                                AlertDialog alertDialog = alertDialogBuilder
                                        .create();
                                alertDialog.show();
                                break;
                        }

                    }

                });

            } else if (!isFinishing()) {
                // Both a failed fetch and an empty result lead to this one dialog, whose button
                // only dismisses it.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        WeightEntryAndShowActivity.this);
                alertDialogBuilder
                        .setMessage(
                                "দুঃখিত, কোন তথ্য পাওয়া যায়নি।")
                        .setPositiveButton("Ok", null)

                ;

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

    }

    /**
     * Removes one entry by calling the client/weight/update path with ownerId and entryId, and
     * counts a non-empty array reply as success.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteData extends AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(WeightEntryAndShowActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... args) {

            RemoteDataFetcher remote = RemoteDataFetcher.getInstance("https://www.health-api.example/ad");
            String response;
            try {
                // userId is the value copied by the last Result call, because DeleteData is only
                // reachable from a list that FetchWeight filled.
                response = remote.fetch("client/weight/update", "source",
                        "2018318040", "ownerId", userId, "entryId", entryId);

                return new Gson().fromJson(response, UserData[].class);

            } catch (Exception e) {
                Log.e("Update", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(final UserData[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            // A null or empty reply falls to the toast, and the list keeps showing the row as it
            // was.
            if (data != null && data.length > 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        WeightEntryAndShowActivity.this);
                alertDialogBuilder
                        .setMessage("আপনার আপডেট সফল হয়েছে।")
                        .setPositiveButton("ঠিক আছে",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // The screen is restarted with its own intent; onCreate
                                        // does not fetch, so the updated list appears only after
                                        // the floating button is pressed again.
                                        Intent intent = getIntent();
                                        finish();
                                        startActivity(intent);
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                Toast.makeText(
                        WeightEntryAndShowActivity.this,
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
