/*
 * Lets a signed-in user record a blood pressure reading (date, lower and higher values, comment),
 * list their earlier readings and remove one from that list, all through the remote service via
 * RemoteDataFetcher. The date button opens a picker that fills the date field, Entry validates the
 * form and starts EntryData, and the floating button runs Result, which starts FetchBP to fill the
 * list. A row click on the delete view stores the row's entry id and, after confirmation, starts
 * DeleteData. Each task's inputs are activity fields set on the UI thread just before execute()
 * and read in doInBackground. One progress dialog field is shared by all three tasks and cancelled
 * in onDestroy.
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class PressureInfoActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * Holds the dialog of whichever task started last; each onPreExecute replaces it and the
     * matching onPostExecute dismisses it, so two overlapping tasks would leave the first dialog
     * unreferenced.
     */
    private ProgressDialog mProgressDialog;
    private EditText et, comment;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    /**
     * Request inputs copied from the form and preferences on the UI thread before a task starts;
     * entryId is only set by a delete-row click, and userId by Entry or Result, so DeleteData
     * relies on Result having run first.
     */
    private String measureDate, comment_txt, userId, lower_text, higher_text, entryId;
    private SharedPreferences sharedpreferences;
    private RelativeLayout r1;
    private Spinner lower, higher;
    private ListView listView;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pressure_floatbar);
        // The "password" and "userId" keys read from these preferences decide whether the user
        // counts as verified and which owner the requests name.
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        et = findViewById(R.id.editText);
        comment = findViewById(R.id.comment);
        ImageButton ib1 = findViewById(R.id.imageButton1);
        ib1.setOnClickListener(this);
        listView = findViewById(R.id.gridview);
        r1 = findViewById(R.id.r1);
        lower = findViewById(R.id.lower);
        // Entry treats position 0 of each spinner as "nothing chosen", so the first item of each
        // array acts as a placeholder rather than a value.
        String[] lower_txt = getResources().getStringArray(R.array.lower);
        ArrayAdapter<String> lowerAdapter = new ArrayAdapter<>(PressureInfoActivity.this, R.layout.spinner_row3, lower_txt);
        lower.setAdapter(lowerAdapter);

        higher =findViewById(R.id.higher);
        String[] higher_txt = getResources().getStringArray(R.array.higher);
        ArrayAdapter<String> higherAdapter = new ArrayAdapter<>(PressureInfoActivity.this, R.layout.spinner_row3, higher_txt);
        higher.setAdapter(higherAdapter);


        // The floating button only loads the saved readings; saving goes through Entry.
        FloatingActionButton fab2 = findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Result();
            }
        });

    }

    /**
     * Only ib1 registers this listener, so any click here opens the date picker; showDialog(0)
     * leads to onCreateDialog.
     */
    public void onClick(View v) {
        showDialog(0);
    }

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when a date is picked, write it as dd-MM-yyyy into the date field
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {


            // Day and month are zero-padded and the month is shifted from the picker's 0-based
            // index, e.g. day 5 and month index 2 give "05-03-" followed by the year; this text is
            // sent unchanged as measureDate.
            et.setText(
                    (selectedDay < 10 ? ("0" + selectedDay) : selectedDay)
                            + "-" + (((selectedMonth + 1) < 10) ? ("0" + (selectedMonth + 1)) : (selectedMonth + 1)) + "-"
                            + selectedYear
            );

        }
    };


    /**
     * The id is ignored, so every id yields the same picker; Android keeps a managed dialog per id
     * after its first creation, so the start date and max date come from that first call.
     */
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {

        // starts at today and does not allow dates in the future
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener,
                mYear, mMonth, mDay);

        // Caps selection at the current moment so a reading cannot be dated in the future.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return datePickerDialog;

    }


    /**
     * Runs its checks in order and stops at the first failure: connectivity, then a stored
     * password, then a date, then both spinners. An empty password starts phone verification
     * instead of saving, and the reading is sent only when every check passes.
     */
    public void Entry(View view) {

        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট অন করুন!", Toast.LENGTH_LONG).show();
        }

        else if (sharedpreferences.getString("password", "").equals("")) {
            new PhoneVerificationClass(this);
        }

        else if (et.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(),
                    "দয়া করে তারিখ সিলেক্ট করুন!",
                    Toast.LENGTH_LONG).show();
        } else if (lower.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext()
                    , "দয়া করে নিম্ন প্রেশার সিলেক্ট করুন!"
                    , Toast.LENGTH_LONG).show();
        }
        else if (higher.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext()
                    , "দয়া করে উচ্চ প্রেশার সিলেক্ট করুন!"
                    , Toast.LENGTH_LONG).show();
        }
        else {
            // userId falls back to an empty string if the key is missing, and it is sent as is.
            userId = sharedpreferences.getString("userId", "");
            measureDate = et.getText().toString();
            comment_txt = comment.getText().toString();
            lower_text =lower.getSelectedItem().toString();
            higher_text = higher.getSelectedItem().toString();

            // Spinner items are sent as their displayed text, not their positions.
            new EntryData().execute();
        }
    }
    @SuppressLint("StaticFieldLeak")
    private class EntryData extends AsyncTask<Void, Void, UserData[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(PressureInfoActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... voids) {
            // Each task gets the fetcher for the same base address and passes an endpoint path
            // followed by alternating parameter names and values.
            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://www.clinic-service.example/ad");

            try {
                String jsonResponse = remoteDataFetcher.fetch("client/bloodPressure/add",
                        "source", "YOUR_SOURCE_ID",
                        "ownerId", userId,
                        "higherValue", higher_text,
                        "lowerValue", lower_text,
                        "measureDate", measureDate,
                        "comment", comment_txt);

                // The reply is parsed as a UserData array; onPostExecute counts only a non-null,
                // non-empty array as success. Any exception, from the network or from JSON that
                // does not match, is logged and turned into null, which leads to the failure
                // toast.
                return new Gson().fromJson(jsonResponse, UserData[].class);
            } catch (Exception e) {
                Log.e("SendWeight", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(UserData[] userData) {
            super.onPostExecute(userData);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            // On success the activity closes once the user confirms the dialog; on failure it
            // stays open with the form intact so the user can retry.
            if (userData != null && userData.length > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PressureInfoActivity.this);
                builder.setMessage("অভিনন্দন! আপনার প্রেশার সফলভাবে সেভ হয়েছে।");
                builder.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
                builder.create().show();
            } else {
                Toast.makeText(PressureInfoActivity.this, "দুঃখিত, আপনার প্রেশার সেভ হয় নাই। দয়া করে আবার চেষ্টা করুন।", Toast.LENGTH_LONG).show();
            }

        }
    }
    private void Result() {

        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট অন করুন!", Toast.LENGTH_LONG).show();
        }

        else if (sharedpreferences.getString("password", "").equals("")) {
            new PhoneVerificationClass(this);
        }
        else {
            userId = sharedpreferences.getString("userId", "");
            new FetchBP().execute();
        }
    }


    /**
     * Loads every reading for userId; unlike the other two tasks it changes list visibility while
     * it runs.
     */
    private class FetchBP extends AsyncTask<Void, Void, UserData[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden unless a non-empty result arrives, so an empty or failed fetch
            // leaves the form visible.
            listView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(PressureInfoActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }
        @Override
        protected UserData[] doInBackground(Void... voids) {

            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://www.clinic-service.example/ad");

            try {
                String jsonResponse = remoteDataFetcher.fetch("client/bloodPressure",
                        "source", "YOUR_SOURCE_ID",
                        "ownerId", userId);


                return new Gson().fromJson(jsonResponse, UserData[].class);
            } catch (Exception e) {
                Log.e("FetchBP", e.getMessage(), e);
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
            // Swaps the form layout for the list; the form is not shown again on this screen
            // instance.
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                r1.setVisibility(View.GONE);
                final CustomAdapterUserData adapter = new CustomAdapterUserData(PressureInfoActivity.this, createViewModel(data));
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The clicked view's id decides the action, and data is captured as final
                        // so the listener can look up the row.
                        long viewId = view.getId();
                        // Row position indexes straight into data because createViewModel keeps
                        // the array's order.
                        final UserData userData = data[position];
                        // View.NO_ID is -1, so rows without an id are skipped. Only a view whose
                        // id is deleteBtn starts a delete. Any other id does nothing.
                        if (viewId >= 0) {
                            switch ((int) viewId) {
                                case R.id.deleteBtn:
                                    // Stored in a field rather than passed along because
                                    // DeleteData reads entryId from the activity when it runs.
                                    entryId = String.format("%s", userData.getEntryId());
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(PressureInfoActivity.this);
                                    builder1.setMessage("আপনি কি নিশ্চিত?");
                                    builder1.setPositiveButton("ডিলিট করুন", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // The delete starts only from the positive button; the
                                            // negative button just closes the dialog.
                                            new DeleteData().execute();
                                        }
                                    });
                                    builder1.setNegativeButton("না", null);
                                    builder1.create().show();
                                    break;

                            }
                        }

                    }
                });
            } else {
                // Skips the "nothing found" dialog when the activity is already finishing, where
                // showing a window would fail.
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(PressureInfoActivity.this);
                    builder1.setMessage("দুঃখিত, কোন তথ্য পাওয়া যায়নি।");
                    builder1.setPositiveButton("Ok", null);
                    builder1.create().show();
                }
            }
        }
    }
    @SuppressLint("StaticFieldLeak")
    private class DeleteData extends AsyncTask<Void, Void, UserData[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(PressureInfoActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... voids) {

            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://www.clinic-service.example/ad");

            try {
                // Removal goes through the update endpoint with owner and entry id; userId is the
                // value set by the last Result call that reached the fetch.
                String jsonResponse = remoteDataFetcher.fetch("client/bloodPressure/update",
                        "source", "YOUR_SOURCE_ID",
                        "ownerId", userId,
                        "entryId", entryId);
                return new Gson().fromJson(jsonResponse, UserData[].class);
            } catch (Exception e) {
                Log.e("Update", e.getMessage(), e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(UserData[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            // Success again means a non-empty parsed array, as in the other two tasks.
            if (data != null && data.length > 0) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(PressureInfoActivity.this);
                builder1.setMessage("আপনার আপডেট সফল হয়েছে।");
                builder1.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Reopens this screen with its original intent after finishing, so the
                        // user starts again from the form and can reload the list.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                });
                builder1.create().show();
            } else {
                Toast.makeText(PressureInfoActivity.this, "দুঃখিত, আপনার আপডেট সফল হয় নাই। দয়া করে আবার চেষ্টা করুন।", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Wraps each UserData in a view model in array order, which keeps list positions equal to
     * array indexes; null or empty input yields an empty list.
     */
    private ArrayList<UserDataViewModel> createViewModel(UserData[] userDataList) {
        ArrayList<UserDataViewModel> arrayList = new ArrayList<>();
        if (userDataList != null && userDataList.length > 0) {
            for (UserData userData : userDataList) {
                arrayList.add(new UserDataViewModel(userData));
            }
        }
        return arrayList;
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
