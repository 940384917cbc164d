/*
 * Shows one lab passed in the intent: its name, street, features, rating, optional discount and
 * event banners, a picture grid and a map marker at its coordinates. onCreate fills the views and
 * keeps the Laboratory in a field, which onMapReady, the doctor button and Reviews read later. The
 * map is requested asynchronously, and onMapReady places the marker once the fragment's map is
 * ready. The picture list drives both the grid and the extras sent to the full-image screen.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import bd.com.axon.amardoctor.adapter.CustomGridAdapter2;
import bd.com.axon.amardoctor.adapter.ListItem;
import bd.com.axon.amardoctor.model.Laboratory;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class DetailChamberActivity extends BaseFragmentActivity implements OnMapReadyCallback {
    private Laboratory lab;
    private List<String> link_arr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);

        // Expects a Serializable Laboratory under "lab". Without one, the first getter call below
        // throws.
        lab = (Laboratory) getIntent().getSerializableExtra("lab");

        TextView company = findViewById(R.id.company);
        TextView address = findViewById(R.id.address);
        TextView facility = findViewById(R.id.facility);
        TextView rating = findViewById(R.id.rating);
        TextView event = findViewById(R.id.event);
        TextView discount = findViewById(R.id.discount);

        company.setText(WordUtils.capitalize(lab.getName()));
        address.setText(lab.getAddress().getStreet2());
        facility.setText(lab.getFeature());

        // rating rounded down to one decimal place
        double ratingTenths = Math.floor(lab.getAverageRating() * 10);
        // For example, an average of 4.37 gives floor(43.7) = 43, then 43 / 10 = 4.3, printed by
        // %s as "4.3".
        double roundedRating = ratingTenths / 10;
        rating.setText(String.format("রেটিং: %s/5 (%s জন)", roundedRating, lab.getUsersRated()));

        // A null discount hides its view; otherwise the text fades in.
        if (lab.getDiscountTest() == null) {
            discount.setVisibility(View.GONE);
        } else {
            discount.setText(lab.getDiscountTest());
            Animation anim = AnimationUtils.loadAnimation(DetailChamberActivity.this, R.anim.fade_in);
            discount.startAnimation(anim);
        }

        if (lab.getSpecialEvent() == null) {
            event.setVisibility(View.GONE);
        } else {
            // Shown as "event: detail" with the move animation.
            event.setText(String.format("%s: %s", lab.getSpecialEvent().getEvent(), lab.getSpecialEvent().getDetail()));
            Animation anim = AnimationUtils.loadAnimation(DetailChamberActivity.this, R.anim.move);
            event.startAnimation(anim);
        }

        // The pictures list must not be null, because isEmpty and get are called on it without a
        // check.
        link_arr = lab.getPictures();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back once the map is available.
        mapFragment.getMapAsync(this);

        ArrayList<ListItem> data = getListData();
        GridView gridView = findViewById(R.id.gridview);
        // The click listener is only attached when there is at least one picture, which keeps
        // link_arr.get(0) below in range.
        if (link_arr.isEmpty()) {
            gridView.setVisibility(View.GONE);
        } else {
            CustomGridAdapter2 customGridAdapter = new CustomGridAdapter2(this, data);
            gridView.setAdapter(customGridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Intent intent = new Intent(DetailChamberActivity.this, FullImageHospitalActivity.class);
                        // Every tile opens the same full-image screen with the first three
                        // pictures, whichever tile was tapped; a lab with fewer leaves the rest
                        // out.
                        intent.putExtra("link2", link_arr.get(0));
                        // For a lab with two pictures, link2 and link3 carry them and link4 is
                        // null.
                        intent.putExtra("link3", link_arr.size() > 1 ? link_arr.get(1) : null);
                        intent.putExtra("link4", link_arr.size() > 2 ? link_arr.get(2) : null);
                        startActivity(intent);
                }
            });
        }

        Button btnDoc = findViewById(R.id.btnDoc);
        btnDoc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DetailChamberActivity.this, DoctorLabActivity.class);
                // The lab id is formatted into a String so the extra is always a String, whatever
                // type getLabId returns.
                intent.putExtra("labId", String.format("%s", lab.getLabId()));
                // Both parts are word-capitalized, so a name "abc lab" in locality "north" becomes
                // "Abc Lab, North".
                intent.putExtra("labName", String.format("%s, %s", WordUtils.capitalize(lab.getName()), WordUtils.capitalize(lab.getAddress().getLocality())));
                startActivity(intent);
            }
        });
    }

    /**
     * One ListItem per picture, in list order, with only the url set.
     */
    private ArrayList<ListItem> getListData() {
        ArrayList<ListItem> listMyData = new ArrayList<ListItem>();
        for (int i = 0; i < link_arr.size(); i++) {
            ListItem newsData = new ListItem();
            String link = link_arr.get(i);
            newsData.setUrl(link);
            listMyData.add(newsData);
        }
        return listMyData;
    }

    /**Map section starts here*/
    public void onMapReady(GoogleMap googleMap) {
        // The camera first jumps to the marker and then animates to zoom level 15 on the same
        // point.
        LatLng location = new LatLng(lab.getAddress().getLatitude(), lab.getAddress().getLongitude());

        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.addMarker(new MarkerOptions().position(location).title(WordUtils.capitalize(lab.getName()))).showInfoWindow();

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0f));
    }
    /*Map section ends here*/

    public void Reviews(View view) {
        Intent intent = new Intent(this, ReviewActivity.class);
        // The lab's id and capitalized name are sent as the customer id and customer name.
        intent.putExtra("customerId", String.format("%s", lab.getLabId()));
        intent.putExtra("customerName", WordUtils.capitalize(lab.getName()));
        startActivity(intent);
    }

}
