/*
 * Shows the blood requests sent from the user's stored phone number, and lets the user close or
 * reopen a request or call the donors who answered it. onCreate either shows a donor message
 * passed in the intent, with a dial option, or calls Result directly. Result checks the network,
 * the stored password and the stored phone before starting FetchRequest, which fills the grid.
 * Grid clicks store the request id and target status in fields that StatusUpdate and
 * FetchDonorList then read on their background threads. Each task replaces the shared progress
 * dialog, which onDestroy cancels if it is still showing.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterSentHistory;
import bd.com.axon.amardoctor.model.BloodData;
import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.BloodDataViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

public class BloodSendHistoryActivity extends BaseAppCompatActivity {

    /**
     * Stays hidden until a fetch returns at least one request, and is hidden again while offline
     * or loading.
     */
    private GridView gridView;
    /**
     * Each task's onPreExecute creates a new dialog here, so onPostExecute and onDestroy only
     * reach the most recently created one.
     */
    private ProgressDialog mProgressDialog;
    private ConnectivityManager cm;
    /**
     * Phone number read from preferences in Result and sent to the server as the "sender"
     * parameter; it is assigned only once the empty check has passed.
     */
    private String sender;
    private SharedPreferences sharedpreferences;
    /**
     * Id of the request last clicked in the grid, read by StatusUpdate or FetchDonorList when they
     * run.
     */
    private String appID;
    /**
     * Target status for StatusUpdate, always the opposite of the clicked request's current one:
     * "1" when it is 0, otherwise "0".
     */
    private String status;
    /**
     * Built in the same loop as the dialog's name list, so index i here is the phone of the donor
     * shown at row i.
     */
    private List<String> donorPhoneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_get_send_history);

        // Kept so Result can check connectivity again on every refresh.
        cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        gridView = (GridView) findViewById(R.id.gridview);

        Button resultBtn = (Button)findViewById(R.id.refresh);
        resultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Result(); }
        });

        // When this extra is present, the list is not loaded until the user picks the negative
        // button; choosing the dial button leaves the list unloaded until refresh is pressed.
        final String text = getIntent().getStringExtra("message");
        if(text != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(BloodSendHistoryActivity.this);
            builder.setTitle("আগ্রহী রক্তদাতা");

            builder.setMessage(text);

            builder.setCancelable(false);
            builder.setNegativeButton("সকল রক্তদাতা", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Result();
                }
            });

            builder.setPositiveButton("রক্তদাতাকে ফোন করুন", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The phone number is the last " - " separated part of the message
                    String[] parts = text.split(" - ");
                    // For a message "A - B - C" this gives "C". A message with no " - " yields a
                    // one-element array, so the whole text is dialed.
                    String num = parts[parts.length - 1];
                    Intent in = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    in.setData(Uri.parse("tel:"+num));
                    startActivity(in);
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
        else{
            Result();
        }

    }

    /**
     * Runs three checks in order (connection, saved password, saved phone), and any failing check
     * returns before the fetch starts. It is reached from the refresh button, from the donor
     * message dialog and from onCreate.
     */
    private void Result(){
        boolean isConnected = true;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        if(networkInfo == null || !networkInfo.isConnectedOrConnecting())
            isConnected = false;
        if(!isConnected){
            Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
            gridView.setVisibility(View.GONE);
            return;
        }

        String userPassword = sharedpreferences.getString("password", "");
        // An empty password leads to constructing PhoneVerificationClass with this activity, and
        // no fetch is started.
        if(userPassword.equals("")){
            new PhoneVerificationClass(BloodSendHistoryActivity.this);
            return;
        }

        sender = sharedpreferences.getString("userPhone", "");
        // The dialog can open UserProfileActivity, but this activity stays alive and only onCreate
        // calls Result, so the list loads after returning only when refresh is pressed.
        if(sender.isEmpty()){
            AlertDialog.Builder builder = new AlertDialog.Builder(BloodSendHistoryActivity.this);
            builder.setMessage("দয়া করে আপনার প্রোফাইলে মোবাইল নাম্বার যুক্ত করুন।");
            builder.setCancelable(false);
            builder.setPositiveButton("মোবাইল নাম্বার যুক্ত করুন", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(BloodSendHistoryActivity.this, UserProfileActivity.class);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("ফিরে যান", null);
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        new FetchRequest().execute();
    }

    /**
     * Inner, non-static class so it can reach the activity's fields and views; the annotation
     * silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchRequest extends AsyncTask<Void, Void, BloodData[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gridView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(BloodSendHistoryActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected BloodData[] doInBackground(Void... params) {
            RemoteDataFetcher retriever = RemoteDataFetcher.getInstance("https://www.clinic-portal.example/app");
            try {
                // Sends the stored phone as the "sender" key to the send-history script.
                String json = retriever.fetch("blood/bloodSendHistory.php", "sender", sender);
                // Gson turns the JSON array into BloodData[]; a network or parse exception is
                // logged and gives null, which onPostExecute handles like an empty result.
                return new Gson().fromJson(json, BloodData[].class);
            } catch (Exception e) {
                Log.e("FetchBP", e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(final BloodData[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;

            mProgressDialog.dismiss();

            // Both null and an empty array lead to the "no data" dialog below.
            if (data != null && data.length > 0) {
                gridView.setVisibility(View.VISIBLE);
                // createViewModel keeps the order of data, so the grid's positions match
                // data[position] in the click handler.
                CustomAdapterSentHistory gridAdapter = new CustomAdapterSentHistory(BloodSendHistoryActivity.this, createViewModel(data));
                gridView.setAdapter(gridAdapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The click is routed by the id of the view passed in. Clicks whose view
                        // is neither statusBtn nor donorBtn do nothing.
                        long viewID = v.getId();
                        final BloodData bloodData = data[position];
                        if(viewID == R.id.statusBtn) {
                            // appID and status are set before the dialog shows; StatusUpdate reads
                            // them only once the positive button is pressed.
                            appID = String.valueOf(bloodData.getId());
                            AlertDialog.Builder builder = new AlertDialog.Builder(BloodSendHistoryActivity.this);
                            builder.setCancelable(false);
                            // Example: a request with status 0 (open) asks whether to close it and
                            // sets status to "1"; status 1 asks whether to reopen and sets "0".
                            if(bloodData.getStatus() == 0) {
                                builder.setMessage("এই অনুরোধটি চালু আছে। আপনি কি বন্ধ করতে চান?");
                                status = "1";
                            }
                            else {
                                builder.setMessage("এই অনুরোধটি সম্পন্ন হয়েছে। আপনি কি আবার চালু করতে চান?");
                                status = "0";
                            }

                            builder.setPositiveButton("স্ট্যাটাস আপডেট করুন", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    new StatusUpdate().execute();
                                }
                            });
                            builder.setNegativeButton("ফিরে যান", null);
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        else if(viewID == R.id.donorBtn){
                            // For requests with status 1 no donor list is fetched; an information
                            // dialog is shown instead.
                            if(bloodData.getStatus() == 1){
                                AlertDialog.Builder builder = new AlertDialog.Builder(BloodSendHistoryActivity.this);
                                builder.setMessage("রক্তদাতা পাওয়া গেছে, এমন অনুরোধের ক্ষেত্রে রক্তদাতার তালিকা দেখা যাবে না।");
                                builder.setPositiveButton("ঠিক আছে", null);
                                builder.setCancelable(false);
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            else{
                                // Set just before FetchDonorList starts, since its background call
                                // sends this id.
                                appID = String.valueOf(bloodData.getId());
                                new FetchDonorList().execute();
                            }
                        }
                    }
                });
            }
            else {
                // Skips the dialog when the activity is already finishing, where showing a window
                // would fail.
                if(!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BloodSendHistoryActivity.this);
                    builder.setMessage("দুঃখিত, কোন তথ্য পাওয়া যায়নি।");
                    builder.setPositiveButton("Ok", null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }

    /**
     * Posts appID and status to the status-update script and reloads the screen on success.
     */
    @SuppressLint("StaticFieldLeak")
    private class StatusUpdate extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(BloodSendHistoryActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            RemoteDataFetcher retriever = RemoteDataFetcher.getInstance("https://www.clinic-portal.example/app");
            try {
                // The raw response text is returned; onPostExecute decides success from its
                // content.
                return retriever.fetch("blood/bloodStatusUpdate.php", "app_id", appID, "status", status);
            } catch (Exception e) {
                Log.e("FetchBP", e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            // Success is recognized only by the substring "updateOk" anywhere in the response;
            // null from a failed call or any other text gives the failure toast.
            if(response != null && response.contains("updateOk")){
                Toast.makeText(BloodSendHistoryActivity.this, "অভিনন্দন! স্ট্যাটাস আপডেট সফল হয়েছে", Toast.LENGTH_LONG).show();
                // Restart the activity to reload the list
                Intent intent = getIntent();
                // The donor message was shown already; the restart only reloads the list.
                intent.removeExtra("message");
                // finish followed by startActivity with the same intent relaunches the screen, and
                // onCreate then calls Result again because the message extra has been removed.
                finish();
                startActivity(intent);
            }
            else{
                Toast.makeText(BloodSendHistoryActivity.this, "দুঃখিত, স্ট্যাটাস আপডেট সফল হয় নাই। দয়া করে আবার চেষ্টা করুন।", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Wraps each BloodData in a view model in the same order; null or empty input gives an empty
     * list.
     */
    private ArrayList<BloodDataViewModel> createViewModel(BloodData[] data) {
        ArrayList<BloodDataViewModel> result = new ArrayList<BloodDataViewModel>();

        if (data != null && data.length > 0) {
            for (BloodData item: data) {
                result.add(new BloodDataViewModel(item));
            }
        }

        return result;
    }

    private void ShowDonorList(List<String> donors){
        // The array order is the donors list order, which the click handler relies on to index
        // donorPhoneList.
        final String[] donorList = donors.toArray(new String[0]);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BloodSendHistoryActivity.this);
        dialogBuilder.setItems(donorList, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int position) {
                Intent in = new Intent(Intent.ACTION_DIAL);
                // position is the clicked row, which lines up with donorPhoneList because both
                // lists were filled in one loop.
                in.setData(Uri.parse("tel:"+donorPhoneList.get(position)));
                startActivity(in);
            }
        });

        dialogBuilder.setPositiveButton("ফিরে যান", null);
        dialogBuilder.setCancelable(false);

        // A custom title view is used so the hint text can be centered, sized and colored.
        TextView textView = new TextView(this);
        textView.setText("ফোন করতে রক্তদাতার নামের উপর ক্লিক করুন");
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(15);
        textView.setTextColor(Color.BLACK);
        dialogBuilder.setCustomTitle(textView);
        dialogBuilder.create().show();
    }

    /**
     * Fetches the donors who answered the request in appID and shows them in a dialog with one row
     * per donor.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchDonorList extends AsyncTask<Void, Void, BloodData[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(BloodSendHistoryActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected BloodData[] doInBackground(Void... params) {
            RemoteDataFetcher retriever = RemoteDataFetcher.getInstance("https://www.clinic-portal.example/app");
            try {
                // Sends the clicked request's id as "app_id" to the donor-list script.
                String json = retriever.fetch("blood/bloodDonorList.php", "app_id", appID);
                return new Gson().fromJson(json, BloodData[].class);
            } catch (Exception e) {
                Log.e("FetchBP", e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(final BloodData[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();

            if (data != null && data.length > 0) {
                // On a finishing activity nothing is shown, not even the toast below.
                if(!isFinishing()) {
                    List<String> donors = new ArrayList<>();
                    donorPhoneList = new ArrayList<>();

                    for(BloodData bloodData: data){
                        // Each row reads "name - phone"; for a donor named "A" with phone "B" it
                        // shows "A - B".
                        donors.add(String.format("%s - %s", bloodData.getDonor_name(), bloodData.getDonor()));
                        donorPhoneList.add(bloodData.getDonor());
                    }

                    ShowDonorList(donors);
                }
            }
            else {
                // Shown for a failed call (null) as well as for an empty list.
                Toast.makeText(BloodSendHistoryActivity.this, "দুঃখিত, কোন রক্তদাতা পাওয়া যায় নাই।", Toast.LENGTH_LONG).show();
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
