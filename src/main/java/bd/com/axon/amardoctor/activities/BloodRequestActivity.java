/*
 * Collects a blood request (blood group, hospital, district and thana, transport, required date
 * and message) and posts it to a remote endpoint. onCreate wires the spinners and buttons,
 * subscribes the device to the "blood" messaging topic, and either starts phone verification or
 * reveals the form. Choosing a district swaps the thana list, and the date picker fills the date
 * field through dateConvert. The upload button runs SendRequest, which checks connectivity, copies
 * the form into fields, validates them in a fixed order and then starts SendBloodRequest. That
 * task reads those same fields on a background thread and reports the outcome in a dialog.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sr.appointment.R;

public class BloodRequestActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "BloodRequestActivity";
    private Spinner district, thana;
    /**
     * SendRequest writes these text fields just before starting the task, and the task's
     * doInBackground reads them, so they must be filled before execute() is called.
     */
    private String disText, thanaText, dateText, transportText;
    /**
     * thanaList and thana_adapter are replaced as a pair on every district change.
     */
    private String thanaList[];
    private ArrayAdapter<String> thana_adapter;
    private SharedPreferences sharedpreferences;
    private RadioGroup radioTransportGroup;
    private EditText hospital, message;
    private EditText dateEdit;
    private String hospitalText, messageText, bloodText, userPhone;
    private ProgressDialog mProgressDialog;
    private ConnectivityManager cm;
    private String regId;
    private Spinner blood;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_request);
        // r1 is made visible only when a password is already stored in preferences.
        RelativeLayout r1 = (RelativeLayout) findViewById(R.id.r1);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        String userPassword = sharedpreferences.getString("password", "");

        // Runs on every onCreate, so the topic subscription is repeated each time the screen is
        // created.
        FirebaseMessaging.getInstance().subscribeToTopic("blood");

        Button sentBtn = (Button) findViewById(R.id.sentBtn);
        sentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BloodRequestActivity.this, BloodSendHistoryActivity.class);
                startActivity(i);
            }
        });
        Button getBtn = (Button) findViewById(R.id.getBtn);
        getBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BloodRequestActivity.this, BloodGetHistoryActivity.class);
                startActivity(i);
            }
        });

        radioTransportGroup = (RadioGroup) findViewById(R.id.radioGroup);
        Button uploadBtn = (Button) findViewById(R.id.buttonUpload);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendRequest();
            }
        });
        hospital = (EditText) findViewById(R.id.hospital);
        message = (EditText) findViewById(R.id.message);
        dateEdit = (EditText) findViewById(R.id.editText);
        ImageButton dateBtn = (ImageButton) findViewById(R.id.imageButton1);
        // The date button is the only view given the activity itself as click listener, so onClick
        // always means opening the date picker.
        dateBtn.setOnClickListener(this);
        district = (Spinner) findViewById(R.id.district);
        String[] div_arr = getResources().getStringArray(R.array.div_arr);

        ArrayAdapter<String> div_adapter = new ArrayAdapter<String>(this, R.layout.spinner_row3, div_arr);
        district.setAdapter(div_adapter);

        thana = (Spinner) findViewById(R.id.thana);

        thanaList = getResources().getStringArray(R.array.thana_list);

        thana_adapter = new ArrayAdapter<String>(this, R.layout.spinner_row3, thanaList);
        thana.setAdapter(thana_adapter);

        blood = (Spinner) findViewById(R.id.blood);
        // Index 0 is a placeholder prompt, and SendRequest rejects position 0. The other labels
        // are sent to the server exactly as written.
        String[] blood_arr = {"সিলেক্ট করুন", "A positive", "A negative", "B positive", "B negative", "O positive", "O negative", "AB positive", "AB negative"};

        ArrayAdapter<String> blood_adapter = new ArrayAdapter<String>(this, R.layout.spinner_row3, blood_arr);
        blood.setAdapter(blood_adapter);

        // Only the district spinner gets a selection listener, so the thana and blood spinners
        // keep whatever the user picks.
        district.setOnItemSelectedListener(this);

        if (userPassword.isEmpty()) {
            new PhoneVerificationClass(BloodRequestActivity.this);
        } else
            r1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // showDialog caches the dialog per id, so onCreateDialog builds the picker only once for
        // this activity instance and later calls reuse it.
        showDialog(0);
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // The picker opens on today's date. Because of the caching in showDialog, "today" is fixed
        // when the dialog is first built.
        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                datePickerListener, yy, mm, dd);
        try {
            // Setting the minimum to the current time greys out past days, so only today or later
            // can be chosen.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        } catch (Exception exc) {
            Log.e("FetchPerson", exc.getMessage(), exc);
        }
        return datePickerDialog;
    }

    private final DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // Months arrive zero-based, hence the +1, and single digits get a leading zero. For
            // example, day 5 and month index 2 build "05-03-" plus the year, which dateConvert
            // then turns into a "dd-MMM-yy" string such as "05-Mar-" plus the two-digit year.
            dateEdit.setText(dateConvert((selectedDay < 10 ? ("0" + selectedDay) : selectedDay) + "-" + ((selectedMonth + 1) < 10 ? ("0" + (selectedMonth + 1)) : (selectedMonth + 1)) + "-" + selectedYear));
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The switch keys on the view id. Only the district spinner registers this listener, so
        // only that case does anything.
        switch (parent.getId()) {
            case R.id.district:

                // Position 0 is the placeholder district and restores the default thana list.
                // Spinners also report an initial selection at layout, so this branch runs once at
                // start.
                if (parent.getSelectedItemPosition() == 0) {
                    thanaList = getResources().getStringArray(R.array.thana_list);
                    thana_adapter = new ArrayAdapter<String>(this, R.layout.spinner_row3, thanaList);
                    thana.setAdapter(thana_adapter);
                } else {
                    // the thana array resource is named after the selected district, e.g. "dhaka_thana"
                    String id_name = TextUtils.join("_", district.getSelectedItem().toString().toLowerCase().split(" ")) + "_thana";
                    // getIdentifier gives 0 when no array has that name. The lookup therefore
                    // depends on a "<district>_thana" array existing for every district entry.
                    int thanaArrayId = getResources().getIdentifier(id_name, "array", getPackageName());
                    thanaList = getResources().getStringArray(thanaArrayId);
                    thana_adapter = new ArrayAdapter<String>(this, R.layout.spinner_row3, thanaList);
                    // Installing a fresh adapter resets the thana selection to position 0, so the
                    // user must pick an area again after each district change.
                    thana.setAdapter(thana_adapter);
                }

                break;
        }


    }

    private void SendRequest() {
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Any active or connecting network counts as online. Without one, only a toast is shown
        // and no form field is read.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isConnected) {
            Toast.makeText(BloodRequestActivity.this, "দয়া করে ইন্টারনেট অন করুন!", Toast.LENGTH_LONG).show();
        } else {
            hospitalText = hospital.getText().toString();
            messageText = message.getText().toString();
            dateText = dateEdit.getText().toString();
            disText = district.getSelectedItem().toString();
            int districtPosition = district.getSelectedItemPosition();
            int thanaPosition = thana.getSelectedItemPosition();
            thanaText = thana.getSelectedItem().toString();
            bloodText = blood.getSelectedItem().toString();
            int bloodPosition = blood.getSelectedItemPosition();
            // The phone number saved in preferences is sent as the sender. It falls back to ""
            // when none is stored.
            userPhone = sharedpreferences.getString("userPhone", "");

            // Checks run in a fixed order: blood group, hospital, district, thana, transport,
            // date, message. Only the first failing check shows its toast, and the request is sent
            // only when all of them pass.
            if (bloodPosition == 0) {

                Toast.makeText(BloodRequestActivity.this, "দয়া করে রক্তের গ্রুপ সিলেক্ট করুন", Toast.LENGTH_LONG).show();

            } else if (hospitalText.isEmpty()) {

                Toast.makeText(BloodRequestActivity.this, "দয়া করে হাসপাতালের নাম লিখুন!", Toast.LENGTH_LONG).show();

            } else if (districtPosition == 0) {

                Toast.makeText(BloodRequestActivity.this, "দয়া করে রক্তগ্রহীতার জেলা সিলেক্ট করুন", Toast.LENGTH_LONG).show();

            } else if (thanaPosition == 0) {

                Toast.makeText(BloodRequestActivity.this, "দয়া করে রক্তগ্রহীতার এলাকা সিলেক্ট করুন", Toast.LENGTH_LONG).show();

            } else if (radioTransportGroup.getCheckedRadioButtonId() == -1) {
                Toast.makeText(getApplicationContext(), "দয়া করে ট্রান্সপোর্ট সিলেক্ট করুন", Toast.LENGTH_LONG).show();
            } else if (dateText.isEmpty()) {

                Toast.makeText(getApplicationContext(), "দয়া করে তারিখ সিলেক্ট করুন", Toast.LENGTH_LONG).show();

            } else if (messageText.isEmpty()) {

                Toast.makeText(BloodRequestActivity.this, "দয়া করে আপনার মেসেজটি লিখুন!", Toast.LENGTH_LONG).show();

            } else {
                // The messaging token is read at submit time and sent as reg_id with the request.
                regId = FirebaseInstanceId.getInstance().getToken();
                int selectedId = radioTransportGroup.getCheckedRadioButtonId();
                RadioButton transportButton = (RadioButton) findViewById(selectedId);
                // The server receives the visible label of the checked radio button, not its id.
                transportText = transportButton.getText().toString();
                new BloodRequestActivity.SendBloodRequest().execute();
            }
        }
    }

    /**
     * Returns "" when the input does not parse. SendRequest then sees an empty date field and
     * asks for a date again. MMM uses the default locale because no locale is passed.
     */
    private String dateConvert(String formatDate) {
        // Neither format is given a locale. The second one writes the month as a short name and
        // the year as two digits.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy"), format2 = new SimpleDateFormat("dd-MMM-yy");
        Date date = null;
        String dateStr = "";
        try {
            date = format.parse(formatDate);
            dateStr = format2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * As an inner class, the task holds the activity and reads its fields directly. onPreExecute
     * and onPostExecute run on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class SendBloodRequest extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity field so that onDestroy can cancel it if the
            // screen goes away mid-fetch.
            mProgressDialog = new ProgressDialog(BloodRequestActivity.this);
            mProgressDialog.setMessage("দয়া করে অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }


        @Override
        protected String doInBackground(Void... params) {
            RemoteDataFetcher dataFetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/api");
            try {
                // Arguments alternate between a parameter name and its value. The names are the
                // field names the endpoint receives.
                return dataFetcher.fetch("blood/bloodDemand.php", "hospital", hospitalText, "message", messageText, "district", disText, "thana", thanaText,
                        "blood", bloodText, "sender", userPhone, "reg_id", regId, "required_date", dateText, "transport", transportText);
            } catch (Exception exc) {
                Log.e("FetchPerson", exc.getMessage(), exc);
                // Any failure during the fetch becomes null, which onPostExecute treats the same
                // as a rejected request.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            if (!isFinishing())
                if (s == null || s.isEmpty() || !s.contains("message_id")) {

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(BloodRequestActivity.this);
                    builder2.setMessage("দুঃখিত, আপনার অনুরোধ সফল হয় নাই। দয়া করে আবার চেষ্টা করুন।");
                    // The failure dialog's OK only closes it, leaving the form filled in so the
                    // user can retry.
                    builder2.setPositiveButton("Ok", null);
                    AlertDialog alert2 = builder2.create();
                    alert2.show();

                } else {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(BloodRequestActivity.this);
                    builder2.setMessage("অভিনন্দন! আপনার অনুরোধ সফল হয়েছে।");
                    builder2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // After a successful request, OK closes this screen and returns to the
                            // previous one.
                            finish();
                        }
                    });
                    AlertDialog alert2 = builder2.create();
                    alert2.show();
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
