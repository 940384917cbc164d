/*
 * Lists nearby hospitals for a chosen operation type. A service spinner and a sort spinner supply
 * the query values, and the device location comes from the fused location client. A background
 * task then fetches JSON from a remote endpoint and shows the results in a grid. Location setup
 * runs once from onCreateView: provider detection, then a permission check, then a last-location
 * read plus a short burst of updates, all writing the shared latitude and longitude fields.
 * Spinner selections and the refresh button check connectivity before starting a fetch, and taps
 * on a result open the detail, dialer, event or review screens depending on the child view tapped.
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

import bd.com.axon.amardoctor.adapter.CustomAdapterOperation;
import bd.com.axon.amardoctor.model.Laboratory;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import com.google.android.gms.common.api.ApiException;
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

public class OperationNearbyFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private GridView listView;
    private Button refresh;
    private Spinner sort;
    /**
     * Shared between FetchHospital, which creates and dismisses it, and onDestroy, which cancels
     * it if it is still showing.
     */
    private ProgressDialog mProgressDialog;
    private Intent intent;
    private Context context;
    /**
     * The operation and sortBy query values sent by FetchHospital; both stay null until the
     * service spinner first reports a selection.
     */
    private String ser_in, sort_in;
    /**
     * ser_pos is the service spinner position, and 0 blocks every fetch. sortFilterFreq counts
     * selection events from both spinners and gates fetches started by the sort spinner.
     */
    private int ser_pos, sortFilterFreq = 0;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;

    private Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Both stay 0.0 until the last known location or an update callback writes them;
     * onItemSelected reads latitude to decide whether a location is available.
     */
    private double latitude, longitude;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private TableRow sortFilter;
    private boolean isGPSLocation, isNetworkLocation;
    /**
     * Empty when neither GPS nor network location is enabled, which makes initGoogleMapLocation
     * use balanced-power priority.
     */
    private String provider = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_operation_nearby_search, container, false);
        // The container's context is kept for the adapter, the view models and the empty-result
        // toast built after a fetch.
        context = container.getContext();

        listView = (GridView) view.findViewById(R.id.gridview);
        sortFilter = (TableRow) view.findViewById(R.id.sortFilter);
        // The grid stays hidden until a fetch returns at least one result.
        listView.setVisibility(View.GONE);
        refresh = (Button) view.findViewById(R.id.refresh);

        // Refresh becomes visible only after a connectivity failure. Tapping it re-checks the
        // network and reruns the fetch with the last ser_in and sort_in, without the latitude
        // check the service spinner applies.
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isconnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isconnected) {
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                } else {
                    refresh.setVisibility(View.GONE);
                    new FetchHospital().execute();
                }
            }
        });

        // cm is assigned before the view is returned, so it is set by the time any click or
        // selection callback reads it.
        cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        Spinner spinner = (Spinner) view.findViewById(R.id.service);
        String[] spinnerservice = getResources().getStringArray(R.array.operations_type);
        ArrayAdapter<String> adapterservice = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, spinnerservice);
        spinner.setAdapter(adapterservice);

        sort = (Spinner) view.findViewById(R.id.sort);
        String[] spinnersort = getResources().getStringArray(R.array.operation_sort);
        ArrayAdapter<String> adaptersort = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, spinnersort);
        sort.setAdapter(adaptersort);

        // Both spinners share this fragment as listener; onItemSelected tells them apart by the
        // parent's view id.
        spinner.setOnItemSelectedListener(this);

        sort.setOnItemSelectedListener(this);

        // Location setup starts here so that coordinates may already be known when the user picks
        // an operation.
        LocationSetting();

        return view;
    }

    /**
     * Picks a provider from what the system has enabled, preferring GPS over network. With neither
     * enabled it shows the settings dialog but still goes on to the permission check and location
     * setup.
     */
    private void LocationSetting() {

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            isGPSLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkLocation = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.e("gps, network", String.valueOf(isGPSLocation + "," + isNetworkLocation));
        }

        if (isGPSLocation) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (isNetworkLocation) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            PermissionSettingUtils.LocationSettingDialog.newInstance().show(getActivity().getSupportFragmentManager(), "Setting");
        }

        // Runtime permission is checked from API 21 (Lollipop) up; older versions go straight to
        // location setup.
        if( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            checkMyPermissionLocation();
        } else {
            initGoogleMapLocation();
        }


    }

    /**
     * Without fine-location permission it asks for it, and setup waits for
     * onRequestPermissionsResult; with permission, setup runs at once.
     */
    private void checkMyPermissionLocation() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            PermissionSettingUtils.requestPermission(getActivity());
        } else {
            initGoogleMapLocation();
        }
    }

    /**
     * Two sources write the shared coordinates: the cached last location, if there is one, and up
     * to two fresh updates requested once the settings check succeeds, so a later update
     * overwrites the cached fix.
     */
    private void initGoogleMapLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        });


        SettingsClient mSettingsClient = LocationServices.getSettingsClient(getActivity());
        mLocationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the first location of each delivered batch is used.
                mCurrentLocation = locationResult.getLocations().get(0);
                //get latest latitude and longitude
                latitude = mCurrentLocation.getLatitude();
                longitude = mCurrentLocation.getLongitude();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                locationAvailability.isLocationAvailable();
            }
        };
        mLocationRequest = new LocationRequest();
        // Updates come about every 3 s, no faster than every 2 s, and stop after two fixes, so
        // tracking ends shortly after it starts.
        mLocationRequest.setInterval(3000).setFastestInterval(2000).setNumUpdates(2);
        // provider equals "gps" only when GPS was enabled in LocationSetting; an empty or network
        // provider gives balanced accuracy.
        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(mLocationRequest);
                // Updates are requested only after the device settings are confirmed to satisfy
                // mLocationRequest.
                Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(builder.build());
                task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.e("Response", "Successful acquisition of location information!!");
                        // Permission is checked again here because requestLocationUpdates requires
                        // it and this callback runs later than the first check.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Task listeners run on the main thread, so Looper.myLooper() here makes
                        // location results arrive on the main thread too.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                    }
                });

                task.addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The failure is read as an ApiException to get its settings status code.
                        // Both handled codes only log, so no updates are requested and the
                        // coordinates keep whatever the last location supplied.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                Log.e("onFailure", "");
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.e("onFailure", "");
                                break;
                        }
                    }
                });



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            // request code used by PermissionSettingUtils.requestPermission
            case PermissionSettingUtils.REQUEST_CODE: {
                // A fresh array holding only the fine-location permission is passed, so
                // isPermissionGranted reads grantResults at index 0.
                if (PermissionSettingUtils.isPermissionGranted(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, grantResults)) {
                    initGoogleMapLocation();
                } else {
                    Toast.makeText(getActivity(), "You have denied permission!", Toast.LENGTH_SHORT).show();
                }

                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The client exists only after initGoogleMapLocation has run, and the callback is set in
        // that same call, so both are present when updates are removed.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Runs one nearby-hospital query per execution; each trigger creates a new instance because an
     * AsyncTask can execute only once.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchHospital extends AsyncTask<Void, Void, Laboratory[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.GONE);
            // A new dialog is made for each run and kept in the field so that onPostExecute and
            // onDestroy can reach it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Laboratory[] doInBackground(Void... voids) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.clinic-finder.example/ad");
            try {
                // The query goes out as name, value pairs in order. Coordinates become plain
                // decimal text, e.g. 23.81 is sent as "23.81".
                String response = fetcher.fetch("client/hospitals/nearby",
                        "source", "YOUR_SOURCE_ID", "operation", ser_in, "latitude",
                        String.format("%s", latitude), "longitude",
                        String.format("%s", longitude), "sortBy", sort_in);
                // Gson maps the JSON array into Laboratory[]. Any fetch or parse exception yields
                // null, which onPostExecute reports the same way as an empty list.
                return new Gson().fromJson(response, Laboratory[].class);

            } catch (Exception e) {
                Log.e("FetchHospital", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Laboratory[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (getActivity() == null)
                return;
            mProgressDialog.dismiss();
            // The sort row is shown whether or not results came back.
            sortFilter.setVisibility(View.VISIBLE);
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                // The adapter gets view models in the same order as data, so a grid position
                // indexes data directly in the click handler.
                CustomAdapterOperation customAdapter = new CustomAdapterOperation(context, createViewModel(data));
                listView.setAdapter(customAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                        // The id of the tapped child view picks the action; an id matching none of
                        // the four branches does nothing.
                        long viewId = view.getId();
                        final Laboratory model = data[position];
                        if (viewId == R.id.chamber) {
                            intent = new Intent(getActivity(), DetailChamberActivity.class);
                            intent.putExtra("lab", model);
                            startActivity(intent);

                        } else if (viewId == R.id.call) {
                            String[] phones = null;
                            try {
                                // Numbers are stored comma separated, so two numbers give two
                                // entries. If any step throws, phones is still null and the dialog
                                // shows the no-number message.
                                phones = model.getAddress().getMobilePhone().split(",");
                                ShowAlertDialogWithListview(phones);
                            } catch (Exception ex) {
                                ShowAlertDialogWithListview(phones);
                            }

                        } else if (viewId == R.id.event) {
                            // The dialog appears only for models with a special event, showing the
                            // event and its detail on two lines.
                            if (model.getSpecialEvent() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(String.format("%s \n%s", model.getSpecialEvent().getEvent(),
                                        model.getSpecialEvent().getDetail()));
                                builder.setPositiveButton("Ok", null);
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        } else if (viewId == R.id.review) {
                            final Intent intent = new Intent(getActivity(), ReviewActivity.class);
                            // The review screen receives the lab id as text, the name with each
                            // word's first letter capitalized, and the fixed type Lab.
                            intent.putExtra("customerId", String.format("%s", model.getLabId()));
                            intent.putExtra("customerName", WordUtils.capitalize(model.getName()));
                            intent.putExtra("customerType", "Lab");
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Reached for both a null result, meaning a failed fetch or parse, and an empty
                // array.
                Toast.makeText(context, "দুঃখিত! কোন হাসপাতাল পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.service:
                // Old results are hidden as soon as the operation changes, even when no new fetch
                // follows.
                listView.setVisibility(View.GONE);
                ser_pos = parent.getSelectedItemPosition();
                // The service id is the spinner position plus 2000, e.g. position 3 sends "2003".
                ser_in = String.format("%s", ser_pos + 2000);
                // sort_in is refreshed from the sort spinner so the query uses its current choice.
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                sortFilterFreq++;
                Log.e("sortFilterFreq2", "" + sortFilterFreq);
                // Position 0 only updates the fields and never fetches.
                if (ser_pos != 0) {
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isconnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isconnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    } else {
                        refresh.setVisibility(View.GONE);
                        // A latitude of 0.0 or below is treated as no location, so the user gets
                        // the area-search suggestion instead of a fetch.
                        if(latitude > 0.0) {
                            new FetchHospital().execute();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("দুঃখিত! আপনার লোকেশন পাওয়া যায় নাই। এলাকাভিত্তিক খুঁজতে পারেন।");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                }
                break;

            case R.id.sort:
                sortFilterFreq++;
                Log.e("sortFilterFreq3", "" + sortFilterFreq);
                sort_in = String.valueOf(parent.getSelectedItemPosition());
                // Each selection event from either spinner increments the counter. A sort change
                // therefore fetches only after more than three events in total and only with a
                // non-zero service, e.g. three earlier events plus this one give 4 and a fetch.
                if (ser_pos != 0 && (sortFilterFreq > 3)) {
                    listView.setVisibility(View.GONE);
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isconnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isconnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    } else {
                        refresh.setVisibility(View.GONE);
                        new FetchHospital().execute();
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
     * Returns an empty list for null or empty input, otherwise one view model per element in input
     * order.
     */
    private ArrayList<LaboratoryViewModel> createViewModel(Laboratory[] data) {
        ArrayList<LaboratoryViewModel> arrayOfModel = new ArrayList<>();
        if (data != null && data.length > 0) {
            for (Laboratory hospital : data) {
                arrayOfModel.add(new LaboratoryViewModel(hospital, context));
            }
        }
        return arrayOfModel;
    }

    /**
     * A null array shows a fixed no-number message. Otherwise each entry is listed, and a tap
     * opens the dialer prefilled with "tel:" plus that entry, without placing the call.
     */
    private void ShowAlertDialogWithListview(final String[] phones) {
        if (phones != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(phones, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int position) {
                    String phone = phones[position];
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            });

            TextView textView = new TextView(getActivity());
            textView.setText("হাসপাতালের নাম্বার");
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(17);
            textView.setTextColor(Color.BLACK);
            builder.setCustomTitle(textView);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("হাসপাতালের নাম্বার");
            builder.setMessage("দুঃখিত, কোন নাম্বার পাওয়া যায়নি।");
            builder.setPositiveButton("Ok", null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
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
