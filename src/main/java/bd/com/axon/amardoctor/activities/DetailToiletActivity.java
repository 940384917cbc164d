/*
 * Shows a toilet's name and address and places it on a map. onCreate fills the two text views from
 * Intent extras, warns with a toast when no network is active, and requests the map in every case.
 * The coordinates stay as strings until onMapReady parses them, adds one marker and centres the
 * camera on it at zoom 14.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

/**
 * Activity class to show detail information of selected toilet
 */

public class DetailToiletActivity extends BaseAppCompatActivity implements OnMapReadyCallback {

    private TextView company;
    private TextView addressView;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private String name;
    private String address;
    /**
     * Latitude and longitude are kept as the raw extra strings and parsed only in onMapReady, so a
     * missing or non-numeric value fails there rather than in onCreate.
     */
    private String lat;
    private String lon;
    private GoogleMap mMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_toilet);
        cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        lat = getIntent().getStringExtra("lat");
        lon = getIntent().getStringExtra("lon");
        company = (TextView) findViewById(R.id.company);
        addressView = (TextView) findViewById(R.id.address);
        company.setText(WordUtils.capitalize(name));
        addressView.setText(address);
        // Network state is read once here. The check only decides whether to show the toast and
        // does not stop the map request below.
        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (!isConnected) {
            Toast.makeText(getApplicationContext(), "\u09ae\u09cd\u09af\u09be\u09aa \u09a6\u09c7\u0996\u09be \u09a8\u09be \u0997\u09c7\u09b2\u09c7 \u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_LONG).show();
        }
        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;
        // Double.parseDouble throws NumberFormatException on text such as "12,3" and
        // NullPointerException when the extra was absent.
        LatLng latLong = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));

            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(true);
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setAllGesturesEnabled(true);
            // The marker title is capitalized the same way as the heading, so both show "Public
            // Toilet" for "public toilet".
            mMap.addMarker(new MarkerOptions().position(latLong).title(WordUtils.capitalize(name))).showInfoWindow();
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLong));
            // newLatLngZoom animates to the same centre at level 14, and the moveCamera just
            // before it puts the view on the point before the animation runs.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLong, 14));
        }

}
