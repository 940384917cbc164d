/*
 * Lets the user pick a district, thana, doctor specialty, sort order and filter from five
 * spinners, then fetches matching doctors from a remote service and shows them in a grid. One
 * listener serves all five spinners. Choosing a district reloads the thana spinner from a string
 * array found by name. Choosing a thana or service stores the query values and starts a fetch once
 * both are past position 0 and the device reports a connection. Sort and filter changes reuse the
 * stored values. FetchDoctor reads those shared fields on a background thread, parses the JSON
 * reply with Gson, and binds the result to the grid with chamber, review, dial and profile
 * actions.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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

import bd.com.axon.amardoctor.adapter.CustomGridAdapterDr;
import bd.com.axon.amardoctor.model.Doctor;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.DoctorViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class DoctorAreaFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * sortFilterFreq counts selection callbacks from every spinner. Sort and filter changes fetch
     * only after it passes 6.
     */
    private int ser_pos = 0, thana_pos = 0, sortFilterFreq = 0;

    private Spinner district, service, thana, sort, filter;
    private GridView listView;
    private Context context;
    /**
     * Query values sent by FetchDoctor. sort_in and filter_in hold spinner positions as decimal
     * strings, and district_in is null while the district spinner is at position 0.
     */
    private String ser_in, district_in, thana_in, sort_in, filter_in;
    /**
     * Both are replaced whenever the district changes, so the thana spinner always shows the list
     * for the current district.
     */
    private String[] thanaList;
    private ArrayAdapter<String> thana_adapter;
    private ProgressDialog mProgressDialog;
    /**
     * cm is assigned once in onCreateView; activeNetwork is read again from it before every fetch
     * attempt.
     */
    private NetworkInfo activeNetwork;
    private ConnectivityManager cm;
    private Button refresh;
    private Intent intent;
    private TableRow sortFilter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_doctor_search, container, false);
        // Kept for the grid adapter and the empty-result toast in onPostExecute; container must be
        // non-null here.
        context = container.getContext();

        listView = rootView.findViewById(R.id.gridview);
        sortFilter = rootView.findViewById(R.id.sortFilter);

        // The grid stays hidden until a fetch returns at least one doctor.
        listView.setVisibility(View.GONE);
        refresh = rootView.findViewById(R.id.refresh);
        // cm is assigned further down in this method, but clicks can only arrive after the method
        // returns, so it is set by then.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeNetwork = cm.getActiveNetworkInfo();
                // A connection that is still being set up counts as connected.
                boolean isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
                if(!isConnected) {
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                }
                else {
                    refresh.setVisibility(View.GONE);
                    // A new task is created for each fetch because an AsyncTask instance can run
                    // only once; it reuses the query fields from the last spinner picks.
                    new FetchDoctor().execute();
                }
            }
        });

        cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Spinner
        district = (Spinner) rootView.findViewById(R.id.district);
        // Position 0 of this list is treated as no district chosen.
        String[] district_list = getResources().getStringArray(R.array.div_arr);
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, district_list);
        district.setAdapter(districtAdapter);

        thana = (Spinner) rootView.findViewById(R.id.thana);
        // The full list shown before any district is chosen, and shown again when the district
        // goes back to position 0.
        thanaList = getResources().getStringArray(R.array.thana_list);
        thana_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thanaList);
        thana.setAdapter(thana_adapter);

        service = (Spinner) rootView.findViewById(R.id.service);
        String[] service_list = getResources().getStringArray(R.array.doctors_type);
        ArrayAdapter<String> serviceAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, service_list);
        service.setAdapter(serviceAdapter);

        sort = (Spinner) rootView.findViewById(R.id.sort);
        String[] sort_list = getResources().getStringArray(R.array.doctor_sort);
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, sort_list);
        sort.setAdapter(sortAdapter);

        filter = (Spinner) rootView.findViewById(R.id.filter);
        String[] filter_list = getResources().getStringArray(R.array.doctor_filter);
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, filter_list);
        filter.setAdapter(filterAdapter);

        // All five spinners share this listener, and onItemSelected tells them apart by view id,
        // so each id below must match one spinner.
        thana.setOnItemSelectedListener(this);
        district.setOnItemSelectedListener(this);
        service.setOnItemSelectedListener(this);
        sort.setOnItemSelectedListener(this);
        filter.setOnItemSelectedListener(this);

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Resources res;
        int dis_id;

        switch (adapterView.getId()) {
            case R.id.service:
                listView.setVisibility(View.GONE);
                // The position indexes a second array, so doctors_type2 must have at least as many
                // entries as the displayed doctors_type; choosing item 3 sends doctors_type2[3],
                // not the shown label.
                ser_pos = service.getSelectedItemPosition();
                String[] doctor_array = getResources().getStringArray(R.array.doctors_type2);
                ser_in = doctor_array[ser_pos];

                // Sort and filter are read again so the fetch always uses their current positions,
                // for example position 2 is sent as "2".
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                filter_in = String.valueOf(filter.getSelectedItemPosition());
                sortFilterFreq++;
                Log.e("sortFilterFreq2", "" + sortFilterFreq);
                // Position 0 of both spinners counts as no choice, so nothing is fetched until a
                // real thana and service are both chosen.
                if (thana_pos != 0 && ser_pos != 0) {
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
                    if (!isConnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        // Hiding the sort/filter row and showing refresh lets the user retry the
                        // same query once online.
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    }
                    else {
                        refresh.setVisibility(View.GONE);
                        new FetchDoctor().execute();
                    }
                }
                break;
            case R.id.district:
                // Clearing district_in drops the city from the next query.
                if (district.getSelectedItemPosition() == 0) {
                    district_in = null;
                    thanaList = getResources().getStringArray(R.array.thana_list);
                    thana_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thanaList);
                    thana.setAdapter(thana_adapter);
                }
                else {
                    district_in = district.getSelectedItem().toString().toLowerCase();
                    // A district shown as "Two Words" is lowercased to "two words" and looked up
                    // as the array "two_words_thana". thana_in holds this resource name only until
                    // a thana is chosen.
                    thana_in = TextUtils.join("_", district_in.split(" ")) + "_thana";
                    res = getResources();
                    // Every district past position 0 needs a matching array resource;
                    // getIdentifier returns 0 when there is none, and getStringArray then throws.
                    dis_id = res.getIdentifier(thana_in, "array", getActivity().getPackageName());
                    thanaList = getResources().getStringArray(dis_id);
                    thana_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thanaList);
                    // Setting a new adapter puts the thana spinner back on its first entry.
                    thana.setAdapter(thana_adapter);
                }
                break;
            case R.id.thana:
                listView.setVisibility(View.GONE);
                thana_pos = adapterView.getSelectedItemPosition();
                // Replaces any resource name left by the district case with the lowercased
                // displayed thana, which is sent as the area.
                thana_in = adapterView.getSelectedItem().toString().toLowerCase();
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                filter_in = String.valueOf(filter.getSelectedItemPosition());
                sortFilterFreq++;
                Log.e("sortFilterFreq1", "" + sortFilterFreq);
                if (thana_pos != 0 && ser_pos != 0) {
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
                    if(!isConnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    }
                    else {
                        refresh.setVisibility(View.GONE);
                        new FetchDoctor().execute();
                    }
                }
                break;
            case R.id.sort:
                sortFilterFreq++;
                Log.e("sortFilterFreq3", "" + sortFilterFreq);
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                // Unlike service and thana, the list is hidden only when a fetch is actually
                // attempted. The counter passes 6 after the four automatic selections when laid
                // out and the thana and service picks.
                if (thana_pos != 0 && ser_pos != 0 && sortFilterFreq > 6) {
                    listView.setVisibility(View.GONE);
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
                    if (!isConnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    }
                    else {
                        refresh.setVisibility(View.GONE);
                        new FetchDoctor().execute();
                    }
                }
                break;
            case R.id.filter:
                sortFilterFreq++;
                Log.e("sortFilterFreq4", "" + sortFilterFreq);
                // The same gate as sort: the counter must pass 6 and both thana and service must
                // be chosen.
                filter_in = String.valueOf(filter.getSelectedItemPosition());
                if (thana_pos != 0 && ser_pos != 0 && sortFilterFreq > 6) {
                    listView.setVisibility(View.GONE);
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
                    if (!isConnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    }
                    else {
                        refresh.setVisibility(View.GONE);
                        new FetchDoctor().execute();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * A non-static inner class that reads and writes the fragment's fields. onPreExecute and
     * onPostExecute run on the UI thread and doInBackground on a worker thread; the annotation
     * suppresses the lint warning about holding the fragment.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchDoctor extends AsyncTask<Void, Void, Doctor[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog for each fetch, kept in a field so onDestroy can cancel it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Doctor[] doInBackground(Void... params) {
            RemoteDataFetcher dataFetcher = RemoteDataFetcher.getInstance("https://www.clinic-finder.example/ad");

            try {
                // Arguments alternate between name and value; city is null when no district is
                // chosen.
                String response = dataFetcher.fetch("client/doctors",
                        "source", "YOUR_SOURCE_ID", "speciality", ser_in,
                        "area", thana_in, "city", district_in,
                        "sortBy", sort_in, "filterBy", filter_in);

                Gson gson = new Gson();
                // The reply must be a JSON array of doctor objects to map onto Doctor[].
                return gson.fromJson(response, Doctor[].class);

            }
            catch (Exception e) {
                // Any failure, network or parse, is logged and falls through to null, which
                // onPostExecute reports as no doctors found.
                Log.e("FetchDoctor", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Doctor[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (getActivity() == null)
                return;
            mProgressDialog.dismiss();
            // The sort/filter row comes back after every finished fetch, including an empty one.
            sortFilter.setVisibility(View.VISIBLE);
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                // Each Doctor is wrapped in a view model in order, so grid position i matches
                // data[i] in the click handler.
                CustomGridAdapterDr gridAdapter = new CustomGridAdapterDr(context, createViewModel(data));

                listView.setAdapter(gridAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The action is chosen by the id of the view passed to the click, so the
                        // grid adapter decides which id a tap reports.
                        long id = view.getId();
                        Doctor doctor = data[i];
                        if (id == R.id.chamber) {
                            intent = new Intent(getActivity(), DetailChamberActivity.class);
                            intent.putExtra("lab", doctor.getLaboratory());
                            startActivity(intent);
                        }
                        else if (id == R.id.review) {
                            Intent intent = new Intent(getActivity(), ReviewActivity.class);
                            // The doctor id is passed as its string form.
                            intent.putExtra("customerId", String.format("%s", doctor.getDoctorId()));
                            // Capitalizes the first letter of each space-separated word, for
                            // example "ab cd" becomes "Ab Cd".
                            intent.putExtra("customerName", WordUtils.capitalize(doctor.getName()));
                            intent.putExtra("customerType", "Doctor");
                            startActivity(intent);
                        }
                        else if (id == R.id.appBtn) {
                            String[] phone = null;
                            try {
                                // The mobile phone field may list several numbers separated by
                                // commas, so "a,b" gives two dial entries. Any exception while
                                // reading it leaves phone null, and the dialog then shows the
                                // no-number message instead.
                                phone = doctor.getLaboratory().getAddress().getMobilePhone().split(",");
                                ShowAlertDialogWithListview(phone);
                            }
                            catch (Exception e) {
                                ShowAlertDialogWithListview(phone);
                            }
                        }
                        else if (id == R.id.profile) {
                            // With no profile text, a placeholder message is shown under the same
                            // title.
                            if (doctor.getProfile() != null) {
                                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
                                dlgAlert.setMessage(doctor.getProfile());
                                dlgAlert.setPositiveButton("Ok", null);

                                TextView title = new TextView(getActivity());
                                title.setText("ডাক্তারের প্রোফাইল");
                                title.setGravity(Gravity.CENTER_HORIZONTAL);
                                title.setTextSize(17);
                                title.setTextColor(Color.BLACK);

                                dlgAlert.setCustomTitle(title);
                                dlgAlert.create().show();
                            }
                            else {
                                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
                                dlgAlert.setMessage("শীঘ্রই আসছে।");
                                dlgAlert.setPositiveButton("Ok", null);

                                TextView title = new TextView(getActivity());
                                title.setText("ডাক্তারের প্রোফাইল");
                                title.setGravity(Gravity.CENTER_HORIZONTAL);
                                title.setTextSize(17);
                                title.setTextColor(Color.BLACK);

                                dlgAlert.setCustomTitle(title);
                                dlgAlert.create().show();

                            }
                        }
                    }
                });
            }
            else {
                Toast.makeText(context,"দুঃখিত! কোন ডাক্তার পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns an empty list for null or empty input, otherwise one view model per doctor in the
     * same order.
     */
    private ArrayList<DoctorViewModel> createViewModel(Doctor[] doctor_arr) {
        ArrayList<DoctorViewModel> list = new ArrayList<>();

        if (doctor_arr != null && doctor_arr.length > 0) {
            for (Doctor doctor : doctor_arr) {
                list.add(new DoctorViewModel(doctor));
            }
        }
        return list;
    }

    /**
     * Shows either a list of numbers or, when phone is null, a dialog saying no number was found.
     */
    private void ShowAlertDialogWithListview(final String[] phone) {

        if (phone != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setItems(phone, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    String number = phone[item];
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed; for example "12345" becomes tel:12345.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            });

            TextView title = new TextView(getActivity());
            title.setText("চেম্বারের নাম্বার");
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextSize(16);
            title.setTextColor(Color.BLACK);

            builder.setCustomTitle(title);
            AlertDialog alert = builder.create();
            alert.show();
        }
        else {

            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
            dlgAlert.setTitle("চেম্বারের নাম্বার");
            dlgAlert.setMessage("দুঃখিত, কোন নাম্বার পাওয়া যায়নি।");
            dlgAlert.setPositiveButton("Ok", null);
            dlgAlert.create().show();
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
