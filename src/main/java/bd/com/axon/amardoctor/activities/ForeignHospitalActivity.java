/*
 * Lets the user narrow a search for foreign hospitals by country, service type and service, then
 * fetches matching records from a remote service and shows them in a grid. All three spinners
 * share one selection listener. A country change restores the full type and service lists, and a
 * type change swaps the service list for one named after the type. A service change resolves the
 * request value and, once country and service are both past their first entry, starts
 * FetchHospital if the device is online. The background task reads the chosen values from fields,
 * and taps on parts of a result row open detail, dial, event, service-list or review screens.
 */
package bd.com.axon.amardoctor.activities;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterForeign;
import bd.com.axon.amardoctor.app.Config;
import bd.com.axon.amardoctor.model.Laboratory;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class ForeignHospitalActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Spinners for country, service type and service. All three report to this activity's
     * onItemSelected, which tells them apart by view id.
     */
    private Spinner country, service, service_type;
    private String[] country_list, ser_list, ser_type_list;
    private ArrayAdapter<String> countr_adap, ser_adap, ser_type_adap;
    /**
     * Request values read by FetchHospital on its background thread. ser_type_in is the chosen
     * type label, cun_name the country label and ser_in the service value resolved in the service
     * branch; serv_name holds the derived resource name.
     */
    private String ser_type_in, cun_name, serv_name, ser_in;
    /**
     * Selected positions of country and service. Position 0 in either list keeps a search from
     * running.
     */
    private int cun_pos, ser_pos;
    private GridView listView;
    private Intent intent;
    /**
     * Created afresh by each FetchHospital run and dismissed when it ends. onDestroy cancels it if
     * it is still showing.
     */
    private ProgressDialog mProgressDialog;
    private Button refresh;
    /**
     * Connectivity is read again on every attempt rather than once, since the network can change
     * between taps.
     */
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreign_hospital);


        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        listView = (GridView) findViewById(R.id.gridview);
        // Results stay hidden until a fetch returns at least one row.
        listView.setVisibility(View.GONE);

        country = (Spinner) findViewById(R.id.country);
        service_type = (Spinner) findViewById(R.id.service_type_cun);
        service = (Spinner) findViewById(R.id.service);
        refresh = (Button) findViewById(R.id.refresh);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rechecks connectivity at tap time. When offline it shows a toast and leaves the
                // button visible so the user can try again.
                activeNetwork = cm.getActiveNetworkInfo();
                boolean internet = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (internet == false){
                    Toast.makeText(ForeignHospitalActivity.this, "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c7 \u09b0\u09bf\u09ab\u09cd\u09b0\u09c7\u09b6 \u09ac\u09be\u099f\u09a8 \u099a\u09be\u09aa\u09c1\u09a8!", Toast.LENGTH_LONG).show();
                }else{
                    // Hidden before fetching; it appears again only when a later service selection
                    // finds the device offline.
                    refresh.setVisibility(View.GONE);

                    // Reruns the search with the values stored by the most recent service
                    // selection.
                    new FetchHospital().execute();
                }

            }
        });


        // The three spinners start with full lists from array resources. The country branch of
        // onItemSelected later reloads the type and service lists from the same resources.
        country_list = getResources().getStringArray(R.array.coun_arr);
        countr_adap = new ArrayAdapter<String>(this,
                R.layout.spinner_row3, country_list);
        country.setAdapter(countr_adap);

        ser_type_list = getResources().getStringArray(R.array.service_type_cun);
        ser_type_adap = new ArrayAdapter<String>(this,
                R.layout.spinner_row3, ser_type_list);
        service_type.setAdapter(ser_type_adap);

        ser_list = getResources().getStringArray(R.array.ser_list);
        ser_adap = new ArrayAdapter<String>(this,
                R.layout.spinner_row3, ser_list);
        service.setAdapter(ser_adap);


        // One listener serves all three spinners, so onItemSelected must route by the id of the
        // spinner that fired.
        country.setOnItemSelectedListener(this);
        service_type.setOnItemSelectedListener(this);
        service.setOnItemSelectedListener(this);

    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.country:
                // A new country restores the full type list and the full service list, dropping
                // any narrowing made by an earlier type choice.
                ser_type_list = getResources().getStringArray(R.array.service_type_cun);
                ser_type_adap = new ArrayAdapter<String>(this,
                        R.layout.spinner_row3, ser_type_list);
                service_type.setAdapter(ser_type_adap);

                ser_list = getResources().getStringArray(R.array.ser_list);
                ser_adap = new ArrayAdapter<String>(this,
                        R.layout.spinner_row3, ser_list);
                service.setAdapter(ser_adap);

                break;

            case R.id.service_type_cun:
                // Any earlier result is hidden as soon as the type changes, so shown rows never
                // belong to an outdated query.
                listView.setVisibility(View.GONE);
                int selec =parent.getSelectedItemPosition();
                ser_type_in = service_type.getSelectedItem().toString();

                // Type position 0 brings back the full, unfiltered service list.
                if (selec == 0){
                    ser_list = getResources().getStringArray(R.array.ser_list);
                    ser_adap = new ArrayAdapter<String>(this,
                            R.layout.spinner_row3, ser_list);
                    service.setAdapter(ser_adap);

                } else {

                    // The service list for a type is the array resource "<type>_type"
                    serv_name = parent.getItemAtPosition(position).toString().toLowerCase() + "_type";
                    // The array is looked up by name at run time, so a type labelled "Doctors"
                    // resolves to "doctors_type". Every type label past the first therefore needs
                    // an array resource of exactly that lower-cased name.
                    int resID = getResources().getIdentifier(serv_name, "array", getPackageName());
                    ser_list = this.getResources().getStringArray(resID);

                    ser_adap = new ArrayAdapter<String>(this,
                            R.layout.spinner_row3, ser_list);
                    service.setAdapter(ser_adap);
                }

                break;

            case R.id.service:
               listView.setVisibility(View.GONE);
               // Country is read from its spinner at this moment, so the search uses the current
               // country even if it changed after the type.
               cun_name = country.getSelectedItem().toString();
               cun_pos = country.getSelectedItemPosition();

               ser_pos = parent.getSelectedItemPosition();

               // The service value sent depends on the type label. For "Doctors" it is the entry
               // at the same position in doctors_type2, and for "Operations" it is the position
               // plus 2000 (position 3 sends "2003"). Any other label uses the entry at that
               // position in tests_type2, so these arrays must line up index for index with the
               // shown service list.
               String cat = service_type.getSelectedItem().toString();
                switch (cat) {
                    case "Doctors":
                        ser_in = getResources().getStringArray(R.array.doctors_type2)[ser_pos];
                        break;
                    case "Operations":
                        ser_in = String.format("%s", ser_pos + 2000);
                        break;
                    default:
                        ser_in = getResources().getStringArray(R.array.tests_type2)[ser_pos];
                        break;
                }

               // A search runs only when both country and service are past their first entry;
               // otherwise the choice is just stored.
               if (cun_pos != 0 && ser_pos != 0) {

                   activeNetwork = cm.getActiveNetworkInfo();
                   boolean internet = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                   // When offline, a toast appears and the refresh button is shown so the search
                   // can be retried without selecting again.
                   if (internet == false) {
                       Toast.makeText(getApplicationContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c7 \u09b0\u09bf\u09ab\u09cd\u09b0\u09c7\u09b6 \u09ac\u09be\u099f\u09a8 \u099a\u09be\u09aa\u09c1\u09a8!", Toast.LENGTH_LONG).show();
                       refresh.setVisibility(View.VISIBLE);
                   } else {
                       refresh.setVisibility(View.GONE);
                       new FetchHospital().execute();
                   }
               }

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs one search on a background thread. It shows a progress dialog, requests the list, then
     * either fills the grid or reports that nothing was found.
     */
    private class FetchHospital extends AsyncTask<Void, Void, Laboratory[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(ForeignHospitalActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        /**
         * Sends the stored country, type and service values with fixed source, province and sortBy
         * parameters, then parses the JSON reply as an array of Laboratory. Any failure in
         * fetching or parsing is logged and yields null, which onPostExecute treats like an empty
         * result.
         */
        protected Laboratory[] doInBackground(Void... params) {
            RemoteDataFetcher dataFetcher = RemoteDataFetcher.getInstance("https://www.clinic-portal.example/ad");
            try {
                String response = dataFetcher.fetch("client/foreign",
                        "source", "2018318040",
                        "service", ser_in, "serviceType", ser_type_in, "country", cun_name, "province", "All", "sortBy", "0");
                Gson gson = new Gson();
                return gson.fromJson(response, Laboratory[].class);
            } catch (final Exception e) {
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
            // The dialog is dismissed before either outcome, so it never stays on screen after the
            // task ends.
            mProgressDialog.dismiss();
            // A null or empty array gives the not-found toast and leaves the grid hidden.
            if (data != null && data.length > 0) {

                listView.setVisibility(View.VISIBLE);
                // createViewModel keeps array order, so grid position i shows data[i] and the
                // click handler can index data directly.
                CustomAdapterForeign adapter = new CustomAdapterForeign(ForeignHospitalActivity.this, createViewModel(data));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The action depends on the id of the view delivered with the click. An id
                        // matching none of the branches does nothing.
                        final long viewId = view.getId();
                         final Laboratory laboratory = data[position];
                        if (viewId == R.id.chamber) {
                            intent = new Intent(ForeignHospitalActivity.this, DetailChamberActivity.class);
                            // The whole Laboratory object goes to the detail screen as an extra.
                            intent.putExtra("lab", laboratory);
                            startActivity(intent);
                        } else if (viewId == R.id.call) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(ForeignHospitalActivity.this);
                            // Lists each Config.HOT_LINE entry. Picking one opens the dialer with
                            // that number filled in, which leaves placing the call to the user.
                            builder.setItems(Config.HOT_LINE, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int pos) {
                                    final String number = Config.HOT_LINE[pos];
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + number));
                                    startActivity(intent);
                                }
                            });
                            TextView title = new TextView(ForeignHospitalActivity.this);
                            title.setText("\u0995\u09be\u09b8\u09cd\u099f\u09ae\u09be\u09b0 \u0995\u09c7\u09df\u09be\u09b0");
                            title.setGravity(Gravity.CENTER_HORIZONTAL);
                            title.setTextSize(16);
                            title.setTextColor(Color.BLACK);
                            builder.setCustomTitle(title);
                            builder.create().show();

                        } else if (viewId == R.id.event) {

                            // A lab without a special event ignores the tap. Otherwise the event
                            // and its detail appear on two lines.
                            if (laboratory.getSpecialEvent() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ForeignHospitalActivity.this);
                                builder.setMessage(String.format("%s \n%s", laboratory.getSpecialEvent().getEvent(), laboratory.getSpecialEvent().getDetail()));
                                builder.setPositiveButton("Ok", null);
                                builder.create().show();
                            }

                        } else if (viewId == R.id.ourService) {

                            // A fixed message listing services, the same for every lab, under a
                            // centred custom title.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ForeignHospitalActivity.this);
                            builder.setMessage("\u09e7\u0964 \u09b0\u09cb\u0997\u09c0\u09b0 \u09aa\u09cd\u09b0\u09cb\u09ab\u09be\u0987\u09b2 \u09a4\u09c8\u09b0\u09bf \u0993 \u09a1\u09be\u0995\u09cd\u09a4\u09be\u09b0\u09c7\u09b0 \u09a8\u09bf\u0995\u099f \u09aa\u09cd\u09b0\u09c7\u09b0\u09a3 \n" +
                                    "\u09e8\u0964 \u09a1\u09be\u0995\u09cd\u09a4\u09be\u09b0\u09c7\u09b0 \u098f\u09aa\u09df\u09c7\u09a8\u09cd\u099f\u09ae\u09c7\u09a8\u09cd\u099f \n" +
                                    "\u09e9\u0964 \u09ad\u09bf\u09b8\u09be \u09aa\u09cd\u09b0\u09be\u09aa\u09cd\u09a4\u09bf\u09a4\u09c7 \u09b8\u09b9\u09be\u09df\u09a4\u09be \n" +
                                    "\u09ea\u0964 \u09af\u09be\u09a4\u09be\u09df\u09be\u09a4\u09c7\u09b0 \u099f\u09bf\u0995\u09c7\u099f \n" +
                                    "\u09eb\u0964 \u09a5\u09be\u0995\u09be \u0993 \u0996\u09be\u0993\u09df\u09be\u09b0 \u09ac\u09cd\u09af\u09ac\u09b8\u09cd\u09a5\u09be \n" +
                                    "\u09ec\u0964 \u09ac\u09bf\u09a6\u09c7\u09b6\u09c7 \u09b2\u09cb\u0995\u09be\u09b2 \u09b8\u09be\u09aa\u09cb\u09b0\u09cd\u099f \n"  +
                                    "\u09ed\u0964 \u099a\u09bf\u0995\u09bf\u09ce\u09b8\u09be \u09a8\u09bf\u09df\u09c7 \u09ab\u09bf\u09b0\u09c7 \u0986\u09b8\u09be \u09b0\u09cb\u0997\u09c0\u09b0 \u09a8\u09bf\u09df\u09ae\u09bf\u09a4 \u099a\u09c7\u0995-\u0986\u09aa");

                            builder.setPositiveButton("Ok", null);
                            TextView title = new TextView(ForeignHospitalActivity.this);
                            title.setText("আমার ডক্টরের সার্ভিসসমূহ");
                            title.setGravity(Gravity.CENTER_HORIZONTAL);
                            title.setTextSize(17);
                            title.setTextColor(Color.BLACK);
                            builder.setCustomTitle(title);
                            builder.create().show();

                        } else if (viewId == R.id.review) {
                            // The review screen gets the lab id as a string, the type "Lab" and
                            // the name with each word's first letter upper-cased, so "city lab"
                            // becomes "City Lab".
                            Intent intent = new Intent(ForeignHospitalActivity.this, ReviewActivity.class);
                            intent.putExtra("customerId", String.format("%s", laboratory.getLabId()));
                            intent.putExtra("customerName", WordUtils.capitalize(laboratory.getName()));
                            intent.putExtra("customerType", "Lab");
                            startActivity(intent);
                        }

                    }
                });
            } else {
                // Reached both when the reply held no rows and when the fetch or parsing failed.
                Toast.makeText(ForeignHospitalActivity.this, "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0995\u09cb\u09a8 \u09b9\u09be\u09b8\u09aa\u09be\u09a4\u09be\u09b2 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf!", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Wraps each lab in a LaboratoryViewModel, keeping array order. Null or empty input gives an
     * empty list rather than null.
     */
    private ArrayList<LaboratoryViewModel> createViewModel(final Laboratory[] labs) {
        ArrayList<LaboratoryViewModel> viewModels = new ArrayList<>();
        if (labs != null && labs.length > 0) {
            for (Laboratory laboratory : labs) {
                viewModels.add(new LaboratoryViewModel(laboratory, ForeignHospitalActivity.this));
            }
        }
        return viewModels;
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
