/*
 * Finds pharmacies near the device. It picks a location provider, gets location permission, reads
 * the cached fix, and also asks for up to two fresh updates. Whichever fix arrives first goes to
 * searchPharmacies, which starts one places search per screen, guarded by the searched flag. The
 * search task fills the list. Location updates stop in onStop.
 */
package bd.com.axon.amardoctor.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

import sr.appointment.R;

/**
 * Lists pharmacies near the device. The first position fix (the cached one or a fresh update)
 * starts one places search; GetNearbyPharmacyData fills the list and opens DetailPharmacyActivity
 * on a tap.
 */
public class NearByPharmacyList extends BaseAppCompatActivity {

    /**
     * Search radius in metres, sent as the radius parameter.
     */
    private static final int PROXIMITY_RADIUS = 5000;
    /**
     * Key sent with the places search; the places stand-in does not check it.
     */
    private static final String PLACES_KEY = "app-places-key";

    private ListView listView;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    /**
     * It stays "" when neither provider is on. In that case the settings dialog is shown and the
     * request below uses balanced priority.
     */
    private String provider = "";
    /**
     * Set once the search has started, so later fixes do not search again.
     */
    private boolean searched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmacy_list);
        listView = findViewById(R.id.listView);
        // The list stays hidden until the search task fills it.
        listView.setVisibility(View.GONE);

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            PermissionSettingUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
        }

        // Without fine-location permission, setup waits for onRequestPermissionsResult; otherwise
        // it starts at once.
        if (Build.VERSION.SDK_INT >= 21 && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionSettingUtils.requestPermission(this);
        } else {
            initGoogleMapLocation();
        }
    }

    private void initGoogleMapLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The cached fix may be null, for example on a fresh device. Then the
                        // search waits for the update callback.
                        if (location != null) {
                            searchPharmacies(location.getLatitude(), location.getLongitude());
                        }
                    }
                });

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the first location in the batch is used.
                Location location = locationResult.getLocations().get(0);
                searchPharmacies(location.getLatitude(), location.getLongitude());
            }
        };
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(3000);
        mLocationRequest.setFastestInterval(2000);
        // At most two updates are delivered, 2 to 3 seconds apart. The searched flag makes sure
        // only the first fix, from here or from the cached read, starts a search.
        mLocationRequest.setNumUpdates(2);
        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        // Updates are requested only after the settings check passes; if it fails, only the cached
        // fix can start a search.
        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // Permission is checked again right before requestLocationUpdates, which
                        // needs it.
                        if (ActivityCompat.checkSelfPermission(NearByPharmacyList.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // This runs in a listener on the main thread, so Looper.myLooper()
                        // delivers the callbacks there, where the list can be changed.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                                Looper.myLooper());
                    }
                });
    }

    /**
     * Builds the places-search URL for the position and hands it to GetNearbyPharmacyData, whose
     * argument order is ListView, URL, latitude, longitude, Context.
     */
    private void searchPharmacies(double latitude, double longitude) {
        // Both the cached fix and the update callback call this method, so the flag keeps it to
        // one search even when both arrive.
        if (searched) {
            return;
        }
        searched = true;
        // With latitude 1.5 and longitude 2.25, the query begins
        // "location=1.5,2.25&radius=5000&type=pharmacy".
        String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location="
                + latitude + "," + longitude
                + "&radius=" + PROXIMITY_RADIUS
                + "&type=pharmacy"
                + "&key=" + PLACES_KEY;
        new GetNearbyPharmacyData().execute(listView, url, latitude, longitude, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionSettingUtils.REQUEST_CODE) {
            // Location setup starts only if the fine-location request was granted; otherwise a
            // toast is shown and no search runs.
            if (PermissionSettingUtils.isPermissionGranted(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, grantResults)) {
                initGoogleMapLocation();
            } else {
                Toast.makeText(this, "You have denied permission!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client is null if permission was never granted, because initGoogleMapLocation then
        // never ran.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }
}
