/*
 * Shows the doctors of one lab in a grid. The lab id and name come from the starting intent, and a
 * background task fetches the doctor list as JSON from a remote service, binding it through a grid
 * adapter on success. Connectivity is checked before each fetch. Without a network, or when a
 * fetch fails or returns nothing, a toast appears and a refresh button lets the user retry.
 * Tapping a grid item opens a profile dialog or starts the review screen, depending on which part
 * of the item reported the click.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomGridAdapterDrLab;
import bd.com.axon.amardoctor.model.Doctor;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.DoctorViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class DoctorLabActivity extends BaseAppCompatActivity {

    /**
     * Both are read from the starting intent in onCreate. labId is sent as the labid parameter of
     * every fetch, and labName only fills the header text.
     */
    String labId;
    String labName;

    /**
     * A new dialog is created in each onPreExecute. It is dismissed in onPostExecute or cancelled
     * in onDestroy, and stays null until the first fetch starts.
     */
    private ProgressDialog mProgressDialog;
    private Intent intent;
    private GridView listView;
    private Button refresh;

    /**
     * Assigned in onCreate. activeNetwork is read again before each fetch, because the network can
     * change while the screen is open.
     */
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_lab);

        labId = getIntent().getStringExtra("labId");
        labName = getIntent().getStringExtra("labName");
        listView = findViewById(R.id.gridview);
        TextView textView = findViewById(R.id.lab);
        textView.setText(labName);
        refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This reads cm, which is assigned further down in onCreate. That works because a
                // click can only be delivered after onCreate returns.
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();

                if (!isConnected) {
                    Toast.makeText(DoctorLabActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                } else {
                    // Hiding the button keeps a second task from starting while one runs. It comes
                    // back only when a fetch yields no doctors.
                    refresh.setVisibility(View.GONE);
                    new FetchDoctor().execute();
                }
            }
        });

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The grid stays hidden until a fetch returns at least one doctor.
        listView.setVisibility(View.GONE);
        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(DoctorLabActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
            refresh.setVisibility(View.VISIBLE);
        } else {
            refresh.setVisibility(View.GONE);
            new FetchDoctor().execute();
        }
    }

    /**
     * Wraps each doctor in a view model and keeps the array order, so grid position i matches
     * doctorsList[i]. A null or empty array gives an empty list, not null.
     */
    private ArrayList<DoctorViewModel> createViewModel(Doctor[] doctorsList) {
        ArrayList<DoctorViewModel> viewModels = new ArrayList<>();
        if (doctorsList != null && doctorsList.length > 0) {
            for (Doctor doctor: doctorsList) {
                DoctorViewModel vm = new DoctorViewModel(doctor);
                viewModels.add(vm);
            }
        }
        return viewModels;
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchDoctor extends AsyncTask<Void, Void, Doctor[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(DoctorLabActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Doctor[] doInBackground(final Void... params) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.service-host.example/ad");
            String response;
            try {
                response = fetcher.fetch("client/doctors/bylab",
                        "source", "YOUR_SOURCE_ID",
                        "labid", labId);
                // Gson maps a JSON array of doctor objects to the array. Malformed JSON throws and
                // lands in the catch below.
                return new Gson().fromJson(response, Doctor[].class);
            } catch (Exception e) {
                // Any failure, whether network or parsing, is logged and becomes a null result.
                // onPostExecute treats null the same as an empty list.
                Log.e(FetchDoctor.class.getSimpleName(), e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Doctor[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                CustomGridAdapterDrLab adapter = new CustomGridAdapterDrLab(DoctorLabActivity.this, createViewModel(data));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked view's id tells which part of the item was tapped. Ids other
                        // than profile and review do nothing.
                        long viewId = view.getId();
                        // position indexes the same array the adapter was built from, so it is in
                        // range for any shown item.
                        Doctor doctor = data[position];
                        if (viewId == R.id.profile){
                            // A doctor with no profile text gets the same dialog layout with a
                            // placeholder message instead.
                            if(doctor.getProfile() != null) {
                                AlertDialog.Builder adb = new AlertDialog.Builder(DoctorLabActivity.this);
                                adb.setMessage(doctor.getProfile());
                                adb.setPositiveButton("Ok", null);
                                TextView myMsg = new TextView(DoctorLabActivity.this);
                                myMsg.setText("ডাক্তারের প্রোফাইল");
                                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                                myMsg.setTextSize(17);
                                myMsg.setTextColor(Color.BLACK);
                                adb.setCustomTitle(myMsg);
                                adb.create().show();
                            } else{
                                AlertDialog.Builder adb = new AlertDialog.Builder(DoctorLabActivity.this);
                                adb.setMessage("শীঘ্রই আসছে।");
                                adb.setPositiveButton("Ok", null);
                                TextView myMsg = new TextView(DoctorLabActivity.this);
                                myMsg.setText("ডাক্তারের প্রোফাইল");
                                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                                myMsg.setTextSize(17);
                                myMsg.setTextColor(Color.BLACK);
                                adb.setCustomTitle(myMsg);
                                adb.create().show();
                            }
                        }else if(viewId == R.id.review){
                            Intent intent = new Intent(DoctorLabActivity.this, ReviewActivity.class);
                            // Formatting with %s passes the id's string form whatever its type, so
                            // an id of 42 becomes "42".
                            intent.putExtra("customerId", String.format("%s", doctor.getDoctorId()));
                            // WordUtils.capitalize upper-cases the first letter of each
                            // whitespace-separated word, so "city eye clinic" becomes "City Eye
                            // Clinic".
                            intent.putExtra("customerName", WordUtils.capitalize(doctor.getName()));
                            intent.putExtra("customerType", "Doctor");
                            startActivity(intent);
                        }

                    }
                });
            } else {
                Toast.makeText(DoctorLabActivity.this, "দুঃখিত! কোন ডাক্তার পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
                // Brought back so that the user can try again.
                refresh.setVisibility(View.VISIBLE);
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
