/*
 * Lets the user pick a district, thana, special service and sort order from four spinners, then
 * fetches and lists matching laboratories in a grid. onItemSelected writes the chosen values into
 * shared fields, and when both the thana and service spinners are past their first entry and a
 * network is up, it starts a FetchHospital task. That task reads those fields on a background
 * thread, parses the JSON reply with Gson, and fills the grid, where each item's buttons open
 * details, reviews, a dialer, fees or an event note. Without a connection, a refresh button is
 * shown to start the same fetch again.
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterSpecialService;
import bd.com.axon.amardoctor.model.Laboratory;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class SpecialServiceFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Query values read by FetchHospital: service key, thana (or briefly the thana array name),
     * sort position as text and lower-cased district; each stays null until its spinner handler
     * sets it.
     */
    private String thana_in, ser_in, sort_in, district_in;
    private Spinner sort;
    private ProgressDialog mProgressDialog;
    private Spinner district;
    private ArrayAdapter<String> thana_adapter;
    private GridView listView;
    private TableRow sortFilter;
    /**
     * Counts selection events on the thana, service and sort spinners together and is never reset;
     * only the sort handler checks it.
     */
    private int sortFilterFreq = 0;
    private Intent intent;
    private Button refresh;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private Spinner thana;
    private String[] thanaStringList;
    private List<String> thanaList;
    /**
     * Spinner positions that gate fetching; both start at 0, so nothing is fetched until the user
     * moves both spinners off their first entry.
     */
    private int ser_pos, thana_pos;
    private Context context;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_specialservice_search, container, false);

        context = container.getContext();
        listView = (GridView) view.findViewById(R.id.gridview);
        sortFilter = (TableRow) view.findViewById(R.id.sortFilter);
        listView.setVisibility(View.GONE);
        Button detailTest = (Button) view.findViewById(R.id.detailTest);

        refresh = (Button) view.findViewById(R.id.refresh);
        // The listener reads cm only when clicked, after the assignment below has run, so the
        // order of these two steps does not matter.
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (isConnected) {
                    refresh.setVisibility(View.GONE);
                    // A task instance runs only once, so each fetch builds a new FetchHospital.
                    new FetchHospital().execute();
                } else
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
            }
        });

        cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);


        district = (Spinner) view.findViewById(R.id.district);
        String[] divArray = getResources().getStringArray(R.array.div_arr);
        ArrayAdapter<String> div_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, divArray);
        district.setAdapter(div_adapter);

        thana = (Spinner) view.findViewById(R.id.thana);
        thanaStringList = getResources().getStringArray(R.array.thana_list);
        thanaList = new ArrayList<>();
        Collections.addAll(thanaList, thanaStringList);
        thana_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thanaList);
        thana.setAdapter(thana_adapter);

        Spinner service = (Spinner) view.findViewById(R.id.service);
        String[] serviceArray = getResources().getStringArray(R.array.special);
        ArrayAdapter<String> serviceAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, serviceArray);

        service.setAdapter(serviceAdapter);

        sort = (Spinner) view.findViewById(R.id.sort);
        String[] sortArray = getResources().getStringArray(R.array.special_sort);
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, sortArray);
        sort.setAdapter(sortAdapter);

        thana.setOnItemSelectedListener(this);
        district.setOnItemSelectedListener(this);
        service.setOnItemSelectedListener(this);
        sort.setOnItemSelectedListener(this);
        detailTest.setOnClickListener(this);

        return view;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        switch (parent.getId()) {
            case R.id.district:
                // Position 0 rebuilds the full list from thana_list into thana_adapter.
                if (parent.getSelectedItemPosition() == 0) {

                    thanaStringList = getResources().getStringArray(R.array.thana_list);
                    thanaList = new ArrayList<>();
                    Collections.addAll(thanaList, thanaStringList);
                    thana_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thanaList);
                } else {

                    district_in = district.getSelectedItem().toString().toLowerCase();

                    // thana arrays are named after the district, e.g. "<district>_thana"
                    thana_in = TextUtils.join("_", district_in.split(" ")) + "_thana";
                    // getIdentifier gives 0 when no array has that name, and getStringArray then
                    // throws, so every district entry must have a matching array; for example a
                    // district "x y" becomes "x y", then "x_y_thana".
                    int thanaId = getResources().getIdentifier(thana_in, "array", getActivity().getPackageName());
                    thanaStringList = getResources().getStringArray(thanaId);
                    thanaList = new ArrayList<>();

                    // The thana spinner starts with the prompt and "All", so the district's own
                    // thanas begin at position 2.
                    thanaList.add("সিলেক্ট করুন");
                    thanaList.add("All");

                    Collections.addAll(thanaList, thanaStringList);
                    // With two entries prepended, index 2 is the first entry of the district
                    // array, which is dropped; for an array [a, b, c] the list becomes [prompt,
                    // All, b, c].
                    thanaList.remove(2);
                    thana_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thanaList);
                    thana.setAdapter(thana_adapter);
                }
                break;

            case R.id.service:
                listView.setVisibility(View.GONE);
                // The shown label comes from the special array but the value sent is the entry at
                // the same position in special2, so both arrays must keep the same order and
                // special2 must be at least as long.
                ser_pos = parent.getSelectedItemPosition();
                String[] serArray = getResources().getStringArray(R.array.special2);
                ser_in = serArray[ser_pos];
                // The sort order is sent as the sort spinner's position, for example "0" for its
                // first entry.
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                sortFilterFreq++;
                Log.e("sortFilterFreq2", "" + sortFilterFreq);
                // Fetch only when neither spinner sits on its first entry.
                if ((thana_pos != 0 && ser_pos != 0)) {
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (isConnected) {
                        refresh.setVisibility(View.GONE);
                        new FetchHospital().execute();
                    } else {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        // Offer the refresh button and hide the sort row so the user can retry
                        // once connected.
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.thana:
                listView.setVisibility(View.GONE);
                thana_pos = parent.getSelectedItemPosition();
                // The thana is sent as its lower-cased label, so picking "All" sends "all".
                thana_in = parent.getSelectedItem().toString().toLowerCase();
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                sortFilterFreq++;
                Log.e("sortFilterFreq1", "" + sortFilterFreq);
                if ((thana_pos != 0 && ser_pos != 0)) {
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (isConnected) {
                        refresh.setVisibility(View.GONE);
                        new FetchHospital().execute();
                    } else {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.sort:
                sortFilterFreq++;
                Log.e("sortFilterFreq3", "" + sortFilterFreq);
                // Every sort selection is counted above, even those that do not pass the checks
                // below.
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                // A sort change fetches only after the shared counter has passed 5 (the three
                // automatic selections when laid out and the thana and service picks), as well as
                // the position checks.
                if ((thana_pos != 0 && ser_pos != 0) && sortFilterFreq > 5) {
                    listView.setVisibility(View.GONE);
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (isConnected) {
                        refresh.setVisibility(View.GONE);
                        new FetchHospital().execute();
                    } else {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    }

                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Builds one view model per laboratory in array order, so a grid position indexes the same
     * element in the source array; a null or empty array gives an empty list.
     */
    private ArrayList<LaboratoryViewModel> createViewModel(Laboratory[] laboratories) {
        ArrayList<LaboratoryViewModel> models = new ArrayList<>();

        if (laboratories != null && laboratories.length > 0) {
            for (Laboratory laboratory : laboratories) {
                models.add(new LaboratoryViewModel(laboratory, context));
            }
        }

        return models;
    }

    /**
     * With numbers, shows them as a list whose items open the dialer prefilled with that number
     * (ACTION_DIAL does not place the call); with null, shows a plain message that no number was
     * found.
     */
    private void ShowAlertDialogWithListview(String[] phones){

        if (phones != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(phones, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String phone = phones[which];
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            });

            TextView textView = new TextView(getActivity());
            textView.setText("প্রতিষ্ঠানের নাম্বার");
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(17);
            textView.setTextColor(Color.BLACK);
            builder.setCustomTitle(textView);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("প্রতিষ্ঠানের নাম্বার");
            builder.setMessage("দুঃখিত, কোন নাম্বার পাওয়া যায়নি।");
            builder.setPositiveButton("Ok", null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // The service must be chosen first, since ser_in is only set once the service spinner
        // reports a selection.
        if (view.getId() == R.id.detailTest) {
            if (ser_pos == 0) {
                Toast.makeText(getActivity(), "দয়া করে স্পেশাল সার্ভিস সিলেক্ট করুন।", Toast.LENGTH_LONG).show();
            } else {
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (isConnected) {
                    Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                    // The special2 value chosen for the service is passed to the detail screen
                    // under the key "blogId".
                    intent.putExtra("blogId", ser_in);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে আবার চেষ্টা করুন।", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * As an inner class the task reads the fragment's query fields when doInBackground runs, so a
     * selection changed meanwhile is the one sent.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchHospital extends AsyncTask<Void, Void, Laboratory[]> {

        protected void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.GONE);
            // Each fetch replaces the dialog field, so onDestroy can reach only the latest dialog.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Laboratory[] doInBackground(Void... voids) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/ad");
            // Any failure in fetching or parsing is logged and yields null, which onPostExecute
            // treats like an empty result.
            try {
                String json = fetcher.fetch("client/specialService", "source", "YOUR_SOURCE_ID",
                        "service", ser_in, "area", thana_in, "city", district_in, "sortBy", sort_in);
                Gson gson = new Gson();

                return gson.fromJson(json, Laboratory[].class);

            } catch (Exception ex) {
                Log.e("FetchHospital", ex.getMessage(), ex);
            }
            return null;
        }

        protected void onPostExecute(final Laboratory[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (getActivity() == null)
                return;
            mProgressDialog.dismiss();
            // The sort row reappears after every finished fetch, whether or not anything was
            // found.
            sortFilter.setVisibility(View.VISIBLE);
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                // The grid stays hidden from onPreExecute unless laboratories came back, and then
                // gets a fresh adapter for this result.
                CustomAdapterSpecialService adapter = new CustomAdapterSpecialService(context,
                        createViewModel(data));

                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The action is chosen by the id of the clicked view, and the laboratory
                        // comes from the raw array at the same position as the view model.
                        long viewId = v.getId();
                        Laboratory lab = data[position];
                        if (viewId == R.id.chamber) {
                            // This intent goes into the field; the review branch below uses a
                            // local one instead.
                            intent = new Intent(getActivity(), DetailChamberActivity.class);
                            intent.putExtra("lab", lab);
                            startActivity(intent);

                        } else if (viewId == R.id.review) {
                            Intent intent = new Intent(getActivity(), ReviewActivity.class);
                            // The laboratory id is passed as text through %s, and the name is
                            // capitalized word by word for the review screen.
                            intent.putExtra("customerId", String.format("%s", lab.getLabId()));
                            intent.putExtra("customerName", WordUtils.capitalize(lab.getName()));
                            intent.putExtra("customerType", "Lab");

                            startActivity(intent);

                        } else if (viewId == R.id.call) {
                            // If the address or its phone is missing or the split throws, phones
                            // stays null and the no-number dialog is shown instead.
                            String[] phones = null;
                            try {
                                // Numbers are stored as one comma-separated string, so "a,b" gives
                                // two dialer choices.
                                phones = lab.getAddress().getMobilePhone().split(",");
                                ShowAlertDialogWithListview(phones);
                            } catch (Exception ex) {
                                ShowAlertDialogWithListview(phones);
                            }

                        } else if (viewId == R.id.feeDetail) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            // The fee dialog shows the service price's cost text as its message.
                            builder.setMessage(lab.getServicePrice().getCost());
                            builder.setPositiveButton("Ok", null);

                            TextView textView = new TextView(getActivity());
                            textView.setText("খরচের হিসাব");
                            textView.setGravity(Gravity.CENTER_HORIZONTAL);
                            textView.setTextSize(17);
                            textView.setTextColor(Color.BLACK);
                            builder.setCustomTitle(textView);

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        } else if (viewId == R.id.event) {
                            // Laboratories without a special event show nothing on this tap;
                            // otherwise the event name and its detail appear on two lines.
                            if(lab.getSpecialEvent()!=null){
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage( String.format("%s \n%s", lab.getSpecialEvent().getEvent(), lab.getSpecialEvent().getDetail()));
                                builder.setPositiveButton("Ok", null);
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }

                        }
                    }
                });

            } else {
                // An empty or failed result only shows this toast, since the grid was already
                // hidden before the fetch.
                Toast.makeText(context, "দুঃখিত! কোন সার্ভিস পাওয়া যায়নি!", Toast.LENGTH_LONG).show();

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
