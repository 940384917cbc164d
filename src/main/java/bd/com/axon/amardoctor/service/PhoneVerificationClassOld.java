/*
 * Runs a phone-number login dialog. The user first asks the server to send a code, then submits
 * phone, name and that code for verification. Constructing the object shows the dialog at once.
 * Each button validates the fields, checks connectivity and starts one of two AsyncTasks, which
 * post form data through RemoteDataFetcher and parse the JSON reply with Gson. The dialog method,
 * both buttons and both tasks share the view fields, the progress dialog and the shared
 * preferences, and every failure path rebuilds the dialog by calling ShowAlertDialogForLogIn
 * again.
 */
package bd.com.axon.amardoctor.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.activities.UserProfileActivity;
import bd.com.axon.amardoctor.model.Login;
import bd.com.axon.amardoctor.model.Person;

import com.google.gson.Gson;

import sr.appointment.R;

/**
 * Callers use it only by constructing it, since the constructor is its only public member and
 * opens the dialog itself.
 */
public class PhoneVerificationClassOld {

    /**
     * Read again from the connectivity service on each button press, so a network that drops after
     * construction is still caught.
     */
    private NetworkInfo activeNetwork;
    private final ConnectivityManager cm;

    /**
     * Shared by both tasks: each onPreExecute replaces it and the matching onPostExecute dismisses
     * it.
     */
    private ProgressDialog mProgressDialog;

    private final Context mContext;
    /**
     * Rebound to the newest dialog's widgets on every call to ShowAlertDialogForLogIn, so the
     * tasks read whichever dialog was built last.
     */
    private EditText phone;
    private EditText veriCode;
    private TextView name;
    private final SharedPreferences sharedpreferences;
    /**
     * One editor is reused for every write, and values are stored only when commit is called.
     */
    private final SharedPreferences.Editor editor;

    /**
     * Needs an Activity context for anything to appear, because the dialog is shown only when the
     * context is an Activity that is not finishing.
     */
    public PhoneVerificationClassOld(Context context) {
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mContext = context;
        sharedpreferences = mContext.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        ShowAlertDialogForLogIn();
    }

    /**
     * Builds and shows a fresh dialog on each call. Only phone and name are prefilled, from the
     * userPhone and userName keys, so the code box always starts empty. With nothing saved, both
     * fields start as empty strings.
     */
    private void ShowAlertDialogForLogIn() {
        String savedPhone = sharedpreferences.getString("userPhone", "");
        String savedName = sharedpreferences.getString("userName", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View v = LayoutInflater.from(mContext).inflate(R.layout.dialog, null);
        phone = v.findViewById(R.id.phone);
        phone.setText(savedPhone);
        name = v.findViewById(R.id.titile);
        name.setText(savedName);
        veriCode = v.findViewById(R.id.code);
        builder.setView(v);
        builder.setPositiveButton("ভেরিফাই করুন", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checks run in order: the first one that fails shows its message and reopens the
                // dialog, and later checks are skipped. The prefix check trims, but the length
                // check uses the raw text, so 01712345678 passes with 11 characters while the same
                // number with a trailing space has 12 and fails.
                if(!phone.getText().toString().trim().startsWith("0")) {
                    Toast.makeText(mContext, "দুঃখিত, 0 দিয়ে নাম্বার শুরু হবে!", Toast.LENGTH_LONG).show();
                    // Reopening rebuilds the dialog from saved preferences, so phone text typed
                    // here that was never saved by the code button is replaced by the stored
                    // number.
                    ShowAlertDialogForLogIn();
                }
                else if(phone.getText().toString().length() != 11) {
                    Toast.makeText(mContext, "দুঃখিত, ১১ ডিজিট দিতে হবে!", Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                }
                else if(name.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(mContext, "দুঃখিত, আপনার নাম দিতেই হবে!", Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                }
                else if(veriCode.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(mContext, "দুঃখিত, ভেরিফিকেশন কোড দিতেই হবে!", Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                }
                else {
                    //first check network
                    activeNetwork = cm.getActiveNetworkInfo();
                    // A null active network means no connection at all. A network that is still
                    // connecting counts as connected, so the request may fail later and reach the
                    // task as a null result.
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();
                    if(!isConnected) {
                        Toast.makeText(mContext, "দয়া করে ইন্টারনেট চালু করে আবার চেষ্টা করুন।", Toast.LENGTH_LONG).show();
                        ShowAlertDialogForLogIn();
                    }
                    else {
                        new FetchVerify().execute();
                    }
                }
            }
        });

        builder.setNegativeButton("কোড নিন", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!phone.getText().toString().trim().startsWith("0")) {
                    Toast.makeText(mContext, "দুঃখিত, 0 দিয়ে নাম্বার শুরু হবে!", Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                }
                else if(phone.getText().toString().length() != 11) {
                    Toast.makeText(mContext, "দুঃখিত, ১১ ডিজিট দিতে হবে!", Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                }
                else {
                    // Saved before the network check so that any reopened dialog, after a failure
                    // or after the code request, shows the same phone and name.
                    editor.putString("userPhone", phone.getText().toString());
                    editor.putString("userName", name.getText().toString());
                    editor.commit();
                    //first check network
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();
                    if(!isConnected) {
                        Toast.makeText(mContext, "দয়া করে ইন্টারনেট চালু করে আবার চেষ্টা করুন।", Toast.LENGTH_LONG).show();
                        ShowAlertDialogForLogIn();
                    }
                    else {
                        new FetchCode().execute();
                    }
                }
            }
        });
        TextView textView = new TextView(mContext);
        textView.setText("মোবাইল নাম্বার যাচাই");
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        builder.setCustomTitle(textView);
        AlertDialog dialog = builder.create();
        // Showing is skipped for a non-Activity or finishing Activity context. The listener below
        // is still attached to the views of the unshown dialog.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            dialog.show();
        }
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live hints only: a missing leading 0 or more than 11 characters sets an error,
                // but a number that is too short is not flagged until a button press checks the
                // exact length.
                if(!phone.getText().toString().trim().startsWith("0")) {
                    phone.setError("0 দিয়ে নাম্বার শুরু হবে!");
                }
                else if(phone.getText().toString().length() > 11) {
                    phone.setError("১১ ডিজিট দিতে হবে!");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs the full text after every edit at error level.
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchVerify extends AsyncTask<Void, Void, Person[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Overwrites any earlier progress dialog reference, so onPostExecute can dismiss only
            // the latest one.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("দয়া করে অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Person[] doInBackground(Void... params) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance(
                    "https://www.booking-service.example/ad");
            try {
                // Posts the form fields source, mobilePhone, name and verifyCode. fetch returns
                // null on any network or HTTP failure, and Gson returns null for null text, so
                // both cases end up as a null result.
                String text = fetcher.fetch(
                        "client/user/verify",
                        "source", "YOUR_APP_SOURCE_ID",
                        "mobilePhone",  phone.getText().toString(),
                        "name", name.getText().toString(),
                        "verifyCode", veriCode.getText().toString());
                Gson gson = new Gson();
                return gson.fromJson(text, Person[].class);
            }catch (Exception e){
                Log.e("FetchVeriCode", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Person[] person) {
            super.onPostExecute(person);
            mProgressDialog.dismiss();

            // Success needs at least one Person. An empty array, such as [] from the server, is
            // handled as a failure just like null.
            if(person != null && person.length > 0) {
                Toast.makeText(mContext, "আপনার মোবাইল নাম্বার ভেরিফিকেশন সফল হয়েছে।", Toast.LENGTH_LONG).show();
                // The verification code itself is stored under the password key, and userId comes
                // from the first Person only. String.format with %s turns an id such as 42 into
                // the text 42.
                editor.putString("password", veriCode.getText().toString());
                editor.putString("userName", name.getText().toString());
                editor.putString("userId", String.format("%s", person[0].getPersonId()));
                editor.commit();
                // The follow-up question is asked only if the Activity is still alive, since the
                // task may finish after the user has left it.
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("আপনি কি ব্যক্তিগত তথ্য সংরক্ষণ করতে চান?");
                    builder.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, UserProfileActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    // Declining recreates the host Activity instead of opening the profile screen.
                    builder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) mContext).recreate();
                        }
                    });
                    // Not cancelable, so the user must pick either the profile screen or
                    // recreating the current Activity.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } else {
                Toast.makeText(mContext, "দুঃখিত, ভেরিফিকেশন সফল হয়নি!", Toast.LENGTH_LONG).show();
                // The rebuilt dialog again shows the saved phone and name, but the code box is
                // empty.
                ShowAlertDialogForLogIn();
            }
        }
    }



    @SuppressLint("StaticFieldLeak")
    private class FetchCode extends AsyncTask<Void, Void, Login[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("দয়া করে অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Login[] doInBackground(Void... params) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance(
                    "https://www.booking-service.example/ad");
            try {
                // Asks the server to send a new code, posting only source and mobilePhone.
                String text = fetcher.fetch(
                        "client/user/newCode",
                        "source", "YOUR_APP_SOURCE_ID",
                        "mobilePhone",  phone.getText().toString());
                Gson gson = new Gson();
                return gson.fromJson(text, Login[].class);
            }catch (Exception e){
                Log.e("FetchCode", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Login[] login) {
            super.onPostExecute(login);
            mProgressDialog.dismiss();
            // The dialog is reopened on every outcome so the user can type the received code. An
            // empty array counts as sent, and only a null result shows the error toast.
            ShowAlertDialogForLogIn();
            if(login == null) {
                Toast.makeText(mContext, "দুঃখিত, কোড পাঠানো যাচ্ছে না!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
