/*
 * Lists the drug and device products of a chosen category in a grid, fetched from a remote
 * service. Picking a spinner entry maps its index to the entry at the same index of the drug_type2
 * array and stores it in ser_in. If the device has a network, FetchData starts; without one, a
 * toast asks the user to connect and the refresh button appears, and tapping it later retries with
 * the same ser_in. FetchData shows a progress dialog, requests JSON off the main thread, parses it
 * into DrugNDevice objects and fills the grid. Taps inside a grid item branch on the tapped view
 * to a hotline dialer, a full-size image screen, or the product's use method.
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
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class FifthFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Read again at each check; null means there is no network.
     */
    private NetworkInfo activeNetwork;
    private ConnectivityManager cm;
    private GridView listView;
    private ProgressDialog mProgressDialog;
    /**
     * Category key sent with each request; onItemSelected sets it and FetchData reads it in the
     * background.
     */
    private String ser_in;
    /**
     * Starts as an intent for WebShowActivity; the photo button replaces it with one for
     * FullImageDrugActivity.
     */
    private Intent intent;
    private Button refresh;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.drug_device, container, false);
        intent = new Intent(getActivity(), WebShowActivity.class);
        cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        listView = rootView.findViewById(R.id.gridview);
        // Hidden until a fetch returns at least one product.
        listView.setVisibility(View.GONE);
        refresh = rootView.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at tap time, and a network that is still connecting
                // counts as connected.
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();

                } else {
                    // The button hides for the retry and reappears only when a later selection
                    // finds no network.
                    refresh.setVisibility(View.GONE);
                    new FetchData().execute();
                }
            }
        });


        Spinner classNameSpinner = rootView.findViewById(R.id.service);


        // Display names; drug_type2 holds the request key at each matching index.
        String[] className = getResources().getStringArray(R.array.drug_type);

        ArrayAdapter<String> classNameAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_row, className);
        classNameSpinner.setAdapter(classNameAdapter);
        classNameSpinner.setOnItemSelectedListener(this);

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.service) {
            listView.setVisibility(View.GONE);
            // Index 0 hides the grid and updates ser_in but starts no fetch. A spinner reports its
            // first entry once it is laid out, so opening the screen fetches nothing.
            int i = parent.getSelectedItemPosition();
            // category selection
            ser_in = getResources().getStringArray(R.array.drug_type2)[i];
            if (i != 0) {
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                    refresh.setVisibility(View.VISIBLE);
                } else {
                    refresh.setVisibility(View.GONE);
                    // Each selection starts its own task, and each task opens its own progress
                    // dialog.
                    new FetchData().execute();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @SuppressLint("StaticFieldLeak")
    private class FetchData extends AsyncTask<Void, Void, DrugNDevice[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the field so that onPostExecute and onDestroy reach the newest dialog.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected DrugNDevice[] doInBackground(Void... voids) {

            // Stays null when the request or the parse throws; the error is logged, and
            // onPostExecute treats null like an empty result.
            DrugNDevice[] result = null;
            RemoteDataFetcher dataFetcher = RemoteDataFetcher.getInstance("https://www.service.example/ad");
            try {
                // Sends the source and type pairs to the client/drugndevice path, with type taken
                // from ser_in at the moment the task runs.
                String json = dataFetcher.fetch("client/drugndevice", "source", "YOUR_SOURCE_ID", "type", ser_in);
                // The response has to be a JSON array for this parse to succeed.
                result = new Gson().fromJson(json, DrugNDevice[].class);
            } catch (Exception e) {
                Log.e("FetchDrugDevice", e.getMessage(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(final DrugNDevice[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (getActivity() == null)
                return;
            mProgressDialog.dismiss();

            // A null or empty array leads to the sorry toast, and the grid stays hidden.
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                // The view models keep the array's order, so a grid position indexes data directly
                // below.
                CustomAdapterDrug adapter = new CustomAdapterDrug(getActivity(), createViewModel(data));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Branches on the id of the view passed in. Any id other than callOrder,
                        // photoBtn or useBtn does nothing.
                        long viewId = view.getId();
                        DrugNDevice result = data[position];
                        if (viewId == R.id.callOrder) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            // Lists each HOT_LINE entry; tapping one opens the dialer with that
                            // number filled in, without placing the call.
                            builder.setItems(Config.HOT_LINE, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String phoneNumber = Config.HOT_LINE[which];
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + phoneNumber));
                                    startActivity(intent);
                                }
                            });
                            TextView textView = new TextView(getActivity());
                            textView.setText("হট লাইন");
                            textView.setGravity(Gravity.CENTER_HORIZONTAL);
                            textView.setTextSize(16);
                            textView.setTextColor(Color.BLACK);
                            builder.setCustomTitle(textView);
                            builder.create().show();
                        } else if (viewId == R.id.photoBtn) {
                            // Hands the whole product to the image screen under the key "drug".
                            intent = new Intent(getActivity(), FullImageDrugActivity.class);
                            intent.putExtra("drug", result);
                            startActivity(intent);
                        } else if (viewId == R.id.useBtn) {
                            // Of any text containing an http or https address, that address is
                            // opened as a link. Null or plain text goes to the dialog instead.
                            if (result.getUseMethod() != null && (result.getUseMethod().contains("http://") ||
                                    result.getUseMethod().contains("https://"))) {
                                Matcher link = Pattern.compile("https?://(\\S*[^\\s.,;:!?])?").matcher(result.getUseMethod());
                                link.find();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link.group()));
                                startActivity(intent);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // Ok has no listener, so tapping it only closes the dialog.
                                builder.setPositiveButton("Ok", null);
                                TextView textView = new TextView(getActivity());
                                textView.setText("ব্যবহার পদ্ধতি");
                                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                                textView.setTextSize(16);
                                textView.setTextColor(Color.BLACK);
                                builder.setCustomTitle(textView);
                                builder.setMessage(result.getUseMethod());
                                builder.create().show();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), "দুঃখিত! কোন প্রডাক্ট পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Wraps each product in the same order; null or empty input gives an empty list.
     */
    private ArrayList<DrugNDeviceViewModel> createViewModel(DrugNDevice[] data) {
        ArrayList<DrugNDeviceViewModel> result = new ArrayList<>();
        if (data != null && data.length > 0) {
            for (DrugNDevice item : data) {
                result.add(new DrugNDeviceViewModel(item));
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a dialog still on screen when the fragment is destroyed during a fetch.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }



}
