/*
 * Shows one pharmacy on a map next to a second point. onCreate reads the display text and four
 * coordinate strings from the starting Intent and parses them into fields. Only then does it ask
 * the map fragment for its map, so onMapReady always finds the fields set. onMapReady places both
 * markers, enables the map controls and centres the camera on the pharmacy.
 */
package bd.com.axon.amardoctor.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

/**
 * Activity class to show details of selected pharmacy.
 */

public class DetailPharmacyActivity extends BaseFragmentActivity implements OnMapReadyCallback {
    double lat;
    double lng;
    double oriLat;
    double oriLng;
    String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_phar);
        String company = getIntent().getStringExtra("pharmacy");
        name = getIntent().getStringExtra("name");
        // Every coordinate extra must be present and numeric. Double.parseDouble throws on null or
        // on text such as "abc", which stops onCreate.
        lat = Double.parseDouble(getIntent().getStringExtra("lat"));
        lng = Double.parseDouble(getIntent().getStringExtra("lng"));
        oriLat = Double.parseDouble(getIntent().getStringExtra("oriLat"));
        oriLng = Double.parseDouble(getIntent().getStringExtra("oriLng"));
        TextView tv = (TextView) findViewById(R.id.company);
        // WordUtils.capitalize upper-cases the first letter of each space-separated word, so "city
        // pharmacy" shows as "City Pharmacy".
        tv.setText(WordUtils.capitalize(company));
        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng ori = new LatLng(oriLat, oriLng);
        googleMap.addMarker(new MarkerOptions().position(ori).title("\u0986\u09aa\u09a8\u09bf \u098f\u0996\u09be\u09a8\u09c7 \u0986\u099b\u09c7\u09a8")).showInfoWindow();
        LatLng latLong = new LatLng(lat, lng);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        // Google Maps keeps only one info window open, so this later showInfoWindow call leaves
        // the pharmacy's window open and closes the one on the first marker.
        googleMap.addMarker(new MarkerOptions().position(latLong).title(name)).showInfoWindow();

        // The camera jumps to the pharmacy first, then zoomTo animates to level 14 around that
        // same centre.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLong));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(14));
    }
}
