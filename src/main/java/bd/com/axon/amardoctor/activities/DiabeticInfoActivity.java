/*
 * Records blood-sugar readings and lists or deletes the user's stored ones through remote calls.
 * Entry validates the form, converts the value when unit position 1 is chosen, copies the inputs
 * into fields and starts DiabetesEntry. The floating button runs Result, which starts
 * FetchDiabetes to fill the list, and a row's delete button starts DeleteData after a
 * confirmation. Entry and Result both check for an active network and a stored password before any
 * call. The tasks share the userId, form and entryId fields and one mProgressDialog slot, which
 * each task fills in onPreExecute and dismisses in onPostExecute.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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

/**
 * Activity class for Diabetic health care data
 */

public class DiabeticInfoActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * The service is fetched once in onCreate. activeNetwork is read again in Entry and Result so
     * that each action sees the current connection.
     */
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private FloatingActionButton fab;
    /**
     * Empty-state layout; it is hidden once a non-empty list arrives and stays visible when the
     * fetch returns nothing.
     */
    RelativeLayout r1;
    protected ListView listView;
    SharedPreferences sharedpreferences;

    private EditText dateEdit;
    /**
     * One slot for all three tasks: each onPreExecute stores a new dialog here, and the matching
     * onPostExecute dismisses whatever is stored at that time.
     */
    private ProgressDialog mProgressDialog;
    EditText suger;
    Spinner time,unit;
    private String sugarText;
    private String measureDate;
    private String userId;
    private String commentText;
    private String timeText;
    ImageButton btnDatePicker;
    /**
     * Set when a row's delete button is clicked and read by DeleteData, since that task takes no
     * parameters.
     */
    private String entryId;
    private EditText comment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diabetes_floatbar);
        // Holds "password" and "userId". An empty password means the phone is not yet verified,
        // and Entry and Result then start verification instead of calling the server.
        sharedpreferences = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.gridview);
        r1 = (RelativeLayout) findViewById(R.id.r1);

        cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The floating button is the only path that loads the list; onCreate itself
                 // fetches nothing.
                 Result();
             }});
        dateEdit = (EditText) findViewById(R.id.editText);
        comment = (EditText) findViewById(R.id.comment);

        btnDatePicker = (ImageButton) findViewById(R.id.imageButton1);
        // The activity itself is the click listener here, and onClick tells this button apart by
        // reference.
        btnDatePicker.setOnClickListener(this);

        time= (Spinner) findViewById(R.id.time);
        // Position 0 of both spinners counts as no choice, and Entry rejects it with a toast.
        String time_arrays[] = getResources().getStringArray(R.array.dia_time);
        ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(this,R.layout.spinner_row3,time_arrays);
        time.setAdapter(timeAdapter);

        unit= (Spinner) findViewById(R.id.unit);
        String unit_arrays[] = getResources().getStringArray(R.array.dia_unit);
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(this,R.layout.spinner_row3,unit_arrays);
        unit.setAdapter(unitAdapter);

        suger = (EditText) findViewById(R.id.suger);
    }

    @Override
    public void onClick(View v) {

        // Any other view passed to this listener is ignored.
        if (v == btnDatePicker) {

            // Get Current Date
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            // The current date only seeds the dialog's initial selection.
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Day and month are zero-padded, and the picker's month is zero-based.
                            // So day 5 with monthOfYear 2 gives "05" and "03", written as
                            // day-month-year.
                            String day = dayOfMonth<10? "0"+dayOfMonth: ""+dayOfMonth;
                            String month = (monthOfYear+1)<10? "0"+(monthOfYear+1): ""+(monthOfYear+1);

                            dateEdit.setText(day + "-"
                                    + month + "-" + year);

                        }
                    }, mYear, mMonth, mDay);
            // Dates after the current moment cannot be picked, so no future reading can be
            // entered.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }


    /**
     * Method to send data remotely to server
     *
     * @param view - view of the activity
     */
    public void Entry(View view) {
        // With no active network only a toast appears and nothing else runs.
        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(getApplicationContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0985\u09a8 \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_LONG).show();
        }
        else{
            // Without a stored password, verification starts and the reading is not sent.
            if(sharedpreferences.getString("password", "").equals("")){
                new PhoneVerificationClass(this);
            }

            else{
                // Checks run in the order date, time, unit, value. The first one that fails shows
                // its toast and the rest are skipped.
                if (dateEdit.getText().toString().isEmpty())
                    Toast.makeText(getApplicationContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u09aa\u09b0\u09bf\u09ae\u09be\u09aa\u09c7\u09b0 \u09a4\u09be\u09b0\u09bf\u0996 \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_LONG).show();
                else if(time.getSelectedItemPosition()==0)
                    Toast.makeText(getApplicationContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u09aa\u09b0\u09bf\u09ae\u09be\u09aa\u09c7\u09b0 \u09b8\u09ae\u09df \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_LONG).show();
                else if(unit.getSelectedItemPosition()==0)
                    Toast.makeText(getApplicationContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u09aa\u09b0\u09bf\u09ae\u09be\u09aa\u09c7\u09b0 \u098f\u0995\u0995 \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_LONG).show();
                else if (suger.getText().toString().isEmpty())
                    Toast.makeText(getApplicationContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u09b8\u09c1\u0997\u09be\u09b0 \u09b2\u09c7\u09ad\u09c7\u09b2 \u09b2\u09bf\u0996\u09c1\u09a8!", Toast.LENGTH_LONG).show();
                else {
                    // unit conversion
                    if(unit.getSelectedItemPosition()==1) {
                        // Text that is no number, such as a lone point, is asked for again.
                        try {
                            // The float is multiplied by a double, so String.valueOf always writes
                            // a decimal point; for example, 6 becomes "108.0". The other branch
                            // sends the text without parsing it.
                            sugarText = String.valueOf(Float.parseFloat(suger.getText().toString()) * 18.0);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u09b8\u09c1\u0997\u09be\u09b0 \u09b2\u09c7\u09ad\u09c7\u09b2 \u09b2\u09bf\u0996\u09c1\u09a8!", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    else sugarText = suger.getText().toString();

                    // sugarText was set just above. With unit position 1, the typed value is
                    // multiplied by 18.0, so 5.5 becomes "99.0". Otherwise the text is sent as
                    // typed. These fields are copied on
                    // the UI thread before the task starts, and DiabetesEntry reads them in the
                    // background.
                    measureDate = dateEdit.getText().toString();
                    // A missing userId is sent as an empty string.
                    userId = sharedpreferences.getString("userId", "");
                    timeText = time.getSelectedItem().toString();
                    commentText = comment.getText().toString();
                    // The task reads sugarText, measureDate, userId, timeText and commentText, so
                    // all of them must be set before execute.
                    new DiabetesEntry().execute();
                }
            }
        }
    }

    /**
     * Method to show diabetes result data.
     */
    private void Result(){
        // Same gate as Entry: network first, then the stored password.
        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(getApplicationContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0985\u09a8 \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_LONG).show();
        }
        else{
            if(sharedpreferences.getString("password", "").equals("")){
                new PhoneVerificationClass(this);
            }
            else {
                // userId is refreshed here because FetchDiabetes and a later DeleteData read it
                // from the field.
                userId = sharedpreferences.getString("userId", "");
                new FetchDiabetes().execute();
            }
        }
    }

    /**
     * Delete data from server
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteData extends AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog takes the slot from the fetch's dialog, which was dismissed when the
            // list loaded.
            mProgressDialog = new ProgressDialog(DiabeticInfoActivity.this);
            mProgressDialog.setMessage("\u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... params) {
            // All three tasks use the same base address and the same source value; only the path
            // and the extra name-value pairs differ.
            RemoteDataFetcher rdf = RemoteDataFetcher.getInstance("https://www.health-portal.example/ad");
            try {
                // Parameters go as name-value pairs. Here the owner and the entry chosen in the
                // list identify the record.
                String jsonOutput = rdf.fetch("client/diabetes/update",
                        "source", "2018318040",
                        "ownerId", userId,
                        "entryId",entryId);

                Gson gson = new Gson();
                return gson.fromJson(jsonOutput, UserData[].class);
            } catch (Exception ioe) {
                // Any failure, whether from the request or a Gson JsonSyntaxException in parsing,
                // is logged and turned into null, which onPostExecute shows as the failure toast.
                Log.e("Update", ioe.getMessage(), ioe);
                return null;
            }
        }

        @Override
        protected void onPostExecute(UserData[] result) {
            super.onPostExecute(result);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            // The dialog is dismissed before the result is checked, so it closes on success and on
            // failure alike.
            mProgressDialog.dismiss();
            if (result != null) {
                // Only a non-empty array counts as success. An empty one just closes the progress
                // dialog with no message.
                if (result.length > 0 ) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DiabeticInfoActivity.this);
                    builder.setMessage("\u0986\u09aa\u09a8\u09be\u09b0 \u0986\u09aa\u09a1\u09c7\u099f \u09b8\u09ab\u09b2 \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                    builder.setPositiveButton(
                            "\u09a0\u09bf\u0995 \u0986\u099b\u09c7",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Finishing and restarting with the same Intent reloads the
                                    // screen with an empty list; the rows appear again only after
                                    // the floating button fetches them.
                                    Intent intent = getIntent();
                                    finish();
                                    startActivity(intent);
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                Toast.makeText(DiabeticInfoActivity.this, "\u09a6\u09c1\u0983\u0996\u09bf\u09a4, \u0986\u09aa\u09a8\u09be\u09b0 \u0986\u09aa\u09a1\u09c7\u099f \u09b8\u09ab\u09b2 \u09b9\u09df \u09a8\u09be\u0987\u0964 \u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Wraps each record in a view model in array order, so list position i matches data[i] in the
     * click handler. Null or empty input gives an empty list rather than null.
     */
    private ArrayList<UserDataViewModel> createViewModel(UserData[] data) {
        ArrayList<UserDataViewModel> result = new ArrayList<>();
        if (data != null && data.length > 0) {
            for (UserData userData : data) {
                result.add(new UserDataViewModel(userData));
            }
        }
        return result;
    }

    /**
     * Fetch diabetes measured data from server
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchDiabetes extends AsyncTask<Void, Void, UserData[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is hidden while loading and shown again only for a non-empty result, so an
            // empty array leaves it hidden and r1 visible.
            listView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(DiabeticInfoActivity.this);
            mProgressDialog.setMessage("\u0996\u09c1\u0981\u099c\u099b\u09c7...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... params) {
            RemoteDataFetcher rdf = RemoteDataFetcher.getInstance("https://www.health-portal.example/ad");
            try {
                String jsonOutput = rdf.fetch("client/diabetes",
                        "source", "2018318040",
                        "ownerId", userId);

                Gson gson = new Gson();
                return gson.fromJson(jsonOutput, UserData[].class);
            } catch (Exception ioe) {
                // Here a failure becomes null, which onPostExecute answers with the no-data alert
                // rather than a toast.
                Log.e("FetchBP", ioe.getMessage(), ioe);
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

            // A null result means the request or parsing failed. An empty array is treated as no
            // rows and shows no message.
            if (data != null ) {
                if(data.length >0){
                    // A non-empty result swaps the empty-state layout r1 for the list and attaches
                    // a fresh adapter, replacing any earlier one.
                    listView.setVisibility(View.VISIBLE);
                    r1.setVisibility(View.GONE);
                    CustomAdapterUserData adapter = new CustomAdapterUserData(DiabeticInfoActivity.this, createViewModel(data));
                    listView.setAdapter(adapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,
                                                int position, long id) {

                            // position indexes data directly, relying on createViewModel keeping
                            // the array's order.
                            final UserData item = data[position];

                            // Only the row's delete button (R.id.deleteBtn, forwarded by the
                            // adapter) starts the delete flow. Any other id does nothing.
                            switch (view.getId()) {

                                case R.id.deleteBtn:
                                    // The id is stored in a field because DeleteData takes no
                                    // parameters. The task reads it only after the user confirms.
                                    entryId = String.format("%s",item.getEntryId());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DiabeticInfoActivity.this);
                                    builder.setMessage("\u0986\u09aa\u09a8\u09bf \u0995\u09bf \u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4?");

                                    builder.setPositiveButton(
                                            "\u09a1\u09bf\u09b2\u09bf\u099f \u0995\u09b0\u09c1\u09a8",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Deletion starts only from the positive button. The
                                                    // negative button has no listener and just closes
                                                    // the dialog.
                                                    new DeleteData().execute();
                                                }
                                            });

                                    builder.setNegativeButton(
                                            "\u09a8\u09be",
                                            null);

                                    AlertDialog alert = builder.create();
                                    alert.show();
                                    break;

                            }

                        }
                    });
                }
            } else {
                // The alert is skipped when the activity is already finishing, because a dialog
                // shown on a closing activity can throw WindowManager.BadTokenException.
                if (!isFinishing()) {
                    //AlertDialog message
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(DiabeticInfoActivity.this);
                    alertDialog.setMessage("\u09a6\u09c1\u0983\u0996\u09bf\u09a4, \u0995\u09cb\u09a8 \u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964");
                    alertDialog.setPositiveButton("Ok",null);
                    alertDialog.create().show();
                }
            }
        }
    }


    /**
     * Class to send entered data to the remote server.
     */
    @SuppressLint("StaticFieldLeak")
    private class DiabetesEntry extends AsyncTask<Void, Void, UserData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(DiabeticInfoActivity.this);
            mProgressDialog.setMessage("\u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected UserData[] doInBackground(Void... params) {
            RemoteDataFetcher rdf = RemoteDataFetcher.getInstance("https://www.health-portal.example/ad");
            try {
                // sugarText arrives here already converted when unit position 1 was chosen. The
                // unit choice itself is not among the sent pairs.
                String jsonOutput = rdf.fetch("client/diabetes/add",
                        "source", "2018318040",
                        "ownerId", userId,
                        "sugerLevel", sugarText,
                        "measureDate", measureDate,
                        "measureTime",timeText,
                        "comment",commentText);

                Gson gson = new Gson();
                return gson.fromJson(jsonOutput, UserData[].class);
            } catch (Exception ioe) {
                // A failed save returns null and ends in the retry toast below. The activity is
                // not finished, so the entered form values stay in place.
                Log.e("SendPeriod", ioe.getMessage(), ioe);
                return null;
            }
        }

        @Override
        protected void onPostExecute(UserData[] result) {
            super.onPostExecute(result);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            // Success needs a non-empty array. The dialog's OK button finishes the activity and
            // closes this screen.
            if (result != null && result.length > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DiabeticInfoActivity.this);
                builder.setMessage("\u0985\u09ad\u09bf\u09a8\u09a8\u09cd\u09a6\u09a8! \u09a1\u09be\u09df\u09be\u09ac\u09c7\u099f\u09bf\u09b8\u09c7\u09b0 \u09a4\u09a5\u09cd\u09af \u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09b8\u09c7\u09ad \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                builder.setPositiveButton(
                        "\u09a0\u09bf\u0995 \u0986\u099b\u09c7",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Toast.makeText(DiabeticInfoActivity.this, "\u09a6\u09c1\u0983\u0996\u09bf\u09a4, \u09a1\u09be\u09df\u09be\u09ac\u09c7\u099f\u09bf\u09b8\u09c7\u09b0 \u09a4\u09a5\u09cd\u09af \u09b8\u09c7\u09ad \u09b9\u09df \u09a8\u09be\u0987\u0964 \u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964", Toast.LENGTH_LONG).show();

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
