/*
 * Searches laboratories by name on a remote service and shows them in a grid whose cards open
 * details, phone numbers, a special event or reviews. SearchDoctor checks the typed name and the
 * network state before starting FetchLabs. That task shows a progress dialog, fetches JSON off the
 * main thread, parses it into Laboratory objects and fills the grid in onPostExecute. The search
 * text reaches the task through the nameText field. The task and onDestroy share mProgressDialog
 * so that either side can close the dialog.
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

import bd.com.axon.amardoctor.adapter.CustomAdapterLab;
import bd.com.axon.amardoctor.model.Laboratory;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class LabSearchActivity extends BaseAppCompatActivity {
    private ProgressDialog mProgressDialog;
    private GridView listView;
    EditText name;
    /**
     * nameText is set on the main thread before the task starts and is read in doInBackground.
     */
    String nameText,address;
    private ConnectivityManager cm;
    NetworkInfo activeNetwork;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lab_name_search);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        listView = (GridView) findViewById(R.id.gridview);
        name = (EditText) findViewById(R.id.edit);
        listView.setVisibility(View.GONE);
    }


    /**
     * Called from the layout with the tapped view. The checks run in order: empty, then shorter
     * than 3 characters ("ab" is rejected, "abc" passes), then connectivity. The first check that
     * fails shows its error or toast, and no request is made.
     */
    public void SearchDoctor(View view) {
        listView.setVisibility(View.GONE);
        nameText = name.getText().toString();
        if (nameText.isEmpty()) {
            name.setError("খালি রাখা যাবে না");
            return;
        }
        if (nameText.length() < 3) {
            name.setError("কমপক্ষে ৩টি অক্ষর দিতে হবে");
            return;
        }
        // Clears any error left by an earlier rejected attempt.
        name.setError(null);
        activeNetwork = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline. A network that is still connecting counts as
        // online, so the request can still fail and reach the catch in doInBackground.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(LabSearchActivity.this, "দয়া করে ইন্টারনেট অন করে সার্চ বাটন চাপুন!", Toast.LENGTH_LONG).show();
            return;
        }

        new FetchLabs().execute();

    }

    @SuppressLint("StaticFieldLeak")
    private class FetchLabs extends AsyncTask<Void, Void, Laboratory[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.GONE);

            // Create a progressdialog
            mProgressDialog = new ProgressDialog(LabSearchActivity.this);
            // Set progressdialog message
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }
        @Override
        protected Laboratory[] doInBackground(Void... voids) {
            // The keyword query sends the source id and the typed name as parameter pairs.
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://api.clinic-finder.example/service");
            try {
                String json = fetcher.fetch("client/labs/keyword", "source", "YOUR_SOURCE_ID",
                        "name", nameText);
                Gson gson = new Gson();
                return gson.fromJson(json, Laboratory[].class);
            } catch (Exception e) {
                Log.e("FetchHospital", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Laboratory[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            // Close progressdialog
            mProgressDialog.dismiss();
            // Both a null result and an empty JSON array end in the not-found toast.
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);

                // createViewModel keeps the order of data, so the listener below can use a grid
                // position to index data directly.
                CustomAdapterLab adapter = new CustomAdapterLab(LabSearchActivity.this, createViewModel(data));
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                        // The branch is chosen by the id of the view passed as the clicked item.
                        // An id that matches none of the four ids does nothing.
                        long viewId = v.getId();
                        final Laboratory lab = data[position];



                        // The whole Laboratory object goes to the details screen as the "lab"
                        // extra.
                        if (viewId == R.id.chamber) {
                            Intent intent = new Intent(LabSearchActivity.this, DetailChamberActivity.class);
                            intent.putExtra("lab", lab);
                            startActivity(intent);

                        } else if (viewId == R.id.call) {
                            // If the address or phone is missing, the exception leaves phoneNumbers
                            // null, and the catch passes null so the no-number dialog is shown.
                            // The phone string is split on commas without trimming: "0171, 0181"
                            // gives "0171" and " 0181".
                            String phoneNumber = null;
                            String[] phoneNumbers = null;
                            try {
                                phoneNumber = lab.getAddress().getMobilePhone();
                                phoneNumbers = phoneNumber.split(",");
                                ShowAlertDialogWithListview(phoneNumbers);
                            } catch (Exception e) {
                                ShowAlertDialogWithListview(phoneNumbers);
                            }
                        } else if (viewId == R.id.event) {

                            if (lab.getSpecialEvent() != null) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(LabSearchActivity.this);
                                // For example, event "Camp" and detail "Free tests" give "Camp
                                // \nFree tests": two lines, with a trailing space on the first.
                                String msg = String.format("%s \n%s", lab.getSpecialEvent().getEvent(), lab.getSpecialEvent().getDetail());
                                builder1.setMessage(msg);
                                builder1.setPositiveButton("Ok", null);
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        } else if (viewId == R.id.review) {
                            Intent intent = new Intent(LabSearchActivity.this, ReviewActivity.class);
                            // The lab id goes out as a string through %s. The name is capitalized
                            // word by word, so "city lab" becomes "City Lab".
                            intent.putExtra("customerId", String.format("%s", lab.getLabId()));
                            intent.putExtra("customerName", WordUtils.capitalize(lab.getName()));
                            intent.putExtra("customerType", "Lab");
                            startActivity(intent);
                        }
                    }
                });
            } else {
                Toast.makeText(LabSearchActivity.this, "দুঃখিত! কোন প্রতিষ্ঠান পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns an empty list for null or empty input. Otherwise it returns one view model per lab,
     * in array order, each built with this activity as context.
     */
    private ArrayList<LaboratoryViewModel> createViewModel(Laboratory[] labs) {
        ArrayList<LaboratoryViewModel> laboratoryViewModels = new ArrayList<>();
        if (labs != null && labs.length > 0) {
            for (Laboratory lab : labs) {
                laboratoryViewModels.add(new LaboratoryViewModel(lab, this));
            }
        }
        return laboratoryViewModels;
    }

    /**
     * A non-null array gives a list dialog with one row per number and a centered custom title
     * view. Null gives a plain message dialog with the same title text and an Ok button.
     */
    private void ShowAlertDialogWithListview(final String []phoneNumbers) {
        if (phoneNumbers != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LabSearchActivity.this);

            // Tapping a number opens the dialer with it
            builder.setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index of the tapped row in phoneNumbers, so the dialer gets
                    // exactly that entry after "tel:".
                    final String selectedPhone = phoneNumbers[which];
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + selectedPhone));
                    startActivity(dialIntent);
                }
            });
            TextView title = new TextView(LabSearchActivity.this);
            title.setText("হাসপাতালের নাম্বার");
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextSize(17);
            title.setTextColor(Color.BLACK);
            builder.setCustomTitle(title);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(LabSearchActivity.this);
            builder1.setTitle("হাসপাতালের নাম্বার");
            String msg = String.format("দুঃখিত, কোন নাম্বার পাওয়া যায়নি।");
            builder1.setMessage(msg);
            builder1.setPositiveButton("Ok", null);
            AlertDialog alert11 = builder1.create();
            alert11.show();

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
