/*
 * Lets the user pick a special service and a sort order, finds the device position through the
 * fused location provider, and lists nearby places for that service from a remote endpoint in a
 * grid. onCreateView fills both spinners and starts the location chain: LocationSetting, then the
 * permission check, then initGoogleMapLocation. That chain writes latitude and longitude. Spinner
 * selections set ser_in and sort_in and, when online, start FetchHospital, which reads those
 * shared fields on a worker thread and parses the JSON reply. Its onPostExecute binds the grid and
 * a per-row click handler. The refresh button reruns the fetch, and onStop ends location updates.
 */
package bd.com.axon.amardoctor.activities;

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

import bd.com.axon.amardoctor.adapter.CustomAdapterSpecialService;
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
import java.util.Objects;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * One onItemSelected serves both spinners, told apart by the parent view id, and onClick serves
 * the details button.
 */
public class SpecialServiceNearByFragment extends Fragment
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * First location of the most recent update batch delivered to mLocationCallback.
     */
    private Location mCurrentLocation;
    private LocationCallback mLocationCallback;
    /**
     * Both stay 0 until a fix arrives. The location listeners write them on the main thread; the
     * latitude check in onItemSelected and doInBackground on a worker thread read them.
     */
    private double latitude, longitude;
    private ProgressDialog mProgressDialog;
    /**
     * Server key of the chosen service, taken from special2 at ser_pos. It is sent as the service
     * parameter and passed as the blogId extra to the details screen.
     */
    private String ser_in;
    /**
     * Position in the service spinner; 0 counts as no service chosen and blocks both fetching and
     * the details screen.
     */
    private int ser_pos;
    private GridView listView;
    private Context context;
    private Intent intent;
    private Spinner sort;
    /**
     * Sort spinner position as a decimal string, sent unchanged as sortBy; for example the third
     * entry gives "2".
     */
    private String sort_in;
    /**
     * GPS_PROVIDER when GPS is on, else NETWORK_PROVIDER, else it stays empty, which leads to
     * balanced priority in initGoogleMapLocation.
     */
    private String provider = "";
    private boolean isGPSLocation;
    private boolean isNetworkLocation;
    private TableRow sortFilter;
    /**
     * Counts selection events from both spinners and is never reset; only the sort branch of
     * onItemSelected tests it.
     */
    private int sortFilterFreq = 0;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private Button refresh;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View rootView = inflater.inflate(R.layout.activity_specialservice_nearby_search, container, false);
        context = container.getContext();
        listView = rootView.findViewById(R.id.gridview);
        sortFilter = rootView.findViewById(R.id.sortFilter);
        listView.setVisibility(View.GONE);
        Button detailTest = rootView.findViewById(R.id.detailTest);
        refresh = rootView.findViewById(R.id.refresh);
        // Reruns the fetch with the current ser_in, sort_in and location. Unlike the service
        // selection path, it does not test latitude before fetching.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                } else {
                    refresh.setVisibility(View.GONE);
                    new FetchHospital().execute();
                }
            }
        });

        // cm is assigned after the refresh listener is registered; that listener and
        // onItemSelected read it only when they fire, after this method has run.
        cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        final Spinner service = rootView.findViewById(R.id.service);
        String[] services = getResources().getStringArray(R.array.special);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, services);
        service.setAdapter(adapter);

        sort = rootView.findViewById(R.id.sort);
        String[] sorts = getResources().getStringArray(R.array.special_sort);
        ArrayAdapter<String> sort_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, sorts);
        sort.setAdapter(sort_adapter);

        service.setOnItemSelectedListener(this);
        sort.setOnItemSelectedListener(this);
        detailTest.setOnClickListener(this);
        // The location chain starts last, once every view and cm are in place.
        LocationSetting();
        return rootView;
    }

    /**
     * Chooses a provider from what is enabled, GPS first, then network. It then moves on to the
     * permission check or straight to location setup, depending on the API level.
     */
    private void LocationSetting() {
        LocationManager lm = (LocationManager) Objects.requireNonNull(getActivity()).getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            isGPSLocation = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkLocation = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.e("gps, network", String.valueOf(isGPSLocation + "," + isNetworkLocation));
        }

        if (isGPSLocation) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (isNetworkLocation) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            // With both providers off, the settings dialog is shown, yet the code still goes on
            // below; provider stays empty.
            PermissionSettingUtils.LocationSettingDialog.newInstance().show(getActivity().getSupportFragmentManager(), "Setting");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkMyPermissionLocation();
        } else {
            initGoogleMapLocation();
        }
    }

    /**
     * Starts location setup only when fine location is already granted. Otherwise it asks through
     * PermissionSettingUtils, and onRequestPermissionsResult starts setup after a matching grant.
     */
    private void checkMyPermissionLocation() {
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionSettingUtils.requestPermission(getActivity());
        } else initGoogleMapLocation();
    }

    private void initGoogleMapLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Objects.requireNonNull(getActivity()));
        // Seeds latitude and longitude at once from the last known fix, if the provider has one; a
        // null result leaves them at 0.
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
        // Each delivered batch overwrites latitude and longitude with its first location.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLocations().get(0);
                latitude = mCurrentLocation.getLatitude();
                longitude = mCurrentLocation.getLongitude();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                locationAvailability.isLocationAvailable();
            }
        };
        // Asks for at most two updates, about every 3000 ms and no faster than every 2000 ms.
        // After the second delivery the request ends, so later movement is not tracked until
        // initGoogleMapLocation runs again.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(3000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setNumUpdates(2);
        // High accuracy only when GPS was chosen; with the network provider or none, balanced
        // power priority is used.
        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Check whether the device location settings satisfy the request
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(locationSettingsRequest);
        // Because the listener is bound to the activity, it runs on the main thread, so
        // Looper.myLooper() is the main looper that delivers the callbacks. The permission is
        // checked again because requestLocationUpdates needs it.
        task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.e("Response", "Successful acquisition of location information!!");
                //當權限檢查失敗的時候
                if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
            }
        });
        // The cast assumes the failure is an ApiException. Both handled codes only log, so no
        // resolution is offered and no updates are requested; only a last known fix, if any, sets
        // the position.
        task.addOnFailureListener(Objects.requireNonNull(getActivity()),
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only PermissionSettingUtils' request code goes on to the grant check.
        if (requestCode != PermissionSettingUtils.REQUEST_CODE) {
            return;
        }
        // Any result other than a grant for fine location only shows a toast, leaving latitude at
        // 0 unless a later run sets it.
        if (PermissionSettingUtils.isPermissionGranted(new String[]{ACCESS_FINE_LOCATION}, grantResults)) {
            initGoogleMapLocation();
        } else
            Toast.makeText(getActivity(), "You have denied permission!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        //stop location updates when the fragment stops
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }


    /**
     * Service changes fetch at once when online and located; sort changes fetch only once
     * sortFilterFreq passes 3 and a service is chosen.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int itemId = parent.getId();
        switch (itemId) {
            case R.id.service:
                // Old results are hidden first, so a list for a previous service never stays
                // visible.
                listView.setVisibility(View.GONE);
                ser_pos = parent.getSelectedItemPosition();
                // Reads the sort spinner's current position, so a fetch started by a service
                // change uses the sort already chosen.
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                sortFilterFreq += 1;
                Log.e("sortFilterFreq2", String.valueOf(sortFilterFreq));
                // Position 0 does nothing more, and the grid stays hidden.
                if (ser_pos != 0) {
                    // special2 is indexed by the position in the special spinner. It must stay
                    // aligned with that array and have at least as many entries. Set offline too,
                    // for the refresh button.
                    ser_in = getResources().getStringArray(R.array.special2)[ser_pos];
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        // Offline, the refresh button is offered and the sort row hidden until a
                        // fetch completes.
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    } else {
                        refresh.setVisibility(View.GONE);
                        // Latitude stays 0 until a fix is stored, so only a positive value counts
                        // as a known position; otherwise a dialog is shown and nothing is fetched.
                        if (latitude > 0) {
                            new FetchHospital().execute();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("দুঃখিত! আপনার লোকেশন পাওয়া যায় নাই। এলাকাভিত্তিক খুঁজতে পারেন।");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                }
                break;
            case R.id.sort:
                sortFilterFreq += 1;
                Log.e("sortFilterFreq3", String.valueOf(sortFilterFreq));
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                // If each spinner reports its initial selection once, the count is 2. A user's
                // service pick then makes 3 and fetches through the service branch, and the next
                // sort change makes 4, the first that refetches here.
                if (ser_pos != 0 && sortFilterFreq > 3) {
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
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Inner task that reads the fragment's fields when it runs. It shows a progress dialog,
     * fetches and parses on a worker thread, then binds results on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchHospital extends AsyncTask<Void, Void, Laboratory[]> {

        /**
         * Builds one view model per lab, in the same order, and an empty list for null or empty
         * input. That order matters because the click handler indexes data by grid position.
         */
        private ArrayList<LaboratoryViewModel> createViewModel(Laboratory[] labs) {
            ArrayList<LaboratoryViewModel> result = new ArrayList<>();
            if (labs != null && labs.length > 0) {
                for (Laboratory lab : labs) {
                    result.add(new LaboratoryViewModel(lab, context));
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.GONE);
            // A new dialog is made for each fetch and kept in the shared field; onPostExecute
            // dismisses it and onDestroy cancels it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Laboratory[] doInBackground(Void... params) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.health-api.example/ad");
            final String URI = "client/specialService/nearby";

            try {
                // Parameters go as alternating name and value arguments. Coordinates are formatted
                // with %s, for example 23.8103 becomes "23.8103", and 0.0 is sent when no fix
                // arrived before a refresh.
                String response = fetcher.fetch(URI, "source", "YOUR_SOURCE_ID", "service",
                        ser_in,
                        "latitude", String.format("%s", latitude),
                        "longitude", String.format("%s", longitude),
                        "sortBy", sort_in);
                // Gson maps the JSON array onto Laboratory[]. Any exception, from the network or
                // from parsing, is logged and null is returned, which onPostExecute treats like an
                // empty result.
                return new Gson().fromJson(response, Laboratory[].class);
            } catch (Exception error) {
                Log.e("FetchSpecial", error.getMessage(), error);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Laboratory[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (getActivity() == null)
                return;
            mProgressDialog.dismiss();
            // The sort row is shown after every finished fetch, even an empty one, so the user can
            // try another sort.
            sortFilter.setVisibility(View.VISIBLE);
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                CustomAdapterSpecialService adapter = new CustomAdapterSpecialService(context, createViewModel(data));
                listView.setAdapter(adapter);
                //------------------------ClickEventForListView-------------------//
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View viewClicked,
                                            int position, long id) {
                        long viewId = viewClicked.getId();
                        // position indexes data directly because the adapter was built from the
                        // same array in the same order.
                        Laboratory lab = data[position];
                        if (viewId == R.id.chamber) {
                            intent = new Intent(getActivity(), DetailChamberActivity.class);
                            intent.putExtra("lab", lab);
                            startActivity(intent);
                        } else if (viewId == R.id.review) {
                            Intent intent = new Intent(getActivity(), ReviewActivity.class);
                            // The lab id goes as a string and the name with each word capitalised,
                            // for example "city lab" becomes "City Lab".
                            intent.putExtra("customerId", String.format("%s", lab.getLabId()));
                            intent.putExtra("customerName", WordUtils.capitalize(lab.getName()));
                            intent.putExtra("customerType", "Lab");
                            startActivity(intent);
                        } else if (viewId == R.id.event) {
                            // Without a special event the click does nothing.
                            if (lab.getSpecialEvent() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(String.format("%s \n%s", lab.getSpecialEvent().getEvent(), lab.getSpecialEvent().getDetail()));
                                builder.setPositiveButton("Ok", null);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        } else if (viewId == R.id.feeDetail) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(lab.getServicePrice().getCost());
                            builder.setPositiveButton("Ok", null);
                            TextView textView = new TextView(getActivity());
                            textView.setText("খরচের হিসাব");
                            textView.setGravity(Gravity.CENTER_HORIZONTAL);
                            textView.setTextSize(17);
                            textView.setTextColor(Color.BLACK);
                            builder.setCustomTitle(textView);
                            AlertDialog d = builder.create();
                            d.show();
                        } else if (viewId == R.id.call) {
                            String[] phone = null;
                            try {
                                // A comma-separated field such as "0171,0181" gives two entries.
                                // If the address or its phone field throws, phone stays null and
                                // the no-number dialog is shown instead.
                                phone = lab.getAddress().getMobilePhone().split(",");
                                ShowAlertDialogWithListview(phone);
                            } catch (Exception e) {
                                ShowAlertDialogWithListview(phone);
                            }
                        }
                    }
                });
            } else
                Toast.makeText(context, "দুঃখিত! কোন সার্ভিস পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A non-null array becomes a tappable list of numbers; null gives a plain message dialog
     * instead.
     */
    private void ShowAlertDialogWithListview(final String[] phones) {
        if (phones != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(phones, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String number = phones[which];
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is needed.
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + number));
                    startActivity(i);
                }
            });

            TextView textView = new TextView(getActivity());
            textView.setText("প্রতিষ্ঠানের নাম্বার");
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(17);
            textView.setTextColor(Color.BLACK);
            builder.setCustomTitle(textView);
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("প্রতিষ্ঠানের নাম্বার");
            builder.setMessage("দুঃখিত, কোন নাম্বার পাওয়া যায়নি।");
            builder.setPositiveButton("Ok", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Opens the detail screen for the chosen service, with ser_in passed as blogId, only when a
     * service is chosen and the network is up.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detailTest) {
            if (ser_pos == 0) {
                Toast.makeText(getActivity(), "দয়া করে স্পেশাল সার্ভিস সিলেক্ট করুন।", Toast.LENGTH_LONG).show();
            } else {
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে আবার চেষ্টা করুন।", Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(getActivity(), ServiceDetailActivity.class);
                    i.putExtra("blogId", ser_in);
                    startActivity(i);
                }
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
