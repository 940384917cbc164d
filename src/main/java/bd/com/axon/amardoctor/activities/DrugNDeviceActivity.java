/*
 * Lists drugs and devices of one chosen type, fetched from a remote service, in a grid with
 * actions on each item. Choosing a non-zero spinner position stores the matching type code in
 * ser_in and starts FetchData if a network is available; otherwise the refresh button appears so
 * the same fetch can be retried. FetchData parses the JSON reply with Gson into a DrugNDevice
 * array. createViewModel turns that array into the grid's rows, and the click handler indexes it
 * to open a photo screen, show or link usage text, or list hotline numbers for dialing. The task
 * creates and dismisses mProgressDialog, and onDestroy cancels it if it is still showing.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterDrug;
import bd.com.axon.amardoctor.app.Config;
import bd.com.axon.amardoctor.model.DrugNDevice;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.DrugNDeviceViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sr.appointment.R;

public class DrugNDeviceActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Type code sent with each fetch; onItemSelected writes it on the UI thread and doInBackground
     * reads it.
     */
    private String ser_in;
    private GridView listView;
    private ProgressDialog mProgressDialog;
    private NetworkInfo activeNetwork;
    private ConnectivityManager cm;
    private Button refresh;
    /**
     * Built in onCreate, then replaced by the photo click before that click starts it.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_device);

        intent = new Intent(DrugNDeviceActivity.this, WebShowActivity.class);

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        listView = (GridView) findViewById(R.id.gridview);

        listView.setVisibility(View.GONE);

        refresh = (Button) findViewById(R.id.refresh);
        // Once a network is connected or connecting, retries the fetch for the type already in
        // ser_in and hides the button while the fetch runs.
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                activeNetwork = cm.getActiveNetworkInfo();

                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                if (!isConnected) {
                    Toast.makeText(DrugNDeviceActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                } else {
                    refresh.setVisibility(View.GONE);
                    new FetchData().execute();
                }
            }
        });


        Spinner sp = (Spinner) findViewById(R.id.service);
        // The spinner shows the drug_type labels, while onItemSelected looks up the value to send
        // in drug_type2 at the same position. Both arrays must therefore line up, and drug_type2
        // must be at least as long as drug_type.
        String[] drugTypes = getResources().getStringArray(R.array.drug_type);
        BaseAdapter adapter = new ArrayAdapter(this, R.layout.spinner_row, drugTypes);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        // Reacts only to the spinner whose id is service.
        if (parent.getId() == R.id.service) {
            listView.setVisibility(View.GONE);
            // ser_in is updated even for position 0, but only positions from 1 onward start a
            // fetch. For example, choosing position 2 sends drug_type2[2] as the type.
            int s_position = parent.getSelectedItemPosition();

            ser_in = getResources().getStringArray(R.array.drug_type2)[s_position];

            if (s_position != 0) {

                activeNetwork = cm.getActiveNetworkInfo();

                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                if (!isConnected) {

                    Toast.makeText(DrugNDeviceActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();

                    // Shows the refresh button so the user can retry the same type later without
                    // choosing it again.
                    refresh.setVisibility(View.VISIBLE);
                } else {
                    refresh.setVisibility(View.GONE);
                    new FetchData().execute();
                }
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    /**
     * Wraps each item in a view model in the same order, so grid positions index the array used by
     * the click handler. Null or empty input gives an empty list.
     */
    private ArrayList<DrugNDeviceViewModel> createViewModel(DrugNDevice[] drugNDevice) {

        ArrayList<DrugNDeviceViewModel> viewModels = new ArrayList<>();


        if (drugNDevice != null && drugNDevice.length > 0) {

            for (DrugNDevice item : drugNDevice) {

                viewModels.add(new DrugNDeviceViewModel(item));

            }
        }
        return viewModels;
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchData extends AsyncTask<Void, Void, DrugNDevice[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides any grid left from an earlier type before the new results arrive.
            listView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(DrugNDeviceActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected DrugNDevice[] doInBackground(Void... params) {

            DrugNDevice[] response;
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.clinic-api.example/ad");

            try {
                // Passes the fixed source value and the selected type code as alternating name and
                // value arguments.
                String responseText = fetcher.fetch("client/drugndevice", "source", "YOUR_SOURCE_ID", "type", ser_in);

                Gson gson = new Gson();
                response = gson.fromJson(responseText, DrugNDevice[].class);
            } catch (Exception e) {
                Log.e("FetchDrugDevice", e.getMessage(), e);
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(final DrugNDevice[] drugNDevice) {
            super.onPostExecute(drugNDevice);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();

            // Null and empty results both end in the not-found toast and leave the grid hidden.
            if (drugNDevice != null && drugNDevice.length > 0) {

                listView.setVisibility(View.VISIBLE);

                CustomAdapterDrug adapter = new CustomAdapterDrug(DrugNDeviceActivity.this, createViewModel(drugNDevice));

                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        // The clicked view's id chooses among three actions, and any other id does
                        // nothing.
                        final long viewId = v.getId();
                        final DrugNDevice dDevice = drugNDevice[position];

                        if (viewId == R.id.photoBtn) {
                            intent = new Intent(DrugNDeviceActivity.this, FullImageDrugActivity.class);
                            // Passes the whole item to the full-image screen as an extra.
                            intent.putExtra("drug", dDevice);
                            startActivity(intent);

                        }

                        else if (viewId == R.id.useBtn) {


                            // If the text contains an http or https address anywhere, that address
                            // is opened as a link. Otherwise it is shown as plain text, and null
                            // gives an empty message.
                            if (dDevice.getUseMethod() != null && (dDevice.getUseMethod().contains("http://") || dDevice.getUseMethod().contains("https://"))) {

                                Matcher link = Pattern.compile("https?://(\\S*[^\\s.,;:!?])?").matcher(dDevice.getUseMethod());
                                // find() cannot fail here, because the contains check above
                                // guarantees the scheme is present and the part after it is
                                // optional, so group() returns the first address.
                                link.find();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link.group()));
                                startActivity(intent);

                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DrugNDeviceActivity.this);
                                alertDialogBuilder.setPositiveButton("Ok", null);

                                TextView tv = new TextView(DrugNDeviceActivity.this);
                                tv.setText("ব্যবহার পদ্ধতি");
                                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                                tv.setTextSize(16);
                                tv.setTextColor(Color.BLACK);
                                alertDialogBuilder.setCustomTitle(tv);

                                alertDialogBuilder.setMessage(dDevice.getUseMethod());

                                // create alert dialog
                                AlertDialog alert = alertDialogBuilder.create();
                                alert.show();
                            }
                        }

                        else if (viewId == R.id.callOrder) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(DrugNDeviceActivity.this);
                            // Lists the fixed Config.HOT_LINE numbers; a tap opens the dialer with
                            // that number filled in, without placing the call.
                            dialog.setItems(Config.HOT_LINE, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int position) {
                                    String selectedItem = Config.HOT_LINE[position];
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + selectedItem));
                                    startActivity(intent);
                                }
                            });

                            TextView tv = new TextView(DrugNDeviceActivity.this);
                            tv.setText("হট লাইন");
                            tv.setGravity(Gravity.CENTER_HORIZONTAL);
                            tv.setTextSize(16);
                            tv.setTextColor(Color.BLACK);
                            dialog.setCustomTitle(tv);

                            AlertDialog levelDialog = dialog.create();
                            levelDialog.show();
                        }
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "দুঃখিত! কোন পণ্য পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((mProgressDialog != null) && mProgressDialog.isShowing())
            mProgressDialog.cancel();
    }

}
