/*
 * Fetches nearby places in the background and draws them on a Google map. doInBackground unpacks
 * the map, the URL and the origin coordinates into fields and downloads the JSON. onPostExecute
 * then parses it, and ShowNearbyPlaces adds a marker for the origin and one per place. Arguments
 * come as the map, the URL string, then latitude and longitude as boxed doubles.
 */
package bd.com.axon.amardoctor.activities;

import android.os.AsyncTask;
import android.util.Log;

import bd.com.axon.amardoctor.service.DataParserNearby;
import bd.com.axon.amardoctor.service.DownloadJsonNearBy;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

public class GetNearbyPlacesData extends AsyncTask<Object, String, String> {

    private GoogleMap mMap;
    private String googlePlacesData;
    private String url;
    private double longitude;
    private double latitude;


    @Override
    protected String doInBackground(Object... objects) {
        try {

            mMap = (GoogleMap) objects[0];
            url = (String) objects[1];
            latitude = (double) objects[2];
            longitude = (double) objects[3];


            DownloadJsonNearBy downloadUrl = new DownloadJsonNearBy();
            googlePlacesData = downloadUrl.readUrl(url);
        } catch (Exception e) {
            Log.d("GooglePlacesReadTask", e.toString());
        }
        return googlePlacesData;
    }

    @Override
    protected void onPostExecute(String result) {
        DataParserNearby dataParserNearby =new DataParserNearby();
        List<HashMap<String, String>> nearbyPlacesList = dataParserNearby.parse(result);

        ShowNearbyPlaces(nearbyPlacesList);
    }

    private void ShowNearbyPlaces(List<HashMap<String, String>> nearbyPlacesList){

        // The origin marker's info window is opened right away, so the user's position is labelled
        // without a tap.
        final LatLng orupa_location=new LatLng(latitude,longitude);
        mMap.addMarker(new MarkerOptions().position(orupa_location).title("আপনি এখানে")).showInfoWindow();

        for (int i = 0; i < nearbyPlacesList.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions();

            HashMap<String, String> googlePlace = nearbyPlacesList.get(i);
            String latitude = googlePlace.get("lat");

            String longitude = googlePlace.get("lng");


            String place_name=googlePlace.get("place_name");
            String vicinity = googlePlace.get("vicinity");

            // Coordinates arrive as strings, so each place map must carry numeric "lat" and "lng"
            // values for these parses.
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);

            LatLng latLng = new LatLng( lat, lng);
            markerOptions.position(latLng);
            // The marker title joins name and vicinity with a comma, for example "P, Q".
            markerOptions.title(place_name+", "+vicinity);
            mMap.addMarker(markerOptions);

            // The camera centres on the origin at zoom 14, not on any place. Because this sits
            // inside the loop, it runs once per place and not at all when no place was returned.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(orupa_location));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
        }

    }

}
