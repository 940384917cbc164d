/*
 * Finds emergency service providers near the device and lists them in a grid. On creation it wires
 * the sort and filter spinners and a refresh button, then picks a location provider, obtains
 * location permission and starts a fused-location request whose callbacks write latitude and
 * longitude into fields. Spinner changes and refresh taps read those fields and the spinner
 * positions, then launch FetchHospital, which queries a remote endpoint off the main thread,
 * parses the JSON with Gson and binds the result to the grid. Tapping part of a grid item opens a
 * detail screen, a phone-number chooser that starts the dialer, or a review screen. Location
 * updates are removed in onStop, and a progress dialog still showing is cancelled in onDestroy.
 */
package bd.com.axon.amardoctor.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterEmergency;
import bd.com.axon.amardoctor.model.Laboratory;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Implements OnItemSelectedListener so that both spinners report to the same onItemSelected, which
 * tells them apart by view id.
 */
public class EmergencyServiceNearByFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Built in initGoogleMapLocation and used twice there: once for the settings check and again
     * when updates are requested.
     */
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Registered with the fused client once settings pass; onStop removes it with this same
     * reference.
     */
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    /**
     * Written by the last-location listener and the location callback, read by the refresh button
     * and FetchHospital; both stay 0 until a fix arrives.
     */
    private double latitude, longitude;
    private GridView listView;
    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isGPSLocation, isNetworkLocation;
    /**
     * Empty until LocationSetting finds an enabled provider; initGoogleMapLocation asks for high
     * accuracy only when this equals the GPS provider.
     */
    private String provider = "";
    private Spinner sort, filter;
    /**
     * Spinner positions kept as strings, because they are sent unchanged as the sortBy and
     * filterBy request parameters.
     */
    private String sort_in;
    private String filter_in;
    private NetworkInfo activeNetwork;
    private ConnectivityManager cm;
    private TableRow sortFilter;
    private Button refresh;
    private Intent intent;
    /**
     * Counts selection events across both spinners together; searches start only from the third
     * event.
     */
    private int sortFilterFreq = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_emegency_nearby_search, container, false);
        context = container.getContext();
        listView = view.findViewById(R.id.gridview);
        sortFilter = view.findViewById(R.id.sortFilter);
        // The grid stays hidden until a fetch returns results.
        listView.setVisibility(View.GONE);
        refresh = view.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again on each tap; cm is assigned further down in
                // onCreateView, which has finished before any click can arrive.
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                if (!isConnected) {
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                } else {
                    refresh.setVisibility(View.GONE);
                    // A latitude of 0, the field default, is treated as no fix yet, so the user
                    // gets the alert instead of a search.
                    if (latitude > 0) {
                        // Spinner positions are read again at tap time so the request matches what
                        // the spinners show now.
                        sort_in = String.valueOf(sort.getSelectedItemPosition());
                        filter_in = String.valueOf(filter.getSelectedItemPosition());
                        new FetchHospital().execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("দুঃখিত! আপনার লোকেশন পাওয়া যায় নাই। এলাকাভিত্তিক খুঁজতে পারেন।");
                        // The OK button only closes the alert.
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });

        // Must be set before a spinner or button listener can run, since both read it.
        cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        sort = view.findViewById(R.id.sort);
        String[] items = getResources().getStringArray(R.array.emergency_sort);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, items);
        this.sort.setAdapter(adapter);

        filter = view.findViewById(R.id.filter);
        items = getResources().getStringArray(R.array.emergency_filter);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, items);
        this.filter.setAdapter(adapter);
        // Listeners are attached after the adapters; the spinners still report their initial
        // selection once laid out, which sortFilterFreq absorbs.
        sort.setOnItemSelectedListener(this);
        filter.setOnItemSelectedListener(this);
        // Starts location acquisition each time the view is created.
        LocationSetting();
        return view;
    }

    private void LocationSetting() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            // Both providers are checked so that one can be chosen below.
            isGPSLocation = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkLocation = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.e("gps, network", String.valueOf(isGPSLocation + "," + isNetworkLocation));
        }
        if (isGPSLocation)
            provider = LocationManager.GPS_PROVIDER;
        else if (isNetworkLocation)
            provider = LocationManager.NETWORK_PROVIDER;
        else {
            // With neither provider enabled, a settings dialog is shown, but the permission check
            // and location request below still run.
            PermissionSettingUtils.LocationSettingDialog.newInstance().show(getActivity().getSupportFragmentManager(), "Setting");
        }
        // On Lollipop and newer the permission is checked first; older versions go straight to the
        // location request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            checkMyPermissionLocation();
        else
            initGoogleMapLocation();
    }

    private void checkMyPermissionLocation() {
        // Only with the fine-location permission already granted does location start here;
        // otherwise it is requested through PermissionSettingUtils.
        if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionSettingUtils.requestPermission(getActivity());
        } else initGoogleMapLocation();
    }

    private void initGoogleMapLocation() {
        // The last known location fills the coordinates quickly; fresh updates requested below may
        // overwrite them.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Last known location; may be null
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                });
        SettingsClient client = LocationServices.getSettingsClient(getActivity());
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the first location in each result is used.
                mCurrentLocation = locationResult.getLocations().get(0);
                latitude = mCurrentLocation.getLatitude();
                longitude = mCurrentLocation.getLongitude();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                locationAvailability.isLocationAvailable();
            }
        };
        // location request priority and speed
        mLocationRequest = new LocationRequest();
        // Interval of 3 s, fastest 2 s, and setNumUpdates(2) ends the request after two fixes, so
        // updates stop by themselves within a few seconds.
        mLocationRequest.setInterval(3000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setNumUpdates(2);
        // GPS gets high accuracy; the network provider or an empty provider gets balanced power
        // accuracy.
        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        // Checks the device location settings against this request; updates are requested only
        // when the check succeeds.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.e("Response", "Successful acquisition of location information!!");
                // The permission is checked again because requestLocationUpdates needs it; without
                // it nothing is requested and only the last location remains.
                if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    // This listener runs on the main thread, so Looper.myLooper() delivers the
                    // location callbacks there as well.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                }
            }
        });
        task.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override

            public void onFailure(@NonNull Exception e) {
                // Both handled status codes are only logged; after any settings failure no updates
                // are requested, leaving latitude and longitude as getLastLocation set them, or 0.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.e("onFailure", "");
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e("onFailure", "");
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode != PermissionSettingUtils.REQUEST_CODE) {
            // This is another call type.
            return;
        }
        // On a grant, location acquisition starts as it would have without the prompt.
        if (PermissionSettingUtils.isPermissionGranted(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, grantResults)) {
            initGoogleMapLocation();
        } else {
            Toast.makeText(getActivity(), "You have denied permission!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The client is null when initGoogleMapLocation never ran, for example while permission is
        // still missing.
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // the first selection events come from setting up the spinners and do not trigger a search
        switch (adapterView.getId()) {
            case R.id.filter:
                // Example: the initial sort event makes 1, the initial filter event 2, and the
                // user's first real change 3, which is the first to search.
                sortFilterFreq++;
                Log.e("sortFilterFreq4", "" + sortFilterFreq);
                // The position is recorded even when no search runs, so a later search or refresh
                // uses the current filter.
                filter_in = String.valueOf(filter.getSelectedItemPosition());
                if (sortFilterFreq > 2) {
                    listView.setVisibility(View.GONE);
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                    if (!isConnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        // Without a connection the refresh button appears and the sort/filter row
                        // hides; onPostExecute makes the row visible again after a later fetch.
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    } else {
                        refresh.setVisibility(View.GONE);
                        new FetchHospital().execute();
                    }
                }
                break;
            case R.id.sort:
                // Same steps as the filter branch, recording the sort position instead.
                sortFilterFreq++;
                Log.e("sortFilterFreq3", "" + sortFilterFreq);
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                if (sortFilterFreq > 2) {
                    listView.setVisibility(View.GONE);
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                    if (!isConnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    } else {
                        refresh.setVisibility(View.GONE);
                        new FetchHospital().execute();
                    }
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Runs a single search; onPreExecute and onPostExecute run on the main thread, doInBackground
     * on a worker thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchHospital extends AsyncTask<Void, Void, Laboratory[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.GONE);
            // A new dialog replaces the field on each run; onPostExecute dismisses it and
            // onDestroy cancels it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Laboratory[] doInBackground(Void... params) {
            // The fetcher is obtained with the service base URL; the path below is the endpoint
            // under it.
            RemoteDataFetcher dataFetcher = RemoteDataFetcher.getInstance("https://clinic-service.example/ad");
            String data;
            Laboratory[] laboratories = null;
            try {
                // Parameters are passed as name-value pairs; the coordinates are formatted with
                // %s, so they go out as Java prints a double.
                data = dataFetcher.fetch("client/emergency/nearby",
                        "source", "YOUR_SOURCE_ID",
                        "latitude", String.format("%s", latitude),
                        "longitude", String.format("%s", longitude),
                        "filterBy", filter_in,
                        "sortBy", sort_in);
                // The response is expected to be a JSON array; Gson maps each element to a
                // Laboratory.
                laboratories = new Gson().fromJson(data, Laboratory[].class);

            } catch (Exception e) {
                // Any failure, network or parsing, is logged and leaves the result null, which
                // onPostExecute handles like an empty list.
                Log.e("FetchHospital", e.getMessage(), e);
            }
            return laboratories;
        }

        @Override
        protected void onPostExecute(final Laboratory[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (getActivity() == null)
                return;
            // Dismissed before anything is shown, whether or not results came back.
            mProgressDialog.dismiss();
            // Restores the sort/filter row hidden when a search could not run offline.
            sortFilter.setVisibility(View.VISIBLE);
            // A null or empty result shows the not-found toast and leaves the grid hidden.
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                CustomAdapterEmergency adapter = new CustomAdapterEmergency(context, createViewModel(data));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The clicked view's id picks the action; data[position] matches the grid
                        // row because createViewModel keeps the array order.
                        long whichViewClicked = view.getId();
                        final Laboratory lab = data[position];
                        if (whichViewClicked == R.id.chamber) {
                            intent = new Intent(getActivity(), DetailChamberActivity.class);
                            intent.putExtra("lab", lab);
                            startActivity(intent);
                        } else if (whichViewClicked == R.id.call) {
                            String[] phones = null;
                            try {
                                // The phone string is split on commas; if the address or phone is
                                // missing, the exception leaves phones null and the chooser shows
                                // its no-number message.
                                phones = lab.getAddress().getMobilePhone().split(",");
                                ShowAlertDialogWithListview(phones);
                            } catch (Exception ex) {
                                ShowAlertDialogWithListview(phones);
                            }
                        } else if (whichViewClicked == R.id.review) {
                            Intent anotherIntent = new Intent(getActivity(), ReviewActivity.class);
                            // The id is passed as a string and the name capitalized with WordUtils
                            // for the review screen.
                            anotherIntent.putExtra("customerId", String.format("%s", lab.getLabId()));
                            anotherIntent.putExtra("customerName", WordUtils.capitalize(lab.getName()));
                            anotherIntent.putExtra("customerType", "Lab");
                            startActivity(anotherIntent);
                        }
                    }
                });
            } else {
                Toast.makeText(context, "দুঃখিত! কোন সার্ভিসদাতা পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds one view model per laboratory in array order; a null or empty array gives an empty
     * list.
     */
    private ArrayList<LaboratoryViewModel> createViewModel(final Laboratory[] laboratories) {
        ArrayList<LaboratoryViewModel> list = new ArrayList<>();
        if (laboratories != null && laboratories.length > 0) {
            for (Laboratory laboratory : laboratories)
                list.add(new LaboratoryViewModel(laboratory, context));
        }
        return list;
    }

    /**
     * With numbers, shows them as a list and opens the dialer for the chosen one; with null, shows
     * a dialog saying no number was found.
     */
    private void ShowAlertDialogWithListview(final String[] phones) {

        if (phones != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(phones, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Example: a phone string holding two comma-separated numbers gives two rows,
                    // and tapping the second dials phones[1]; any spaces after the commas are
                    // kept.
                    String number = phones[which];
                    // ACTION_DIAL only pre-fills the dialer, so the user still places the call and
                    // no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            });
            // A custom title view is used here to centre the heading and set its size and colour.
            TextView title = new TextView(getActivity());
            title.setText("প্রতিষ্ঠানের নাম্বার");
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextSize(17);
            title.setTextColor(Color.BLACK);
            builder.setCustomTitle(title);
            // Create the AlertDialog object and show it
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("প্রতিষ্ঠানের নাম্বার");
            builder.setMessage("দুঃখিত, কোন নাম্বার পাওয়া যায়নি।");
            builder.setPositiveButton("Ok", null);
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
