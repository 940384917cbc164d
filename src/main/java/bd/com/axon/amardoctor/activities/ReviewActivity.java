/*
 * Shows the reviews stored for one customer and lets a user add a rating and review for it.
 * onCreate reads the customer id, name and type from the launching intent and starts FetchReview,
 * whose JSON answer becomes ReviewViewModel rows in the list. ReviewView and SendReview take a
 * View argument as click handlers: the first either starts phone verification or flips from the
 * list to the form held in r2, and the second checks the form and runs SendReviewTask. Both tasks
 * share mProgressDialog, which onDestroy cancels if it is still showing.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterReview;
import bd.com.axon.amardoctor.model.Doctor;
import bd.com.axon.amardoctor.model.Review;
import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.ReviewViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import sr.appointment.R;

public class ReviewActivity extends BaseAppCompatActivity {

    NetworkInfo activeNetwork;
    private ListView listView;
    private RelativeLayout r2;
    private EditText detail,reason;
    private TextView name;
    private Intent  intent;
    /**
     * Holds the dialog of whichever task started last: each task's onPreExecute replaces it, and
     * that task's onPostExecute dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private ConnectivityManager cm;
    String forecastJsonStr = null;
    /**
     * Set once in onCreate from the intent and sent with both requests; it is null if the intent
     * lacks the extra.
     */
    private String customerId;
    private String customerName;
    private String customerType;
    /**
     * The rating as whole-number text, written by SendReview just before SendReviewTask reads it.
     */
    private String ratingTxt;
    /**
     * Read from preferences on each SendReview call; a missing key gives "".
     */
    private String userId, userName;
    Doctor doctor;
    String address, service, district,ser_in;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviews);

        sharedpreferences = getSharedPreferences("sharedpreferences",Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        intent = new Intent(this, WebShowActivity.class);
        listView = (ListView) this.findViewById(R.id.gridview);
        r2 = (RelativeLayout) this.findViewById(R.id.r2);
        name = (TextView) this.findViewById(R.id.titile);
        reason = (EditText) this.findViewById(R.id.reason);
        detail = (EditText) this.findViewById(R.id.detail);

        customerId = getIntent().getStringExtra("customerId");
        customerName = getIntent().getStringExtra("customerName");
        customerType = getIntent().getStringExtra("customerType");

        name.setText(customerName);
        new FetchReview().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchReview extends AsyncTask<Void, Void, Review[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden under the progress dialog until results arrive.
            listView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(ReviewActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Review[] doInBackground(Void... params) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/ad");
            try {
                // The query sends a fixed source value and the customer id. Any exception from the
                // fetch or the parsing is logged and turned into null, which onPostExecute treats
                // the same as an empty result.
                String response = fetcher.fetch("client/reviews",
                        "source", "2018318040",
                        "customerId", customerId);
                return new Gson().fromJson(response, Review[].class);
            } catch (Exception e) {
                Log.e("FetchReview", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Review[] result) {
            super.onPostExecute(result);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;

            mProgressDialog.dismiss();
            // Success needs a non-null, non-empty array, so a JSON "[]" and a failed request both
            // lead to the alert.
            if (result != null && result.length > 0) {
                listView.setVisibility(View.VISIBLE);
                CustomAdapterReview adapter = new CustomAdapterReview(ReviewActivity.this, createViewModel(result));
                listView.setAdapter(adapter);

            } else {
                // The check keeps the dialog from being shown on a window that is already closing.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ReviewActivity.this);
                    builder.setMessage("দুঃখিত, কোন রিভিউ পাওয়া যায়নি।");
                    builder.setPositiveButton("Ok", null);
                    builder.setCancelable(false);
                    builder.create().show();
                }
            }
        }
    }
    /**
     * Wraps each review in a ReviewViewModel and keeps their order, so 3 reviews give 3 rows. Null
     * or empty input gives an empty list, not null.
     */
    private ArrayList<ReviewViewModel> createViewModel(Review[] arrRev) {
        ArrayList<ReviewViewModel> viewModels = new ArrayList<>();
        if (arrRev != null && arrRev.length > 0) {
            for (Review review : arrRev) {
                viewModels.add(new ReviewViewModel(review));
            }
        }
        return viewModels;
    }

     public void ReviewView(View view) {
         // A missing password key reads as "", so a user who never stored one is sent to phone
         // verification instead of the form.
         String storedPass = sharedpreferences.getString("password", "");

         if (storedPass.isEmpty()) {
             // The verification object is created and not kept, and the review form stays hidden.
             new PhoneVerificationClass(ReviewActivity.this);
         } else {
             ToogleView();
         }
    }

    public void SendReview(View view) {
        userId = sharedpreferences.getString("userId", "");
        userName = sharedpreferences.getString("userName", "");
        Log.e("UserId", ""+userId);
        RatingBar ratingStar = ((RatingBar) this.findViewById(R.id.ratingBar));
        // The cast drops the fraction, so 3.5 stars sends "3" and 0.5 stars sends "0".
        int ratingNum = (int) ratingStar.getRating();
        ratingTxt = String.format("%s", ratingNum);
        // equalsIgnoreCase("") matches only empty text, so input made of spaces passes. The reason
        // field is checked first, so when both fields are empty only that field shows an error.
        if(reason.getText().toString().equalsIgnoreCase("")){
            reason.setError("খালি রাখা যাবে না");
        }else if(detail.getText().toString().equalsIgnoreCase("")){
            detail.setError("খালি রাখা যাবে না");
        }else {
            new SendReviewTask().execute();
        }

    }
     private void ToogleView() {
         // isShown is true only when the view and all its ancestors are visible. Each view flips
         // on its own: starting with the list visible and the form gone, one call shows the form
         // and hides the list, and a second call restores them.
         r2.setVisibility(r2.isShown() ? View.GONE : View.VISIBLE);
         listView.setVisibility(listView.isShown() ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("StaticFieldLeak")
    private class SendReviewTask extends AsyncTask<Void, Void, Review[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ReviewActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Review[] doInBackground(Void... params) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/ad");
            try {
                // Sends the user, customer, form text and rating in one request. The EditText
                // contents are read here on the background thread, at the moment the task runs.
                String response = fetcher.fetch("client/review/add",
                        "source", "2018318040",
                        "userId", userId,
                        "userName", userName,
                        "customerId", customerId,
                        "customerType", customerType,
                        "reason", reason.getText().toString(),
                        "rating", ratingTxt,
                        "detail", detail.getText().toString());

                return new Gson().fromJson(response, Review[].class);
            } catch (Exception e) {
                Log.e("SendReview", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Review[] result) {
            super.onPostExecute(result);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;

            mProgressDialog.dismiss();
            // Any non-empty array counts as success; a null from a failure or an empty array shows
            // the toast instead.
            if (result != null && result.length > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ReviewActivity.this);
                builder.setMessage("আপনার রেটিং ও রিভিউ সফল হয়েছে। আপনার মূল্যবান মতামতের জন্য অসংখ্য ধন্যবাদ।");
                builder.setPositiveButton("ঠিক আছে", null);
                AlertDialog alert = builder.create();
                alert.show();
                // Returns from the form to the list, which still holds the reviews loaded in
                // onCreate because nothing fetches them again.
                ToogleView();
            } else {
                Toast.makeText(ReviewActivity.this, "দুঃখিত, রিভিউ ব্যর্থ হয়েছে!", Toast.LENGTH_LONG).show();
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
