/*
 * Lists blood requests near the user's stored location and lets the user answer one by calling the
 * requester or sending them a notification. onCreate either shows the intent's "message" in a
 * non-cancelable dialog whose button runs Result, or runs Result at once; the refresh button also
 * runs Result. Result checks connectivity and a stored password, then either starts
 * PhoneVerificationClass or copies the location and donor details from preferences into fields and
 * starts FetchRequest. FetchRequest fills the grid, and a click on a row's agreedBtn offers
 * dialing the sender or running NotifyUser. The string fields pass values from the UI thread into
 * the background tasks, and both tasks share mProgressDialog.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterGetHistory;
import bd.com.axon.amardoctor.model.BloodData;
import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.BloodDataViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import sr.appointment.R;

public class BloodGetHistoryActivity extends BaseAppCompatActivity {
    /**
     * Replaced by whichever task starts last; onDestroy cancels whichever one is still showing.
     */
    private ProgressDialog mProgressDialog;
    private GridView gridView;
    private ConnectivityManager cm;
    private SharedPreferences sharedpreferences;
    /**
     * These are set on the main thread before the task that reads them is executed, so each
     * background step sees the values current at that moment.
     */
    private String userLat, userLon, regId, applicationId, donor, donor_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_get_send_history);
        Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keys read from this store are password, userLat, userLon, userPhone and userName.
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        gridView = findViewById(R.id.gridview);
        Button refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Result();
            }
        });
        if (message != null) {
            AlertDialog.Builder branchDialog = new AlertDialog.Builder(this);
            branchDialog.setMessage(message);
            // Non-cancelable, so the list loads only when the dialog's button or the refresh
            // button is pressed.
            branchDialog.setCancelable(false);
            branchDialog.setPositiveButton("বিস্তারিত দেখুন", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Result();
                }
            });
            AlertDialog dialogRefer = branchDialog.create();
            dialogRefer.show();
        } else {
            Result();
        }
    }

    private void Result() {
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        // Offline, only a long toast is shown; the grid keeps whatever it showed before.
        if (!isConnected) {
            Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট অন করে রিফ্রেশ বাটুন চাপুন!", Toast.LENGTH_LONG).show();
        } else {
            String userPassword = sharedpreferences.getString("password", "");
            if (userPassword.equals("")) {
                // With no stored password, verification is started instead of a fetch, and nothing
                // is loaded on this path.
                new PhoneVerificationClass(this);
            } else {
                userLat = sharedpreferences.getString("userLat", "");
                userLon = sharedpreferences.getString("userLon", "");
                donor = sharedpreferences.getString("userPhone", "");
                donor_name = sharedpreferences.getString("userName", "");
                // Location and donor details are read fresh on each call, so changes in
                // preferences apply to the next fetch.
                new FetchRequest().execute();
            }
        }
    }

    /**
     * Keeps the order of datas, so grid position n matches data[n]; null or empty input yields an
     * empty list.
     */
    private ArrayList<BloodDataViewModel> createViewModel(BloodData[] datas) {
        ArrayList<BloodDataViewModel> result = new ArrayList<>();

        if (datas != null && datas.length > 0) {
            for (BloodData data : datas) {
                result.add(new BloodDataViewModel(data));
            }
        }
        return result;
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchRequest extends AsyncTask<Void, Void, BloodData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gridView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(BloodGetHistoryActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected BloodData[] doInBackground(Void... params) {
            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/portal");
            try {
                // Lat and lon are sent as the stored strings without parsing or checking.
                String result = remoteDataFetcher.fetch("blood/bloodGetHistory.php", "lat", userLat, "lon", userLon);
                Gson gson = new Gson();
                return gson.fromJson(result, BloodData[].class);
            } catch (Exception ex) {
                Log.e("FetchBP", ex.getMessage(), ex);
                // Null tells onPostExecute the request failed, which it handles like an empty
                // result.
                return null;
            }
        }

        @Override
        protected void onPostExecute(final BloodData[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            if (data != null && data.length > 0) {
                gridView.setVisibility(View.VISIBLE);
                CustomAdapterGetHistory adapter = new CustomAdapterGetHistory(BloodGetHistoryActivity.this, createViewModel(data));
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reacts only when the clicked view has id agreedBtn, the row's button.
                        long viewId = view.getId();
                        // Position indexes the parsed array directly, relying on the adapter
                        // keeping the array's order.
                        final BloodData userData = data[position];
                        if (viewId == R.id.agreedBtn) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BloodGetHistoryActivity.this);
                            alertDialogBuilder.setMessage("রক্তগ্রহীতাকে কিভাবে জানাবেন?");
                            alertDialogBuilder.setPositiveButton("ফোন করুন", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent in = new Intent(Intent.ACTION_DIAL);
                                    // The sender value is used as the phone number, so the dialer
                                    // opens with it filled in.
                                    in.setData(Uri.parse("tel:" + userData.getSender()));
                                    startActivity(in);
                                }
                            });
                            alertDialogBuilder.setNegativeButton("নোটিফাই করুন", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both values are copied into fields before NotifyUser runs,
                                    // because the task reads fields rather than parameters; for
                                    // example an id of 57 is sent as "57".
                                    regId = userData.getReg_id();
                                    applicationId = String.valueOf(userData.getId());
                                    new NotifyUser().execute();
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                });
            } else if (!isFinishing()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BloodGetHistoryActivity.this);
                alertDialogBuilder.setMessage("দুঃখিত, কোন তথ্য পাওয়া যায়নি।");
                alertDialogBuilder.setPositiveButton("Ok", null);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class NotifyUser extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the reference left by FetchRequest, whose dialog was already dismissed in
            // its onPostExecute.
            mProgressDialog = new ProgressDialog(BloodGetHistoryActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/portal");
            try {
                // Arguments after the path are name/value pairs, combining the chosen row's reg_id
                // and id with the donor's stored phone and name.
                String result = remoteDataFetcher.fetch("blood/bloodAccept.php", "source", "2018318040", "reg_id", regId, "donor", donor, "donor_name", donor_name, "application_id", applicationId);

                // The raw response is logged at error level.
                Log.e("Update", result);

                return result;
            } catch (Exception ex) {
                Log.e("Update", ex.getMessage(), ex);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            // Success is judged only by the raw text containing "message_id", without parsing it;
            // null from a failed request or an empty reply counts as failure.
            if (result != null && !result.isEmpty()&& result.contains("message_id")) {
                if (!isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BloodGetHistoryActivity.this);
                    // Non-cancelable, so the confirmation must be acknowledged with its button.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("আপনার নোটিফিকেশন সফল হয়েছে। রক্ত প্রার্থী আপনার সাথে ফোনে যোগাযোগ করবেন।");
                    alertDialogBuilder.setPositiveButton("ঠিক আছে", null);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } else {
                // Any other response shows a long failure toast, and the list stays as it was so
                // the user can try again.
                Toast.makeText(BloodGetHistoryActivity.this, "দুঃখিত, নোটিফিকেশন আপডেট সফল হয় নাই। দয়া করে আবার চেষ্টা করুন।", Toast.LENGTH_LONG).show();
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
