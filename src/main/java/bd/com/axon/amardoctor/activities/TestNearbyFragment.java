/*
 * Finds laboratories near the device for the tests picked in a multi-select spinner and shows them
 * in a grid. At creation it picks a location provider, checks the location permission and starts
 * the fused location client, which sets latitude and longitude from the last known fix and then
 * from at most two live updates. A search starts from the refresh button or from a later change of
 * the sort spinner. Both paths set the shared fields ser_in and sort_in and run FetchHospital,
 * which reads those fields and the coordinates on a background thread and fills the grid. Location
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
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterTest;
import bd.com.axon.amardoctor.model.Laboratory;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.utils.MultiSelectionSpinner;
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
import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class TestNearbyFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * The selected test positions as a string from the test spinner. FetchHospital sends it as the
     * test parameter, so it must be set before execute().
     */
    private String ser_in;
    /**
     * Position of the sort spinner as a decimal string, e.g. "0" for the first entry, sent as
     * sortBy.
     */
    private String sort_in;
    private GridView listView;
    private MultiSelectionSpinner testSpinner;
    /**
     * Both stay 0.0 until a location callback writes them; onClick reads a positive latitude as a
     * sign that a fix has arrived.
     */
    private double latitude, longitude;
    private Context context;
    private Intent intent;
    private ProgressDialog mProgressDialog;
    private NetworkInfo activeNetwork;
    private ConnectivityManager cm;
    private Spinner sort;
    private TextView sortText;
    /**
     * Counts selections on the sort spinner, so that the first one, fired when the spinner is
     * first laid out with its adapter, starts no search.
     */
    private int sortFilterFreq = 0;
    private Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Read from LocationManager in LocationSetting. They only choose provider, which in turn only
     * sets the request priority.
     */
    private boolean isGPSLocation, isNetworkLocation;
    /**
     * Stays empty when neither provider is enabled, and an empty value leads to balanced-power
     * priority in initGoogleMapLocation.
     */
    private String provider="";

    /**
     * Builds the screen, wires both spinners and both buttons to this fragment as listener, and
     * starts location setup before returning the view.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_test_nearby_search, container, false);

        // Kept for the adapter, the view models and toasts that FetchHospital creates later.
        context = container.getContext();

        listView = (GridView) rootView.findViewById(R.id.gridview);
        // The grid stays hidden until a search returns at least one lab.
        listView.setVisibility(View.GONE);

        sortText = (TextView) rootView.findViewById(R.id.sortText);

        Button search_retry = (Button) rootView.findViewById(R.id.refresh);

        // Used on every search to check connectivity just before any request is made.
        cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);

        testSpinner = (MultiSelectionSpinner) rootView.findViewById(R.id.mySpinner1);
        Button detail_test_info = (Button) rootView.findViewById(R.id.detailTest);

        sort = (Spinner) rootView.findViewById(R.id.sort);
        String[] testSort = getResources().getStringArray(R.array.test_sort);
        ArrayAdapter<String> testSortAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, testSort);
        sort.setAdapter(testSortAdapter);

        // Both spinners share onItemSelected, which acts only when the caller's id is R.id.sort.
        testSpinner.setOnItemSelectedListener(this);
        sort.setOnItemSelectedListener(this);

        detail_test_info.setOnClickListener(this);
        search_retry.setOnClickListener(this);

        // Runs on each view creation, so the provider check and the permission check repeat
        // whenever the view is rebuilt.
        LocationSetting();
        return rootView;
    }

    /**
     * Chooses the provider from what is enabled, with GPS winning over network, then either checks
     * the runtime permission or goes straight to location setup.
     */
    private void LocationSetting() {

        LocationManager lm = (LocationManager) Objects.requireNonNull(getActivity()).getSystemService(Context.LOCATION_SERVICE);

        // If the service is missing, both flags stay false and the settings dialog below is shown.
        if (lm != null) {
            isGPSLocation = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkLocation = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.e("gps, network", String.valueOf(isGPSLocation + "," + isNetworkLocation));
        }

        // With neither provider enabled, the dialog is shown but setup still goes on below with an
        // empty provider.
        if (isGPSLocation) provider = LocationManager.GPS_PROVIDER;
        else if (isNetworkLocation) provider = LocationManager.NETWORK_PROVIDER;
        else
            PermissionSettingUtils.LocationSettingDialog.newInstance().show(getActivity().getSupportFragmentManager(), "Setting");

        // Runtime permission check on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            checkMyPermissionLocation();
        else
            initGoogleMapLocation();
    }

    // Check Location Permission
    private void checkMyPermissionLocation() {
        // Without the fine-location permission it only asks for it; setup then resumes from
        // onRequestPermissionsResult once the permission is granted.
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            PermissionSettingUtils.requestPermission(getActivity());
        else
            initGoogleMapLocation();
    }

    // Find Location if permission granted
    private void initGoogleMapLocation() {

        // Location Fetch
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Objects.requireNonNull(getActivity()));
        // The cached fix fills the coordinates at once when one exists; a null result leaves them
        // at 0.0 until a live update arrives.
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

        // Each result overwrites the coordinates with the first location in the batch, so the
        // newest update wins over the cached fix.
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

        // Asks for updates every 3 s, accepts them as often as every 2 s, and stops after two, so
        // at most two callbacks follow.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(3000); // Info update
        mLocationRequest.setFastestInterval(2000); // update faster
        mLocationRequest.setNumUpdates(2); // update only twice

        // Example: a GPS provider gives high-accuracy priority, while "network" or the empty
        // provider gives balanced-power priority.
        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER))
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        else
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // The settings check is built from the same request, so it tests exactly the accuracy that
        // will be asked for.
        LocationSettingsRequest.Builder mBuilder = new LocationSettingsRequest.Builder();
        mBuilder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest mLocationSettingsRequest = mBuilder.build();

        // Start the process of acquiring location information
        Task<LocationSettingsResponse> locationResponse = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        // Updates start only once the device settings are found to meet the request.
        locationResponse.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.e("Response", "Successful acquisition of location information!!");
                // The permission is checked again here because it may have been revoked after
                // setup began; without it no updates are requested.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return;
                // Looper.myLooper() is the looper of the thread running this listener, so the
                // callbacks are delivered there.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            }
        });

        locationResponse.addOnFailureListener(Objects.requireNonNull(getActivity()), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only the two listed status codes are handled, each by logging; any other code
                // falls through with no action.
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

    // Permission Results
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results carrying this utility's request code are handled; when the permission is
        // granted, location setup runs here, as it did not run earlier.
        if (requestCode == PermissionSettingUtils.REQUEST_CODE) {
            if (PermissionSettingUtils.isPermissionGranted(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, grantResults))
                initGoogleMapLocation();
            else
                Toast.makeText(getActivity(), "You have denied permission!", Toast.LENGTH_SHORT).show();

        }
    }

    // Fetch Data if the location and Internet are available
    @SuppressLint("StaticFieldLeak")
    private class FetchHospital extends AsyncTask<Void, Void, Laboratory[]> {
        /**
         * Hides the old results and shows a progress dialog that onPostExecute dismisses, or that
         * onDestroy cancels if the screen goes away first.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            listView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Laboratory[] doInBackground(Void... params) {
            RemoteDataFetcher dataFetcher = RemoteDataFetcher
                    .getInstance("https://www.health-portal.example/ad");
            try {
                // Sends the nearby-labs query as name/value pairs: the selected tests, the current
                // coordinates as text and the sort position.
                String response = dataFetcher.fetch("client/labs/nearby",
                        "source", "2018318040",
                        "test", ser_in,
                        "latitude", String.format("%s", latitude),
                        "longitude", String.format("%s", longitude),
                        "sortBy", sort_in);
                // Gson maps a JSON array straight into Laboratory objects.
                return new Gson().fromJson(response, Laboratory[].class);
            } catch (Exception e) {
                // A network or parse error yields null, which onPostExecute handles the same way
                // as an empty list.
                Log.e("FetchHospital", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Laboratory[] data) {

            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (getActivity() == null)
                return;

            // Dismissed before the empty check, so the dialog closes whatever the result.
            mProgressDialog.dismiss();

            // The sort controls are shown after every finished search, so that a re-sort can start
            // a new search through onItemSelected.
            sortText.setVisibility(View.VISIBLE);
            sort.setVisibility(View.VISIBLE);

            // Null or zero-length data leaves the grid hidden and shows only a toast.
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);

                // Wraps each lab in a view model in the same order, so a grid position is also an
                // index into data.
                final CustomAdapterTest mGridAdapter = new CustomAdapterTest(context, createViewModel(data));

                listView.setAdapter(mGridAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                        // The branch is chosen by the id of the clicked view, matched against four
                        // layout ids; any other id does nothing.
                        long itemId = v.getId();

                        // Taken from the final array captured by this listener, so each click sees
                        // the labs from this search.
                        final Laboratory labDetails = data[position];

                        if (itemId == R.id.chamber) {
                            intent = new Intent(getActivity(), DetailChamberActivity.class);
                            intent.putExtra("lab", labDetails);
                            startActivity(intent);
                        } else if (itemId == R.id.call) {
                            // Stays null if reading the phone field throws, so the dialog then
                            // shows its no-number message.
                            String[] phones = null;
                            try {
                                String phoneNo = labDetails.getAddress().getMobilePhone();
                                // A comma-separated field becomes several entries, e.g. "a,b"
                                // gives two rows to pick from.
                                phones = phoneNo.split(",");

                                ShowAlertDialogWithListview(phones);
                            } catch (Exception e) {
                                ShowAlertDialogWithListview(phones);
                            }
                        } else if (itemId == R.id.event) {
                            // Labs with no special event ignore the click.
                            if (labDetails.getSpecialEvent() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                // Shows the event and its detail on two lines.
                                builder.setMessage(String.format("%s \n%s", labDetails.getSpecialEvent().getEvent(),
                                        labDetails.getSpecialEvent().getDetail()));
                                builder.setPositiveButton("Ok", null);
                                builder.create().show();

                            }
                        } else if (itemId == R.id.review) {
                            Intent review = new Intent(getActivity(), ReviewActivity.class);
                            // The lab id goes as text and the name is capitalized word by word
                            // before it is passed on.
                            review.putExtra("customerId", String.format("%s", labDetails.getLabId()));
                            review.putExtra("customerName", WordUtils.capitalize(labDetails.getName()));
                            review.putExtra("customerType", "Lab");
                            startActivity(review);
                        }
                    }
                });
            } else {
                Toast.makeText(context, "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0995\u09cb\u09a8 \u09b2\u09cd\u09af\u09be\u09ac \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf!", Toast.LENGTH_LONG).show();
            }

        }
    }

    // Shows the lab's phone numbers; tapping one opens the dialer
    private void ShowAlertDialogWithListview(String[] phones) {

        // A non-null array gives a pickable list of numbers; null gives a plain message dialog
        // with the same title.
        if (phones != null) {
            // The click listener indexes this copy by the position tapped.
            final String[] finalPhones = phones;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setItems(phones, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {

                    final String selectedItem = finalPhones[position];

                    // dial number
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL with a tel: URI opens the dialer filled with the chosen number,
                    // without placing the call.
                    intent.setData(Uri.parse("tel:" + selectedItem));
                    startActivity(intent);
                }
            });

            // A custom view title lets the heading be centered, black and set to size 17.
            TextView centeredText = new TextView(getActivity());
            centeredText.setText("ল্যাবের নাম্বার");
            centeredText.setGravity(Gravity.CENTER_HORIZONTAL);
            centeredText.setTextSize(17);
            centeredText.setTextColor(Color.BLACK);

            builder.setCustomTitle(centeredText);
            builder.create().show();

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("ল্যাবের নাম্বার");
            builder.setMessage("\u09a6\u09c1\u0983\u0996\u09bf\u09a4, \u0995\u09cb\u09a8 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964");
            builder.setPositiveButton("Ok", null);
            builder.create().show();

        }
    }

    /**
     * Builds one view model per lab in array order, and returns an empty list for null or empty
     * input.
     */
    private ArrayList<LaboratoryViewModel> createViewModel(Laboratory[] labs) {

        ArrayList<LaboratoryViewModel> labViewModels = new ArrayList<>();
        if (labs != null && labs.length > 0) {
            for (Laboratory lab : labs) {
                labViewModels.add(new LaboratoryViewModel(lab, context));
            }
        }
        return labViewModels;
    }

    //  Sort spinner selection
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only the sort spinner leads here to a search; selections on the test spinner are
        // ignored.
        if (parent.getId() == R.id.sort) {
            sortFilterFreq++;
            Log.e("sortFilterFreq3", "" + sortFilterFreq);
            // Read from the spinner itself, so the new position is used even before sort_in was
            // ever set.
            sort_in = String.valueOf(parent.getSelectedItemPosition());
            ser_in = testSpinner.getSelectedPositionAsString();   // Test 'id' for search

            // Example: the first call raises the count to 1 and is skipped, and the next call
            // raises it to 2 and searches, provided a test is selected.
            if (!ser_in.equals("সিলেক্ট করুন") && !ser_in.isEmpty() && sortFilterFreq > 1) {        // skip the initial automatic selection

                listView.setVisibility(View.GONE);

                // Connectivity is checked at each selection, not cached from creation.
                activeNetwork = cm.getActiveNetworkInfo();

                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(getActivity(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_LONG).show();
                } else {
                    // Unlike the refresh button, this path does not require a positive latitude
                    // before searching.
                    new FetchHospital().execute();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    //  Search & test detail button click
    @Override
    public void onClick(View v) {
        // Handles the refresh button, which starts a search, and the detail button, which lists
        // the selected tests.
        long itemId = v.getId();

        if (itemId == R.id.refresh) {

            activeNetwork = cm.getActiveNetworkInfo();

            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                Toast.makeText(getActivity(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_LONG).show();
                // Without a network the sort controls are hidden as well, so no re-sort can be
                // tried offline.
                sortText.setVisibility(View.GONE);
                sort.setVisibility(View.GONE);
            } else {
                ser_in = testSpinner.getSelectedPositionAsString();   // Test 'id' for search
                if (!ser_in.equals("সিলেক্ট করুন") && !ser_in.isEmpty()) {
                    // The sort position is read here, so a search from the button uses whatever
                    // the sort spinner currently shows.
                    sort_in = String.valueOf(sort.getSelectedItemPosition());

                    // A latitude of 0.0 means no fix has arrived yet, so a dialog replaces the
                    // search.
                    if (latitude > 0) {
                        new FetchHospital().execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setMessage("\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0986\u09aa\u09a8\u09be\u09b0 \u09b2\u09cb\u0995\u09c7\u09b6\u09a8 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df \u09a8\u09be\u0987\u0964 \u098f\u09b2\u09be\u0995\u09be\u09ad\u09bf\u09a4\u09cd\u09a4\u09bf\u0995 \u0996\u09c1\u0981\u099c\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8\u0964");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Nothing to do here
                            }
                        });

                        builder.create().show();
                    }
                } else {
                    Toast.makeText(getActivity(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u099f\u09c7\u09b8\u09cd\u099f \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_LONG).show();
                }
            }

        } else if (itemId == R.id.detailTest) {
            // An empty selection string means nothing is picked, which leads to the message dialog
            // below.
            if (!testSpinner.getSelectedPositionAsString().isEmpty()) {

                // The array is captured so the listener can map the tapped position back to a test
                // name.
                final String[] tests = testSpinner.getSelectedStrings();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle("টেস্টের বিস্তারিত তথ্য");
                builder.setItems(testSpinner.getSelectedStrings(), new DialogInterface.OnClickListener() {  // Test names
                    @Override
                    public void onClick(DialogInterface dialog, int position) {

                        final String selectedItem = tests[position];
                        // The two resource arrays are read as parallel: the position of the name
                        // in tests_bd gives the entry at the same position in tests_bd_ori.
                        int locatedIndex = Arrays.asList(getResources().getStringArray(R.array.tests_bd)).lastIndexOf(selectedItem);

                        // This value is passed on as the blogId extra.
                        String testIdString = getResources().getStringArray(R.array.tests_bd_ori)[locatedIndex];     // Test id

                        activeNetwork = cm.getActiveNetworkInfo();

                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (!isConnected) {
                            Toast.makeText(getActivity(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c7 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_LONG).show();
                        } else {
                            // Connectivity is checked only after a test is tapped, just before the
                            // detail screen opens.
                            Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                            intent.putExtra("blogId", testIdString);
                            startActivity(intent);
                        }
                    }
                });
                builder.setPositiveButton("Ok", null);
                builder.create().show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle("\u099f\u09c7\u09b8\u09cd\u099f \u09b8\u09ae\u09cd\u09aa\u09b0\u09cd\u0995\u09c7 \u09ac\u09bf\u09b8\u09cd\u09a4\u09be\u09b0\u09bf\u09a4 \u09a4\u09a5\u09cd\u09af");
                builder.setMessage("কমপক্ষে একটি টেস্ট সিলেক্ট করতে হবে।");
                builder.setPositiveButton("Ok", null);
                builder.create().show();
            }
        }
    }

    /**
     * Stops the updates requested in initGoogleMapLocation; the null check covers the case where
     * setup never ran, e.g. while permission is still pending.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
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
