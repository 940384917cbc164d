/*
 * Finds doctors near the device and lists them in a grid. On creation it builds three spinners
 * (speciality, sort, filter) and starts getting a location from the fused location provider, which
 * writes latitude and longitude as fixes arrive. Picking a speciality, or later changing sort or
 * filter, checks connectivity and runs FetchDoctor. That task sends the chosen values and the
 * stored coordinates to a remote endpoint, parses the JSON reply into Doctor objects and binds
 * them to the grid. Tapping part of a grid item opens chamber details, a phone-number picker, a
 * profile dialog or a review screen.
 */
package bd.com.axon.amardoctor.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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

import bd.com.axon.amardoctor.adapter.CustomGridAdapterDr;
import bd.com.axon.amardoctor.model.Doctor;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.DoctorViewModel;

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

/**
 * Selections from all three spinners come to this one listener, which tells them apart by the
 * spinner's view id.
 */
public class DoctorNearbyFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private GridView listView;
    private ProgressDialog mProgressDialog;
    private Context context;
    private Spinner sort, filter;
    private NetworkInfo activeNetwork;
    private ConnectivityManager cm;
    private TableRow sortFilter;
    /**
     * Request parameters read by FetchDoctor on its background thread: ser_in is the speciality
     * value taken from doctors_type2, and sort_in and filter_in are the selected spinner positions
     * as decimal strings, e.g. "0".
     */
    private String ser_in, sort_in, filter_in;
    private Button refresh;
    /**
     * Both stay 0.0 until a location callback writes a fix, and onItemSelected reads a latitude of
     * 0 or less as no location yet.
     */
    private double latitude, longitude;
    private Intent intent;
    /**
     * sortFilterFreq counts selection events from all three spinners together, and sort and filter
     * changes only fetch once it passes 4; ser_pos is the selected speciality position, where 0
     * means none is chosen.
     */
    private int sortFilterFreq = 0, ser_pos;

    /**
     * Represents a geographical location.
     */
    private Location mCurrentLocation;
    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    private LocationRequest mLocationRequest;

    /**
     * Callback for Location events.
     */
    private LocationCallback mLocationCallback;
    /**
     * Filled by LocationSetting from the system LocationManager; provider becomes "gps" or
     * "network", or stays empty when both are off, and initGoogleMapLocation uses it to choose the
     * request priority.
     */
    private boolean isGPSLocation, isNetworkLocation;
    private String provider = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout, hides the grid until results arrive, wires up the refresh button
        // and the spinners, and then starts the location setup.
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_doctor_nearby_search, container, false);
        context = container.getContext();
        listView = rootView.findViewById(R.id.gridview);
        sortFilter = (TableRow) rootView.findViewById(R.id.sortFilter);
        listView.setVisibility(View.GONE);
        refresh = (Button) rootView.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cm is assigned further down in this method, but a click can only come after
                // onCreateView has returned, so it is set by then.
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                } else {
                    refresh.setVisibility(View.GONE);
                    // The fetch reuses the speciality, sort and filter values stored by the last
                    // onItemSelected call.
                    new FetchDoctor().execute();
                }
            }
        });

        cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        Spinner service = (Spinner) rootView.findViewById(R.id.service);
        String[] services = getResources().getStringArray(R.array.doctors_type);
        ArrayAdapter<String> adap_service = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, services);
        service.setAdapter(adap_service);

        sort = (Spinner) rootView.findViewById(R.id.sort);
        String[] sorts = getResources().getStringArray(R.array.doctor_sort);
        ArrayAdapter<String> adap_sort = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, sorts);
        sort.setAdapter(adap_sort);

        filter = (Spinner) rootView.findViewById(R.id.filter);
        String[] filters = getResources().getStringArray((R.array.doctor_filter));
        ArrayAdapter<String> adap_filter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, filters);
        filter.setAdapter(adap_filter);

        // Setting the listeners last means that by the time any selection event arrives, sort,
        // filter, refresh and sortFilter are already set.
        service.setOnItemSelectedListener(this);
        sort.setOnItemSelectedListener(this);
        filter.setOnItemSelectedListener(this);

        //Location setting
        LocationSetting();

        return rootView;
    }

    @SuppressLint("MissingPermission")
    private void LocationSetting() {
        // If the LocationManager is missing, both flags keep their default false, so the settings
        // dialog branch below is taken.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            isGPSLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkLocation = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.e("gps, network", String.valueOf(isGPSLocation + "," + isNetworkLocation));
        }

        // GPS is preferred over network. When neither is on, a settings dialog is shown, but the
        // permission check and location setup below still run.
        if (isGPSLocation)
            provider = "gps";
        else if (isNetworkLocation)
            provider = "network";
        else
            PermissionSettingUtils.LocationSettingDialog.newInstance().show(getActivity().getSupportFragmentManager(), "Setting");

        // From API 21 on, the fine-location permission is checked before location work starts;
        // below that, initGoogleMapLocation is called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkMyPermissionLocation();
        } else initGoogleMapLocation();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void checkMyPermissionLocation() {
        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Permission is asked for through the host activity, and initGoogleMapLocation is not
            // called here; it runs from onRequestPermissionsResult when the grant comes back.
            PermissionSettingUtils.requestPermission(getActivity());
        } else {
            initGoogleMapLocation();
        }
    }

    @SuppressLint("MissingPermission")
    private void initGoogleMapLocation() {
        // Gets coordinates in two ways: the cached last location gives a quick first value, and a
        // short run of fresh updates replaces it once the location settings check passes.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation can give null when no fix is cached, and in that case latitude
                // and longitude keep their earlier values.
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        });

        final SettingsClient mSettingsClient = LocationServices.getSettingsClient(getActivity());

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the first location in a delivered batch is used, and it overwrites the
                // shared coordinates that FetchDoctor reads.
                mCurrentLocation = locationResult.getLocations().get(0);
                latitude = mCurrentLocation.getLatitude();
                longitude = mCurrentLocation.getLongitude();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                locationAvailability.isLocationAvailable();
            }
        };

        // Asks for updates about every 3000 ms, never faster than every 2000 ms, and stops after 2
        // fixes. onStop also removes the callback if updates are still running.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(3000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setNumUpdates(2);
        // High accuracy is requested only when GPS was on; with only network, or with no provider
        // at all (provider still empty), balanced power accuracy is used.
        if (provider.equalsIgnoreCase("gps"))
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        else
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);

        // The settings check runs asynchronously. Listeners registered with the activity are bound
        // to that activity's lifecycle, so they are dropped when it stops.
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(builder.build());
        task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.e("Response", "Successful acquisition of location information!!");
                // The permission is checked again here because the grant could have been revoked
                // between setup and this callback; without it, no updates are requested.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Looper.myLooper() is the looper of the thread running this listener, and
                // location results are delivered on it.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            }
        });

        task.addOnFailureListener(getActivity(), new OnFailureListener() {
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
        // Only results for the request code used by PermissionSettingUtils are handled; other
        // request codes are ignored.
        if (requestCode != PermissionSettingUtils.REQUEST_CODE) {
            return;
        }
        // On a grant, location setup starts the same way as if the permission had already been
        // held; on a denial, the coordinates stay 0 and any later speciality pick shows the
        // no-location dialog.
        if (PermissionSettingUtils.isPermissionGranted(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, grantResults))
            initGoogleMapLocation();
        else
            Toast.makeText(getActivity(), "You have denied permission!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // mFusedLocationClient is null when initGoogleMapLocation never ran, for example while
        // permission is still pending, so nothing needs to be removed.
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            // A speciality pick reads the current sort and filter positions as well, so one fetch
            // carries all three values. Position 0 only hides the grid and sends nothing.
            case R.id.service:
                listView.setVisibility(View.GONE);
                ser_pos = adapterView.getSelectedItemPosition();
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                filter_in = String.valueOf(filter.getSelectedItemPosition());
                sortFilterFreq++;
                Log.e("sortFilterFreq2", sortFilterFreq + "");

                if (ser_pos != 0) {
                    // doctors_type2 is indexed with the position from doctors_type. Both arrays
                    // must keep the same length and order, or the wrong speciality is sent or the
                    // lookup goes out of bounds. Set offline too, for the refresh button.
                    ser_in = getResources().getStringArray(R.array.doctors_type2)[ser_pos];
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    } else {
                        refresh.setVisibility(View.GONE);
                        // Example: with no fix yet, latitude is 0.0, so instead of a fetch a
                        // dialog says the location was not found and suggests an area-based
                        // search.
                        if (latitude > 0)
                            new FetchDoctor().execute();
                        else {
                            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                            builder.setMessage("দুঃখিত! আপনার লোকেশন পাওয়া যায় নাই। এলাকাভিত্তিক খুঁজতে পারেন।");
                            // The button only closes the dialog.
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                }
                            });
                            AlertDialog alertDialog=builder.create();
                            alertDialog.show();
                        }
                    }
                }
                break;

            // A sort change always updates sort_in. It fetches only when a speciality is chosen
            // and more than four selection events have been counted. Events from the spinners'
            // first layout count too, and so do speciality picks.
            case R.id.sort:
                sortFilterFreq++;
                Log.e("sortFilterFreq3", sortFilterFreq + "");
                sort_in = String.valueOf(sort.getSelectedItemPosition());
                if (ser_pos != 0 && sortFilterFreq > 4) {
                    listView.setVisibility(View.GONE);
                    // Offline, the refresh button is shown and the sort/filter row is hidden until
                    // a later fetch completes, because onPostExecute makes that row visible again.
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    } else {
                        refresh.setVisibility(View.GONE);
                        new FetchDoctor().execute();
                    }
                }
                break;

            // Follows the same rules as the sort branch but stores filter_in. Example: after three
            // events the count is 3, a filter change makes it 4 and sends nothing, and the next
            // change makes it 5 and fetches.
            case R.id.filter:
                sortFilterFreq++;
                Log.e("sortFilterFreq4", sortFilterFreq + "");
                filter_in = String.valueOf(filter.getSelectedItemPosition());
                if (ser_pos != 0 && sortFilterFreq > 4) {
                    listView.setVisibility(View.GONE);
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getActivity(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                        sortFilter.setVisibility(View.GONE);
                    } else {
                        refresh.setVisibility(View.GONE);
                        new FetchDoctor().execute();
                    }
                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @SuppressLint("StaticFieldLeak")
    private class FetchDoctor extends AsyncTask<Void, Void, Doctor[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Doctor[] doInBackground(Void... voids) {
            // Runs off the main thread and returns null on any failure, whether in the network
            // call or in parsing, so onPostExecute only has to deal with null or an empty array.
            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://www.appointments.example/ad");
            try {
                // Arguments are passed as name/value pairs. String.format with %s gives the
                // double's usual text form, e.g. 23.81 becomes "23.81".
                String result = remoteDataFetcher.fetch("client/doctors/nearby",
                        "source", "2018318040",
                        "speciality", ser_in,
                        "latitude", String.format("%s", latitude),
                        "longitude", String.format("%s", longitude),
                        "sortBy", sort_in,
                        "filterBy", filter_in);
                // Gson maps the reply onto a Doctor array, so the body is expected to be a JSON
                // array.
                return new Gson().fromJson(result, Doctor[].class);

            } catch (Exception e) {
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
            // The progress dialog is closed and the sort/filter row is shown whatever the result,
            // so after a failure the user can still change sort or filter.
            mProgressDialog.dismiss();
            sortFilter.setVisibility(View.VISIBLE);

            if (null != data && data.length > 0) {
                listView.setVisibility(View.VISIBLE);

                // A new adapter and a new item-click listener replace the previous ones on every
                // successful fetch. The final data array is captured so that the clicked position
                // indexes the same results.
                CustomGridAdapterDr adapter = new CustomGridAdapterDr(context, createViewModel(data));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String[] phn = null;
                        // The action depends on the id of the view passed in. Only chamber,
                        // appBtn, profile and review ids trigger anything; any other id does
                        // nothing.
                        switch (view.getId()) {
                            case R.id.chamber:
                                intent = new Intent(getActivity(), DetailChamberActivity.class);
                                // The laboratory object is passed to the detail screen as an
                                // intent extra.
                                intent.putExtra("lab", data[i].getLaboratory());
                                startActivity(intent);
                                break;
                            case R.id.appBtn:
                                try {
                                    // Several numbers are stored comma-separated, e.g. "a,b"
                                    // becomes ["a","b"], and each piece is kept as is, including
                                    // any spaces. If any getter in the chain throws, phn is still
                                    // null and the dialog shows its no-number message.
                                    phn = data[i].getLaboratory().getAddress().getMobilePhone().split(",");
                                    ShowAlertDialogWithListview(phn);
                                } catch (Exception e) {
                                    ShowAlertDialogWithListview(phn);
                                }
                                break;
                            case R.id.profile:
                                // Both branches build the same centred black title. They differ
                                // only in the message: the doctor's profile text, or a placeholder
                                // when the profile is null.
                                if (data[i].getProfile() != null) {
                                    AlertDialog.Builder origin_alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                    origin_alertDialogBuilder.setMessage(data[i].getProfile());
                                    origin_alertDialogBuilder.setPositiveButton("Ok", null);
                                    TextView title = new TextView(getActivity());
                                    title.setText("ডাক্তারের প্রোফাইল");
                                    title.setGravity(Gravity.CENTER_HORIZONTAL);
                                    title.setTextSize(17);
                                    title.setTextColor(Color.BLACK);
                                    origin_alertDialogBuilder.setCustomTitle(title);
                                    origin_alertDialogBuilder.create().show();
                                } else {
                                    AlertDialog.Builder origin_alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                    origin_alertDialogBuilder.setMessage("শীঘ্রই আসছে।");
                                    origin_alertDialogBuilder.setPositiveButton("Ok", null);
                                    TextView title = new TextView(getActivity());
                                    title.setText("ডাক্তারের প্রোফাইল");
                                    title.setGravity(Gravity.CENTER_HORIZONTAL);
                                    title.setTextSize(17);
                                    title.setTextColor(Color.BLACK);
                                    origin_alertDialogBuilder.setCustomTitle(title);
                                    origin_alertDialogBuilder.create().show();
                                }
                                break;
                            case R.id.review:
                                // This local intent shadows the field of the same name, so the
                                // field keeps its last chamber intent.
                                Intent intent = new Intent(getActivity(), ReviewActivity.class);
                                intent.putExtra("customerId", String.format("%s", data[i].getDoctorId()));
                                // WordUtils.capitalize uppercases the first letter of each
                                // whitespace-separated word and leaves the other letters
                                // unchanged, e.g. "abc def" becomes "Abc Def".
                                intent.putExtra("customerName", WordUtils.capitalize(data[i].getName()));
                                intent.putExtra("customerType", "Doctor");
                                startActivity(intent);
                                break;
                        }
                    }
                });
            } else {
                // An empty array and a failed fetch (null) give the same not-found toast, and the
                // grid stays hidden.
                Toast.makeText(context, "দুঃখিত! কোন ডাক্তার পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Wraps each Doctor in a DoctorViewModel in array order. For null or empty input it returns an
     * empty list, not null.
     */
    private ArrayList<DoctorViewModel> createViewModel(Doctor[] data) {
        ArrayList<DoctorViewModel> models = new ArrayList<>();
        if (data != null && data.length > 0) {
            for (Doctor doctor : data) {
                models.add(new DoctorViewModel(doctor));
            }
        }
        return models;
    }

    /**
     * With numbers, it lists them and opens the dialer with a tel: URI for the one tapped; the
     * dial action only fills in the number and does not place the call. With null, it shows a
     * message dialog instead.
     */
    private void ShowAlertDialogWithListview(final String[] data) {
        if (data != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(data, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The tapped index points into the same array given to setItems, so list rows
                    // and numbers stay aligned.
                    String number = data[i];
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + number));
                    startActivity(callIntent);
                }
            });
            TextView title = new TextView(getActivity());
            title.setText("চেম্বারের নাম্বার");
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextSize(17);
            title.setTextColor(Color.BLACK);
            builder.setCustomTitle(title);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("চেম্বারের নাম্বার");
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
