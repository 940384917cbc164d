/*
 * Lists the questions the current user has sent, looked up by the stored email or, failing that,
 * the phone. onCreate shows the optional "message" extra in a dialog that cannot be dismissed
 * without its button, which then calls Result; without the extra, Result runs at once, and the
 * refresh button calls it again. Result either reports no network, hands over to
 * PhoneVerificationClass when no password is stored, or starts FetchRequest, which parses
 * Questions JSON and binds view models to the grid. Clicks reported with the answer button's id
 * open QuestionDetailActivity with the chat id and status as strings.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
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
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterQuestionSentHistory;
import bd.com.axon.amardoctor.model.Questions;
import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.QuestionViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import sr.appointment.R;

/**
 * Lists the questions this user has sent. The answer button of a row opens QuestionDetailActivity
 * for that chat.
 */
public class QuestionSendHistoryActivity extends BaseAppCompatActivity {
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Replaced by each fetch and cancelled in onDestroy if still showing.
     */
    private ProgressDialog mProgressDialog;
    private GridView gridView;
    /**
     * Resolved in Result just before each fetch and read by the background task.
     */
    private String sender;
    private ConnectivityManager cm;
    private SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_send_get_history);

        Intent intent = getIntent();
        String alert = intent.getStringExtra("message");

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        gridView = (GridView) findViewById(R.id.gridview);

        Button refresh = (Button) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reruns all checks, so after turning the network on the user can load the list
                // without reopening the screen.
                Result();
            }
        });

        //-----show the message passed in the intent before loading the list-----//
        if (alert != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionSendHistoryActivity.this);
            builder.setMessage(alert);
            // The list is loaded only after the user presses the button, since the dialog cannot
            // be dismissed any other way.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "সব প্রশ্নোত্তর",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Result();
                        }
                    });

            AlertDialog alert11 = builder.create();
            alert11.show();
        } else
            Result();
    }

    /**
     * Each call decides afresh: offline hides the grid and shows a toast, an empty or missing
     * password starts phone verification without fetching, and otherwise the sender is resolved
     * and a new FetchRequest runs.
     */
    private void Result() {
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
            gridView.setVisibility(View.GONE);
        } else if (sharedpreferences.getString("password", "").equals("")){
            // The object is only constructed here; no reference to it is kept.
            new PhoneVerificationClass(QuestionSendHistoryActivity.this);
        } else {
            sender = sharedpreferences.getString("userEmail", "");
            if (sender.isEmpty()) {
                sender = sharedpreferences.getString("userPhone", "");
            }
            FetchRequest fetchRequest = new FetchRequest();
            fetchRequest.execute();
        }
    }

    /**
     * Wraps each Questions in order; null or empty input gives an empty list, never null.
     */
    @NonNull
    private ArrayList<QuestionViewModel> createViewModel(Questions[] data) {
        ArrayList<QuestionViewModel> models = new ArrayList<>();
        if (data != null && data.length > 0) {
            for (Questions qn : data) {
                QuestionViewModel model = new QuestionViewModel(qn);
                models.add(model);
            }
        }
        return models;
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchRequest extends AsyncTask<Void, Void, Questions[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            gridView.setVisibility(View.GONE);

            mProgressDialog = new ProgressDialog(QuestionSendHistoryActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Questions[] doInBackground(Void... voids) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.clinic-app.example/api");
            try {
                // The sender is sent as the only parameter, so the list depends on the email or
                // phone found in Result.
                String response = fetcher.fetch("appchat/question-send-history.php", "sender", sender);
                Gson gson = new Gson();
                return gson.fromJson(response, Questions[].class);
            } catch (Exception e) {
                Log.e("FetchBP", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Questions[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;

            mProgressDialog.dismiss();

            // Null from a failed fetch and an empty array are treated alike and show the "no
            // questions" dialog.
            if (data != null && data.length > 0) {
                gridView.setVisibility(View.VISIBLE);

                CustomAdapterQuestionSentHistory customAdapter = new CustomAdapterQuestionSentHistory(QuestionSendHistoryActivity.this, createViewModel(data));
                gridView.setAdapter(customAdapter);

                // Set again on every successful fetch; the listener captures this fetch's data
                // array, so position indexes the rows just bound.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only a click reported with the answer button's id opens a thread. Other
                        // views do nothing.
                        long viewId = view.getId();
                        Questions que = data[position];

                        if (viewId == R.id.answerBtn) {
                            Intent intent = new Intent(QuestionSendHistoryActivity.this, QuestionDetailActivity.class);
                            // Both values go out as strings because QuestionDetailActivity reads
                            // them with getStringExtra; a status of "1" there blocks replying.
                            intent.putExtra("chat_id", String.valueOf(que.getId()));
                            intent.putExtra("status", String.valueOf(que.getStatus()));
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Unlike the detail screen, Ok here keeps the screen open so the user can refresh.
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(QuestionSendHistoryActivity.this);
                    builder1.setMessage("দুঃখিত, কোন প্রশ্ন পাওয়া যায়নি।");
                    builder1.setPositiveButton("Ok", null);
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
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
