/*
 * Lets the user pick a district, an area in it, one or more tests and a sort order, then fetches
 * matching labs from a remote service and lists them in a grid. The spinner and button listeners
 * write the choices into the ser_in, thana_in, district_in and sort_in fields, which FetchHospital
 * reads on its background thread, so each execute call must follow setting them. Choosing a
 * district loads that district's area array into the area spinner. The refresh button validates
 * every choice before fetching, while a later sort change re-runs the search once an area and
 * tests are set.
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
import android.text.TextUtils;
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

import bd.com.axon.amardoctor.adapter.CustomAdapterTest;
import bd.com.axon.amardoctor.model.Laboratory;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.utils.MultiSelectionSpinner;
import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class TestAreaFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private Spinner spinner_div, sort, thana;
    private TextView sortText;
    private ArrayAdapter<String> dataAdapter, adapter;
    Context context;
    NetworkInfo activeNetwork;
    private String[] thanaList;
    private GridView hospitalView;

    private Button refresh;
    private Intent intent;
    private Button detailTest;
    private MultiSelectionSpinner testSpinner;
    private ArrayAdapter<String> thanaAdapter;
    /**
     * Spinner positions of the chosen district and area; position 0 counts as nothing chosen in
     * the refresh checks and the sort-triggered fetch.
     */
    private int dis_pos, thana_pos;
    /**
     * Query values read by FetchHospital; sort_in holds the sort spinner position as text, so the
     * third entry gives "2".
     */
    private String ser_in, thana_in, district_in, sort_in;

    private ProgressDialog mProgressDialog;
    /**
     * Counts sort-spinner callbacks; a spinner reports its initial selection once laid out, so the
     * fetch waits until this count passes 1 and only reacts to later changes.
     */
    private int sortFilterFreq = 0;
    private ConnectivityManager cm;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View rootView = inflater.inflate(R.layout.activity_test_search, container, false);

        // This context is kept for the toasts and view models created after a fetch returns.
        context = container.getContext();

        hospitalView = rootView.findViewById(R.id.gridview);
        sortText = rootView.findViewById(R.id.sortText);

        // The grid stays hidden until a fetch returns at least one lab.
        hospitalView.setVisibility(View.GONE);

        //========testing network========
        cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        //===============================
        refresh = rootView.findViewById(R.id.refresh);
        detailTest = rootView.findViewById(R.id.detailTest);

        spinner_div = rootView.findViewById(R.id.district);
        String[] div_arr = getResources().getStringArray(R.array.div_arr);
        dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, div_arr);
        spinner_div.setAdapter(dataAdapter);

        thana = rootView.findViewById(R.id.thana);
        thanaList = getResources().getStringArray(R.array.thana_list);
        thanaAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thanaList);
        // The area spinner starts with the general thana_list array until a district is chosen.
        thana.setAdapter(thanaAdapter);

        testSpinner = rootView.findViewById(R.id.mySpinner1);

        sort = rootView.findViewById(R.id.sort);
        String[] sort_list = getResources().getStringArray(R.array.test_sort);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, sort_list);
        sort.setAdapter(adapter);

        // Spinner click listener
        spinner_div.setOnItemSelectedListener(this);
        thana.setOnItemSelectedListener(this);
        sort.setOnItemSelectedListener(this);

        refresh.setOnClickListener(this);
        detailTest.setOnClickListener(this);
        return rootView;
    }


    //===========================================Spinner default call========================
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // All three spinners share this listener, and the parent's id picks the branch.
        switch (parent.getId()) {
            case R.id.district:
                //========thana===========
                dis_pos = parent.getSelectedItemPosition();

                if (dis_pos == 0) {
                    thanaList = getResources().getStringArray(R.array.thana_list);
                    thanaAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thanaList);
                } else {
                    // On selecting a spinner item
                    district_in = spinner_div.getSelectedItem().toString().toLowerCase();
                    // Builds a resource name from the district label: "Foo Bar" becomes "foo bar",
                    // is split on spaces and joined with underscores, and gives "foo_bar_thana".
                    thana_in = TextUtils.join("_", district_in.split(" ")) + "_thana";
                    //==============UZILA=================
                    int thana_select = getResources().getIdentifier(thana_in, "array", getActivity().getPackageName());
                    thanaList = getResources().getStringArray(thana_select);

                    thanaAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thanaList);
                    // The new adapter replaces the area choices; thana_pos is read again in the
                    // thana branch or on refresh.
                    thana.setAdapter(thanaAdapter);


                }
                break;
            case R.id.thana:
                // Hides results from the previous area so the grid never shows labs for an area
                // other than the one selected.
                hospitalView.setVisibility(View.GONE);

                thana_pos = thana.getSelectedItemPosition();

                thana_in = thana.getSelectedItem().toString().toLowerCase();

                break;
            case R.id.sort:
                sortFilterFreq = sortFilterFreq + 1;
                Log.e("sortFilterFreq3", sortFilterFreq + "");

                sort_in = String.valueOf(parent.getSelectedItemPosition());
                ser_in = testSpinner.getSelectedPositionAsString();


                // Fetches only when an area is chosen and at least one test is selected, matching
                // the refresh button's area and test checks.
                if (thana_pos != 0 && !ser_in.equals("সিলেক্ট করুন") && !ser_in.isEmpty()) {
                    if (sortFilterFreq > 1) {

                        hospitalView.setVisibility(View.GONE);

                        // A network counts as usable when one is active and connected or
                        // connecting; the same test guards every network action here.
                        activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = false;
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            isConnected = true;
                        }
                        if (isConnected) {

                            new FetchHospital().execute();
                        } else {
                            Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    //==========On click==========
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.refresh:
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = false;
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    isConnected = true;
                }
                if (isConnected) {
                    thana_pos = thana.getSelectedItemPosition();

                    ser_in = testSpinner.getSelectedPositionAsString();

                    // Checks run in order (district, area, tests), and the first failure shows its
                    // toast and starts no fetch.
                    if (dis_pos == 0) {
                        Toast.makeText(getActivity(), "দয়া করে জেলা সিলেক্ট করুন!", Toast.LENGTH_LONG).show();
                    } else if (thana_pos == 0) {
                        Toast.makeText(getActivity(), "দয়া করে এলাকা সিলেক্ট করুন!", Toast.LENGTH_LONG).show();
                    } else if (ser_in.equals("সিলেক্ট করুন") || ser_in.isEmpty()) {
                        Toast.makeText(getActivity(), "দয়া করে টেস্ট সিলেক্ট করুন!", Toast.LENGTH_LONG).show();
                    } else {
                        // All four query values are read again just before execute, so the
                        // background task sees the current spinner state.
                        district_in = spinner_div.getSelectedItem().toString().toLowerCase();
                        thana_in = thana.getSelectedItem().toString().toLowerCase();
                        sort_in = String.valueOf(sort.getSelectedItemPosition());

                        new FetchHospital().execute();
                    }

                } else {
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করুন!", Toast.LENGTH_LONG).show();
                    // With no network the sort controls are hidden; onPostExecute shows them again
                    // after a fetch.
                    sortText.setVisibility(View.GONE);
                    sort.setVisibility(View.GONE);
                }
                break;
            case R.id.detailTest:

                // An empty string from getSelectedPositionAsString means no test is chosen.
                if (!testSpinner.getSelectedPositionAsString().isEmpty()) {
                    final String[] selected = testSpinner.getSelectedStrings();
                    // Create Object of Dialog class
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("টেস্ট সম্পর্কে বিস্তারিত তথ্য");
                    builder.setItems(testSpinner.getSelectedStrings(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String blogId;
                            String testName = selected[which];
                            List<String> listItems = Arrays.asList(getResources().getStringArray(R.array.tests_bd));
                            // tests_bd and tests_bd_ori are parallel arrays: the index of the name
                            // in the first gives the article id at the same index in the second,
                            // so both must keep the same order.
                            int index = listItems.lastIndexOf(testName);

                            String[] blogList = getResources().getStringArray(R.array.tests_bd_ori);

                            blogId = blogList[index];

                            activeNetwork = cm.getActiveNetworkInfo();
                            boolean isConnected = false;
                            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                isConnected = true;
                            }
                            if (isConnected) {
                                Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                                // ServiceDetailActivity receives the id under the "blogId" key.
                                intent.putExtra("blogId", blogId);

                                startActivity(intent);

                            } else {
                                Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে আবার চেষ্টা করুন", Toast
                                        .LENGTH_LONG).show();
                            }

                        }
                    });
                    // A null listener makes Ok only close the dialog.
                    builder.setPositiveButton("Ok", null);
                    // Create the Alert dialog
                    AlertDialog alertDialog = builder.create();
                    // Show the Alert Dialog box
                    alertDialog.show();
                } else {
                    // Create Object of Dialog class
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Set the message show for the Alert time
                    builder.setTitle("টেস্টের বিস্তারিত তথ্য");
                    builder.setMessage("কমপক্ষে একটি টেস্ট সিলেক্ট করতে হবে।");

                    builder.setPositiveButton("Ok", null);

                    // Create the Alert dialog
                    AlertDialog alertDialog = builder.create();
                    // Show the Alert Dialog box
                    alertDialog.show();
                }

                break;
            default:
                break;
        }

    }

    //================Filling hospitals================
    @SuppressLint("StaticFieldLeak")
    private class FetchHospital extends AsyncTask<Void, Void, Laboratory[]> {
        /**
         * Runs on the UI thread before the background work, hiding old results and showing the
         * progress dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Create a progress dialog
            hospitalView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(getActivity());
            // Set progressdialog message
            mProgressDialog.setMessage("খুঁজছে...");
            // Show progressdialog
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected Laboratory[] doInBackground(Void... params) {
            // After the path, fetch receives the arguments as alternating query names and values.
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.service-host.example/api");

            try {
                String response = fetcher.fetch("client/labs", "source", "YOUR_SOURCE_ID", "test", ser_in, "area", thana_in,
                        "city", district_in, "sortBy", sort_in);
                // Gson parses the JSON array into Laboratory objects; any exception from the
                // request or the parse is logged and turned into null, which onPostExecute treats
                // like an empty result.
                return new Gson().fromJson(response, Laboratory[].class);
            } catch (Exception e) {
                Log.e("FetchHospital", e.getMessage(), e);
                return null;
            }
        }

        /**
         * Runs on the UI thread with the result of doInBackground.
         */
        protected void onPostExecute(final Laboratory[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (getActivity() == null)
                return;
            mProgressDialog.dismiss();
            sortText.setVisibility(View.VISIBLE);
            sort.setVisibility(View.VISIBLE);
            // With null or no labs, a toast appears, the grid stays hidden and no click listener
            // is set.
            if (data == null || data.length <= 0) {
                Toast.makeText(context, "দুঃখিত! কোন ল্যাব পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
                return;
            }

            hospitalView.setVisibility(View.VISIBLE);
            // One view model per lab in the same order, so grid position i matches data[i] in the
            // click handler below.
            CustomAdapterTest adapter = new CustomAdapterTest(context, createViewModel(data));
            hospitalView.setAdapter(adapter);

            hospitalView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Branches on the id of the view reported for the click: chamber opens
                    // details, call lists phone numbers, event shows the special event, and review
                    // opens reviews.
                    long clickedId = view.getId();
                    Laboratory laboratory = data[position];
                    if (clickedId == R.id.chamber) {
                        intent = new Intent(getActivity(), DetailChamberActivity.class);
                        intent.putExtra("lab", laboratory);
                        startActivity(intent);
                    } else if (clickedId == R.id.call) {
                        String[] phone = null;
                        try {
                            // Numbers are stored as one comma-separated string, so "a,b" gives two
                            // entries; if the address or its phone is missing and this throws,
                            // phone stays null and the no-number dialog is shown instead.
                            phone = laboratory.getAddress().getMobilePhone().split(",");
                            ShowAlertDialogWithListview(phone);
                        } catch (Exception e) {
                            ShowAlertDialogWithListview(phone);
                        }
                    } else if (clickedId == R.id.event) {
                        // With no special event the click does nothing.
                        if (laboratory.getSpecialEvent() != null) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            builder.setMessage(String.format("%s \n%s", laboratory.getSpecialEvent().getEvent(),
                                    laboratory.getSpecialEvent().getDetail()));
                            builder.setPositiveButton("Ok", null);
                            AlertDialog alertDialog = builder.create();
                            // Show the Alert Dialog box
                            alertDialog.show();
                        }
                    } else if (clickedId == R.id.review) {
                        Intent intent = new Intent(getActivity(), ReviewActivity.class);
                        // The lab id is passed as text, and the name is capitalized word by word
                        // by WordUtils.
                        intent.putExtra("customerId", String.format("%s", laboratory.getLabId()));
                        intent.putExtra("customerName", WordUtils.capitalize(laboratory.getName()));
                        intent.putExtra("customerType", "Lab");
                        startActivity(intent);
                    }
                }

            });

        }

    }


    /**
     * Always returns a list, empty for null or empty input, with one view model per lab in input
     * order.
     */
    private ArrayList<LaboratoryViewModel> createViewModel(Laboratory[] data) {
        ArrayList<LaboratoryViewModel> models = new ArrayList<>();
        if (data != null && data.length > 0) {
            for (Laboratory laboratory : data) {
                models.add(new LaboratoryViewModel(laboratory, context));
            }
        }
        return models;
    }

    /**
     * A null array shows a plain message dialog; otherwise each number becomes a list item that
     * opens the dialer.
     */
    private void ShowAlertDialogWithListview(final String[] phones) {
        if (phones != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setItems(phones, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String phone = phones[i];
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            });

            //Get the text view for the title
            TextView title = new TextView(getActivity());
            //Set text,color and textsize for title
            title.setText("ল্যাবের নাম্বার");
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextSize(17);
            title.setTextColor(Color.BLACK);
            //set the custom title to the AlertDialog this container variable.
            builder.setCustomTitle(title);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {

            // Create a default Alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Set the Alert Dialog Message and title
            builder.setTitle("ল্যাবের নাম্বার");
            builder.setMessage("দুঃখিত, কোন নাম্বার পাওয়া যায়নি।");

            builder.setPositiveButton("Ok", null);

            //Creating the Alert dialog
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Cleans up when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a dialog still showing when the screen goes away mid-fetch, so that it does
        // not outlive the window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Cancels a progress dialog still open from a fetch that has not finished.
            mProgressDialog.cancel();
        }
    }
}
