/*
 * Searches doctors by name against a remote service and shows the matches in a grid with actions
 * on each item. SearchDoctor checks the typed text and the network, then starts FetchDoctor, which
 * reads nameText on a background thread and parses the JSON reply with Gson into a Doctor array.
 * Back on the UI thread, createViewModel turns that array into the grid's rows. Item clicks use
 * the same array to open the chamber or review screens, a dialer list built by
 * ShowAlertDialogWithListview, or a profile dialog. mProgressDialog is shared: the task creates
 * and dismisses it, and onDestroy cancels it if it is still showing.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomGridAdapterDr;
import bd.com.axon.amardoctor.model.Doctor;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.DoctorViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class DoctorSearchActivity extends BaseAppCompatActivity {

    /**
     * Hidden until a search returns at least one doctor, and hidden again at the start of every
     * search.
     */
    private GridView listView;
    private ProgressDialog mProgressDialog;
    NetworkInfo activeNetwork;
    private ConnectivityManager cm;
    EditText name;
    /**
     * Set on the UI thread before a fetch starts and read by doInBackground as the name keyword.
     */
    String nameText;
    String address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_name_search);

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        listView = (GridView) findViewById(R.id.gridview);
        name = (EditText) findViewById(R.id.edit);

        listView.setVisibility(View.GONE);
    }


    /**
     * A search runs only when the text has at least three characters and a network is connected or
     * connecting. Otherwise it shows a field error or a toast and starts nothing. For example,
     * "ab" gets the short-text error, while "abc" goes on to the network check.
     */
    public void SearchDoctor(View view) {

        listView.setVisibility(View.GONE);

        nameText = name.getText().toString();

        if (nameText.isEmpty()) {
            name.setError("খালি রাখা যাবে না");
        } else if (nameText.length() < 3) {
            name.setError("কমপক্ষে ৩টি অক্ষর দিতে হবে");
        } else {
            name.setError(null);

            activeNetwork = cm.getActiveNetworkInfo();

            // A missing active network counts as offline, so the null check has to come first.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if (!isConnected) {
                Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট অন করে সার্চ বাটন চাপুন!", Toast.LENGTH_LONG).show();
            } else {
                // Each valid press starts a new task and does not cancel any earlier one.
                new FetchDoctor().execute();
            }
        }
    }

    /**
     * Wraps each doctor in a view model, one for one and in the same order, so a grid position
     * also indexes the doctors array used by the click handler. Null or empty input gives an empty
     * list.
     */
    private ArrayList<DoctorViewModel> createViewModel(Doctor[] doctors) {

        ArrayList<DoctorViewModel> viewModels = new ArrayList<>();

        if (doctors != null && doctors.length > 0) {
            for (Doctor doctor : doctors) {

                viewModels.add(new DoctorViewModel(doctor));
            }
        }
        return viewModels;
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchDoctor extends AsyncTask<Void, Void, Doctor[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(DoctorSearchActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Doctor[] doInBackground(Void... params) {

            Doctor[] response;

            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.clinic-api.example/ad");

            try {
                // Passes the fixed source value and the name keyword to the shared fetcher as
                // alternating name and value arguments for the keyword endpoint.
                String responseText = fetcher.fetch("client/doctors/keyword", "source", "YOUR_SOURCE_ID", "name", nameText);

                Gson gson = new Gson();
                response = gson.fromJson(responseText, Doctor[].class);
            } catch (Exception e) {
                Log.e("FetchDoctor", e.getMessage(), e);
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(final Doctor[] doctors) {
            super.onPostExecute(doctors);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();

            // A null result (a failed fetch) and an empty array both end in the not-found toast
            // instead of a grid.
            if (doctors != null && doctors.length > 0) {

                listView.setVisibility(View.VISIBLE);

                CustomGridAdapterDr adapter = new CustomGridAdapterDr(DoctorSearchActivity.this, createViewModel(doctors));

                listView.setAdapter(adapter);

                // The listener keeps the final doctors array, so clicks index the same data that
                // built this adapter.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        // The clicked view's id chooses the action, and an id that matches none of
                        // the four branches does nothing.
                        final long viewId = v.getId();
                        final Doctor dr = doctors[position];


                        if (viewId == R.id.chamber) {

                            Intent intent = new Intent(DoctorSearchActivity.this, DetailChamberActivity.class);
                            // Passes the doctor's laboratory object to the chamber detail screen.
                            intent.putExtra("lab", dr.getLaboratory());
                            startActivity(intent);

                        }

                        else if (viewId == R.id.appBtn) {
                            String[] numbers = null;
                            try {


                                // The phone field may hold several numbers separated by commas, so
                                // "111,222" gives two list entries. Any exception while walking
                                // laboratory, address and phone leaves numbers null.
                                numbers = dr.getLaboratory().getAddress().getMobilePhone().split(",");
                                ShowAlertDialogWithListview(numbers);


                            } catch (Exception ex) {
                                // If the lookup above throws, numbers is still null here, so this
                                // shows the no-number dialog.
                                ShowAlertDialogWithListview(numbers);
                            }
                        }

                        else if (viewId == R.id.review) {

                            Intent intent = new Intent(DoctorSearchActivity.this, ReviewActivity.class);
                            // Formats the id as text, so 42 becomes "42".
                            intent.putExtra("customerId", String.format("%s", dr.getDoctorId()));
                            // Capitalizes the first letter of each word, so "abc def" becomes "Abc
                            // Def".
                            intent.putExtra("customerName", WordUtils.capitalize(dr.getName()));
                            intent.putExtra("customerType", "Doctor");
                            startActivity(intent);

                        }

                        else if (viewId == R.id.profile) {

                            // A doctor without profile text gets the same titled dialog, but with
                            // a fixed placeholder message.
                            if (dr.getProfile() != null) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DoctorSearchActivity.this);
                                // set dialog message
                                alertDialogBuilder.setMessage(dr.getProfile());
                                alertDialogBuilder.setPositiveButton("Ok", null);

                                TextView tv = new TextView(DoctorSearchActivity.this);
                                tv.setText("ডাক্তারের প্রোফাইল");
                                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                                tv.setTextSize(17);
                                tv.setTextColor(Color.BLACK);
                                alertDialogBuilder.setCustomTitle(tv);

                                // create alert dialog
                                AlertDialog alert = alertDialogBuilder.create();
                                alert.show();
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DoctorSearchActivity.this);
                                // set dialog message
                                alertDialogBuilder.setMessage("শীঘ্রই আসছে।");
                                alertDialogBuilder.setPositiveButton("Ok", null);

                                TextView tv = new TextView(DoctorSearchActivity.this);
                                tv.setText("ডাক্তারের প্রোফাইল");
                                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                                tv.setTextSize(17);
                                tv.setTextColor(Color.BLACK);
                                alertDialogBuilder.setCustomTitle(tv);

                                // create alert dialog
                                AlertDialog alert = alertDialogBuilder.create();
                                alert.show();
                            }


                        }
                    }
                });
            } else {
                Toast.makeText(DoctorSearchActivity.this, "দুঃখিত! কোন ডাক্তার পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * With a non-null array, shows the numbers as a list where a tap opens the dialer with that
     * number filled in, without placing the call. A null array shows a plain dialog saying that no
     * number was found.
     */
    private void ShowAlertDialogWithListview(final String[]numbers){
        if (numbers != null) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(DoctorSearchActivity.this);
            dialog.setItems(numbers, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    String selectedItem = numbers[position];
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The tel: scheme makes the dialer read the chosen entry as a phone number.
                    intent.setData(Uri.parse("tel:" + selectedItem));
                    startActivity(intent);
                }
            });

            TextView tv = new TextView(DoctorSearchActivity.this);
            tv.setText("চেম্বারের নাম্বার");
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextSize(17);
            tv.setTextColor(Color.BLACK);
            dialog.setCustomTitle(tv);

            AlertDialog levelDialog = dialog.create();
            levelDialog.show();


        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DoctorSearchActivity.this);
            // set dialog message
            alertDialogBuilder.setTitle("চেম্বারের নাম্বার");
            alertDialogBuilder.setMessage("দুঃখিত, কোন নাম্বার পাওয়া যায়নি।");
            alertDialogBuilder.setPositiveButton("Ok", null);
            // create alert dialog
            AlertDialog alert = alertDialogBuilder.create();

            alert.show();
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
