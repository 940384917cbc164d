/*
 * Lets the user pick a district, thana, filter and sort order from spinners, and lists the
 * emergency service providers that a remote server returns for that choice. Every selection goes
 * through onItemSelected. A district choice reloads the thana list. A thana, filter or sort choice
 * starts a FetchHospital task once a thana is picked and a connection is present. That task reads
 * the shared fields district_in, thana_in, filter_in and sort_in on a background thread, parses
 * the JSON reply into Laboratory objects and fills the grid, whose rows open reviews or chamber
 * details or offer numbers to dial. Without a connection the refresh button appears and repeats
 * the fetch with the stored choices.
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

import bd.com.axon.amardoctor.adapter.CustomAdapterEmergency;
import bd.com.axon.amardoctor.model.Laboratory;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class EmergencyServiceFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private ArrayAdapter<String> thana_adapter, district_adapter,filter_adap;
    private String[] district_list,thanaStringList,filter_list;
    private Context context;
    private Spinner district,thana,filter,sort;
    private Intent intent;
    private NetworkInfo activeNetwork;
    private ConnectivityManager cm;
    /**
     * Query values read by FetchHospital: district_in is null while no district is chosen, and
     * filter_in and sort_in hold spinner positions as text, such as "2".
     */
    private String district_in,thana_in,filter_in,sort_in;
    private ProgressDialog mProgressDialog;
    private GridView listView;
    /**
     * Position of the chosen thana; 0 means none chosen, which stops every fetch started from
     * onItemSelected.
     */
    private int thana_pos;
    private Button refresh;
    private TableRow sortFilter;
    /**
     * Counts thana, filter and sort selection events, including those the spinners report on their
     * own; nothing resets it.
     */
    private int sortFilterFreq=0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_emegency_search, container, false);
        // Used later to build the adapter, the view models and the no-result message.
        context = container.getContext();
        intent = new Intent(getActivity(), WebShowActivity.class);
        listView = (GridView) rootView.findViewById(R.id.gridview);
        sortFilter=(TableRow)rootView.findViewById(R.id.sortFilter);


        listView.setVisibility(View.GONE);

        refresh=(Button)rootView.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // cm is assigned further down in this method, which is fine because a click can
                // only arrive after onCreateView has returned.
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (!isConnected){
                    Toast.makeText(getActivity(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c7 \u09b0\u09bf\u09ab\u09cd\u09b0\u09c7\u09b6 \u09ac\u09be\u099f\u09a8 \u099a\u09be\u09aa\u09c1\u09a8!",Toast.LENGTH_LONG).show();

                }else {
                    refresh.setVisibility(View.GONE);
                    new FetchHospital().execute();
                }
            }
        });

        cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // In every spinner here, position 0 is treated by onItemSelected as nothing chosen.
        district = (Spinner) rootView.findViewById(R.id.district);
        district_list = getResources().getStringArray(R.array.div_arr);
        district_adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_row, district_list);
        district.setAdapter(district_adapter);

        thana = (Spinner) rootView.findViewById(R.id.thana);
        thanaStringList = getResources().getStringArray(R.array.thana_list);
        thana_adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_row, thanaStringList);
        thana.setAdapter(thana_adapter);

        filter=(Spinner) rootView.findViewById(R.id.filter);
        filter_list=getResources().getStringArray(R.array.emergency_filter);
        filter_adap=new ArrayAdapter<String>(getActivity(),R.layout.spinner_row,filter_list);
        filter.setAdapter(filter_adap);

        sort=(Spinner)rootView.findViewById(R.id.sort);
        String[] sort_list=getResources().getStringArray(R.array.emergency_sort);
        ArrayAdapter<String> sort_adap=new ArrayAdapter<String>(getActivity(),R.layout.spinner_row,sort_list);
        sort.setAdapter(sort_adap);

        // All four spinners share this fragment as listener, and onItemSelected tells them apart
        // by view id.
        thana.setOnItemSelectedListener(this);
        district.setOnItemSelectedListener(this);
        filter.setOnItemSelectedListener(this);
        sort.setOnItemSelectedListener(this);

        return rootView;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        switch(parent.getId()){
            case R.id.district://district
                // With no district, district_in is cleared and the full thana list comes back.
                if (parent.getSelectedItemPosition()==0) {
                    district_in = null;
                    thanaStringList = getResources().getStringArray(R.array.thana_list);
                    thana_adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_row, thanaStringList);
                    thana.setAdapter(thana_adapter);
                }
                else {
                    district_in = district.getSelectedItem().toString().toLowerCase();
                    // The array name is built from the district name, lowercased, with spaces
                    // joined by underscores and "_thana" appended, so "North Hill" becomes
                    // "north_hill_thana". Every district entry therefore needs an array resource
                    // of exactly that name. thana_in only holds this name until the next thana
                    // selection overwrites it.
                    thana_in = TextUtils.join("_", district_in.split(" ")) + "_thana";
                    int key = getResources().getIdentifier(thana_in, "array", getActivity().getPackageName());
                    thanaStringList = getResources().getStringArray(key);
                    thana_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, thanaStringList);
                    thana.setAdapter(thana_adapter);
                }
                break;
            case R.id.thana://on thana select
                listView.setVisibility(View.GONE);
                // A new thana choice also reads the current filter and sort positions, so the
                // fetch sends all three together.
                thana_pos=parent.getSelectedItemPosition();
                thana_in = parent.getSelectedItem().toString().toLowerCase();
                sort_in=String.valueOf(sort.getSelectedItemPosition());
                filter_in=String.valueOf(filter.getSelectedItemPosition());
                // Thana events add to the same counter that gates filter and sort refetches.
                sortFilterFreq++;
                Log.e("EmergencysortFilterFre1",sortFilterFreq+"");
                if (thana_pos!=0){
                    // Connectivity is checked on each attempt, since it can change between
                    // selections.
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();
                    if (!isConnected){
                        Toast.makeText(getActivity(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c7 \u09b0\u09bf\u09ab\u09cd\u09b0\u09c7\u09b6 \u09ac\u09be\u099f\u09a8 \u099a\u09be\u09aa\u09c1\u09a8!",Toast.LENGTH_LONG).show();
                        // With no connection the sort and filter row is hidden and the refresh
                        // button is offered instead.
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    }else {
                        refresh.setVisibility(View.GONE);
                        new FetchHospital().execute();
                    }
                }
                break;
            case R.id.filter://on filter select
                filter_in=String.valueOf(filter.getSelectedItemPosition());
                sortFilterFreq++;
                Log.e("EmergencysortFilterFre2",sortFilterFreq+"");
                // Filter and sort refetch only after more than four counted events: the three
                // automatic selections when laid out and the thana pick. The early automatic
                // selections therefore do not each start a request.
                if (thana_pos!=0 && sortFilterFreq>4){
                    listView.setVisibility(View.GONE);
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();
                    if (!isConnected){
                        Toast.makeText(getActivity(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c7 \u09b0\u09bf\u09ab\u09cd\u09b0\u09c7\u09b6 \u09ac\u09be\u099f\u09a8 \u099a\u09be\u09aa\u09c1\u09a8!",Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    }else {
                        refresh.setVisibility(View.GONE);
                        new FetchHospital().execute();
                    }
                }
                break;
            case  R.id.sort://on sort select
                sortFilterFreq++;
                Log.e("EmergencysortFilterFre3",sortFilterFreq+"");
                sort_in=String.valueOf(sort.getSelectedItemPosition());
                if (thana_pos!=0 && sortFilterFreq>4){
                    listView.setVisibility(View.GONE);
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();
                    if (!isConnected){
                        Toast.makeText(getActivity(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c7 \u09b0\u09bf\u09ab\u09cd\u09b0\u09c7\u09b6 \u09ac\u09be\u099f\u09a8 \u099a\u09be\u09aa\u09c1\u09a8!",Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    }else {
                        refresh.setVisibility(View.GONE);
                        new FetchHospital().execute();
                    }
                }
                break;
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    /**
     * Wraps each Laboratory in a view model in the same order, so grid position n matches labs[n];
     * null or empty input gives an empty list.
     */
    private ArrayList<LaboratoryViewModel> createViewModel(Laboratory[] labs) {
        ArrayList<LaboratoryViewModel> models = new ArrayList<>();
        if (labs != null && labs.length > 0) {
            for (Laboratory lab : labs) {
                models.add(new LaboratoryViewModel(lab, context));
            }
        }
        return models;
    }

    /**
     * Runs one search: a progress dialog in onPreExecute, the network request in doInBackground,
     * and the grid update in onPostExecute on the UI thread. Every fetch creates a new instance,
     * since an AsyncTask can be executed only once.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchHospital extends AsyncTask<Void, Void, Laboratory[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.GONE);
            // The dialog is stored in the field so that onPostExecute and onDestroy can close it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Laboratory[] doInBackground(Void... voids) {
            RemoteDataFetcher dataFetcher;
            String json;
            Laboratory[] listofFoundHospital = null;
            dataFetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/ad");
            try {
                // The choices go as the request parameters area, city, filterBy and sortBy, and
                // city is null when no district is picked.
                json = dataFetcher.fetch("client/emergency",
                        "source", "YOUR_APP_ID","area", thana_in, "city",district_in,
                        "filterBy", filter_in,
                        "sortBy" , sort_in);
                Gson gson = new Gson();
                // Gson maps the reply, expected to be a JSON array, into Laboratory[]; a network
                // or parse failure lands in the catch and leaves the result null.
                listofFoundHospital = gson.fromJson(json, Laboratory[].class);
            } catch (Exception e) {
                // onPostExecute treats the null result like an empty one.
                Log.e("FetchHospital", e.getMessage(), e);
            }
            return listofFoundHospital;
        }

        @Override
        protected void onPostExecute(final Laboratory[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (getActivity() == null)
                return;
            mProgressDialog.dismiss();
            // The sort and filter row comes back after every finished fetch, whether or not
            // anything was found.
            sortFilter.setVisibility(View.VISIBLE);

            // Null and zero-length results both end in the no-result message.
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                CustomAdapterEmergency adapter = new CustomAdapterEmergency(context, createViewModel(data));
                listView.setAdapter(adapter);

                // Clicks are told apart by the clicked view's id, and only the review, chamber and
                // call ids act. position indexes data directly because the adapter keeps the same
                // order.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int buttonId = view.getId();
                        Laboratory clickLab=data[position];

                        switch(buttonId){

                            case R.id.review://on review button
                                Intent i = new Intent(getActivity(), ReviewActivity.class);
                                // The lab id goes as text, and the name with each word
                                // capitalized.
                                i.putExtra("customerId", String.format("%s",clickLab.getLabId()));
                                i.putExtra("customerName", WordUtils.capitalize(clickLab.getName()));
                                i.putExtra("customerType", "Lab");
                                startActivity(i);
                                break;
                            case R.id.chamber://on chamber button
                                intent = new Intent(getActivity(), DetailChamberActivity.class);
                                // The whole Laboratory goes as an extra, so it must be Parcelable
                                // or Serializable.
                                intent.putExtra("lab", clickLab);
                                startActivity(intent);
                                break;

                            case R.id.call://on number press
                                String[] phones = null;
                                try {
                                    // The comma-separated mobile field gives one entry per number,
                                    // so "A,B" gives two. If reading the address or its phone
                                    // throws, phones stays null and the dialog shows the no-number
                                    // message instead.
                                    phones = clickLab.getAddress().getMobilePhone().split(",");
                                    ShowAlertDialogWithListview(phones);
                                }catch (Exception e){
                                    ShowAlertDialogWithListview(phones);
                                }

                                break;
                        }
                    }
                });
            } else {
                Toast.makeText(context, "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0995\u09cb\u09a8 \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8\u09a6\u09be\u09a4\u09be \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf!", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Shows a dialog listing the given numbers, each opening the dialer when tapped; null gives a
     * message dialog with a single OK button.
     */
    private  void ShowAlertDialogWithListview(final String phones[]){
        if (phones!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(phones, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // item is the tapped row's index, the same index into phones as displayed.
                    String phone_call=phones[item];
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse("tel:"+phone_call));
                    startActivity(call);
                }
            });

            // A custom TextView title lets the heading be centered and sized.
            TextView myMsg = new TextView(getActivity());
            myMsg.setText("প্রতিষ্ঠানের নাম্বার");
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setTextSize(17);
            myMsg.setTextColor(Color.parseColor("#000000"));
            builder.setCustomTitle(myMsg);
            builder.create().show();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("প্রতিষ্ঠানের নাম্বার");
            builder.setMessage("\u09a6\u09c1\u0983\u0996\u09bf\u09a4, \u0995\u09cb\u09a8 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964");
            builder.setPositiveButton("Ok",null);
            builder.create().show();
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
