/*
 * Finds public toilets of a chosen type near the device and lists them in a grid; a tap opens the
 * same detail screen as the area search. On creation the fragment picks a location provider,
 * checks the fine-location permission and starts the fused location client, whose callbacks fill
 * the latitude and longitude fields in the background. When the user later picks a type, the query
 * uses whatever coordinates those callbacks have stored by then, or shows a dialog if none has
 * arrived. Location updates are removed in onStop.
 */
package bd.com.axon.amardoctor.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomGridAdapterToilet;
import bd.com.axon.amardoctor.db.ToiletNearByDBHelper;
import bd.com.axon.amardoctor.model.Toilet;
import bd.com.axon.amardoctor.view.ToiletViewModel;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class ToiletNearByFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private Spinner service;
    private String[] ser_list;
    /**
     * Spinner index of the chosen type. Index 0 is the prompt and never triggers a query.
     */
    private int ser_pos;
    private List<Toilet> toiletList;
    private Context context;
    /**
     * The query value is taken from toilet_type_list2 at the same index as the displayed list, so
     * both arrays must stay aligned.
     */
    private String ser_in;
    private GridView listView;

    /**
     * The request, client and callback are created together in initGoogleMapLocation. onStop
     * relies on the client field being null when that method never ran.
     */
    private LocationRequest mLocationRequest;
    private Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    /**
     * Provider flags read from LocationManager. They stay false if the manager is unavailable,
     * which leads to the settings dialog.
     */
    private boolean isGPSLocation;
    private boolean isNetworkLocation;
    /**
     * Stays empty unless a provider is enabled. initGoogleMapLocation picks high accuracy only
     * when this equals the GPS provider, and balanced power otherwise, including when it stays
     * empty.
     */
    private String provider = "";
    /**
     * Written by the last-location and update callbacks. The value is 0.0 until the first fix
     * arrives.
     */
    private double latitude;
    private double longitude;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.toilet_nearby, container, false);
        context = container.getContext();
        listView = rootView.findViewById(R.id.gridview);
        listView.setVisibility(View.GONE);
        service = rootView.findViewById(R.id.service);
        ser_list = getResources().getStringArray(R.array.toilet_type_list);
        ArrayAdapter<String> serviceAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row3,
                ser_list);
        service.setAdapter(serviceAdapter);

        service.setOnItemSelectedListener(this);

        // Location work starts as soon as the view is built, so a fix may already be stored by the
        // time the user picks a type.
        LocationSetting();

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
        // Get select item
        int sid = parent.getId();
        if (sid == R.id.service){
            listView.setVisibility(View.GONE);
            ser_pos = parent.getSelectedItemPosition();
            if (ser_pos != 0) {
                ser_in = getResources().getStringArray(R.array.toilet_type_list2)[ser_pos];

                // Only a positive latitude counts as a fix. While the field is still 0.0, the
                // query is skipped and a non-cancelable dialog with a single OK button is shown
                // instead.
                if (latitude > 0.0){
                    ToiletFetcher();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setCancelable(false);
                    builder.setMessage("দুঃখিত! আপনার লোকেশন পাওয়া যায় নাই। এলাকাভিত্তিক খুঁজতে পারেন।");

                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }




    /**
     * Chooses the provider before initGoogleMapLocation reads it, so this call order matters.
     */
    private void LocationSetting() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (lm != null) {
            isGPSLocation = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkLocation = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.e("gps, network", String.valueOf(isGPSLocation + "," + isNetworkLocation));
        }

        // GPS wins when both providers are enabled. If neither is, the settings dialog is shown,
        // but the permission check and client setup below still run.
        if (isGPSLocation) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (isNetworkLocation) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            PermissionSettingUtils.LocationSettingDialog.newInstance().show(getActivity().getSupportFragmentManager(), "Setting");
        }


        // On Lollipop and above the fine-location permission is checked first. Below Lollipop the
        // client starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkMyPermissionLocation();
        } else {
            initGoogleMapLocation();
        }
    }

    private void checkMyPermissionLocation() {
        // If the permission is missing, a request is made and the client is not started here.
        // onRequestPermissionsResult starts it once the permission is granted.
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
                != PackageManager.PERMISSION_GRANTED) {
            PermissionSettingUtils.requestPermission(getActivity());
        } else {
            initGoogleMapLocation();
        }
    }

    private void initGoogleMapLocation() {
        //create fused location client
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // When a cached last location is present, it fills the coordinates at once, before any
        // fresh update. A null result leaves them unchanged.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                });

        //hold instance of the client
        SettingsClient mSettingsClient = LocationServices.getSettingsClient(getActivity());

        //create location callback
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the first location of each batch is used.
                mCurrentLocation = locationResult.getLocations().get(0);
                latitude = mCurrentLocation.getLatitude();
                longitude = mCurrentLocation.getLongitude();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                locationAvailability.isLocationAvailable();
            }
        };
        //Create location request
        mLocationRequest = new LocationRequest();
        // Updates come about every 3 seconds, never faster than every 2, and stop after two
        // results. The stored position is therefore refreshed at most twice per start.
        mLocationRequest.setInterval(3000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setNumUpdates(2);

        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }



        // The settings check must pass before updates are requested. On failure no updates are
        // requested, and the coordinates depend on the last-location result alone.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);

        Task<LocationSettingsResponse> locationSettingsResponseTask = mSettingsClient.checkLocationSettings(builder.build());
        //check to see if permission is granted or not
        locationSettingsResponseTask.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.e("Response", "Successful acquisition of location information!!");

                // The permission is checked again because requestLocationUpdates needs it. Without
                // it the method returns and no updates start.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Callbacks run on the looper of the calling thread. Here that is the main thread,
                // since success listeners bound to an activity run there.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            }
        });

        locationSettingsResponseTask.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The failure is cast to ApiException to read its status code. Both named codes
                // only log, and neither starts updates.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.e("onFailure", "");
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e("onFailure", "");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Results carrying any other request code are ignored.
        if (requestCode != PermissionSettingUtils.REQUEST_CODE) {
            return;
        }
        // Granting the permission starts the client. Denying it only shows a short toast, so no
        // position is stored and every later search shows the dialog.
        if (PermissionSettingUtils.isPermissionGranted(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, grantResults)) {
            initGoogleMapLocation();
        } else {
            Toast.makeText(getActivity(), "You have denied permission!", Toast.LENGTH_SHORT).show();
        }
    }


    // stop location updates
    @Override
    public void onStop() {
        super.onStop();
        // The client is null if initGoogleMapLocation never ran, for example while the permission
        // request is pending.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    private void ToiletFetcher (){
        toiletList = getToilets();
        // A null or empty result leaves the grid hidden and shows a long toast.
        if ((toiletList != null) && (toiletList.size() > 0)) {
            listView.setVisibility(View.VISIBLE);
            CustomGridAdapterToilet adapter = new CustomGridAdapterToilet(context,
                    createViewModel(toiletList));
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The tapped position indexes toiletList, which matches the adapter because
                    // createViewModel keeps the list order.
                    Toilet toilet = toiletList.get(position);
                    Intent intent = new Intent(getActivity(),
                            DetailToiletActivity.class);
                    // These are the same extras as in the area search: the title joins the name
                    // and the capitalized thana, and the coordinates go as String extras.
                    intent.putExtra("name", String.format("%s, %s", toilet.getName(),
                            WordUtils.capitalize(toilet.getThana())));
                    intent.putExtra("address", toilet.getAddress());
                    intent.putExtra("lat", String.valueOf(toilet.getLat()));
                    intent.putExtra("lon", String.valueOf(toilet.getLon()));
                    startActivity(intent);
                }
            });
        } else {
            Toast.makeText(context,
                    "দুঃখিত! কোন টয়লেট পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
        }

    }

    private ArrayList<ToiletViewModel> createViewModel(List<Toilet> toilets) {
        ArrayList<ToiletViewModel> viewModels = new ArrayList<>();
        // A null or empty input yields an empty list.
        if(toilets != null && toilets.size() > 0) {
            for(Toilet toilet : toilets) {
                viewModels.add(new ToiletViewModel(toilet));
            }
        }
        return viewModels;
    }

    private List<Toilet> getToilets() {
        List<Toilet> toilets = new ArrayList<>();
        // The helper receives the stored coordinates and type. If open() fails, the empty list is
        // returned and the caller shows the toast.
        ToiletNearByDBHelper dbHelper = new ToiletNearByDBHelper(getActivity(), latitude, longitude, ser_in);
        dbHelper.create();
        boolean opened = dbHelper.open();
        if(opened) {
            toilets = dbHelper.getToilets();
        }
        return toilets;
    }
}
