/*
 * Fetches nearby pharmacies off the main thread and lists them. doInBackground unpacks its
 * arguments into fields and downloads the places JSON. onPostExecute parses it into one map per
 * place, and ShowNearbyPlaces builds the display rows plus parallel name and coordinate lists. A
 * tapped row opens the pharmacy detail screen with that place's data and the search origin, and
 * when nothing is found a toast is shown instead.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import bd.com.axon.amardoctor.service.DataParserNearby;
import bd.com.axon.amardoctor.service.DownloadJsonNearBy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sr.appointment.R;

public class GetNearbyPharmacyData extends AsyncTask<Object, String, String> {

    private Context context;
    private String googlePlacesData;
    private double latitude;
    private double longitude;
    private String url;
    private ListView listView;

    /**
     * Arguments must arrive in this order: a ListView, the URL string, latitude and longitude as
     * boxed doubles, then a Context. A failed cast or download is only logged, which leaves
     * googlePlacesData null for onPostExecute.
     */
    @Override
    protected String doInBackground(Object... objects) {
        try {

            listView = (ListView) objects[0];
            url = (String) objects[1];
            latitude = (double) objects[2];
            longitude = (double) objects[3];
            // The fields set here are read later on the main thread by ShowNearbyPlaces, so every
            // argument must be unpacked before the download starts.
            context = (Context) objects[4];

            DownloadJsonNearBy downloadUrl = new DownloadJsonNearBy();
            googlePlacesData = downloadUrl.readUrl(url);
        } catch (Exception e) {
            Log.d("GooglePlacesReadTask", e.toString());
        }
        return googlePlacesData;
    }

    @Override
    protected void onPostExecute(String result) {
        DataParserNearby dataParserNearby = new DataParserNearby();
        List<HashMap<String, String>> nearbyPlacesList =  dataParserNearby.parse(result);
            ShowNearbyPlaces(nearbyPlacesList);
    }

    /**
     * The four lists are filled in the same loop pass, so index i in each one belongs to the same
     * place. That is what lets the click handler look everything up by row position.
     */
    private void ShowNearbyPlaces(List<HashMap<String, String>> nearbyPlacesList) {
        final List<String> pharmacyList = new ArrayList<>();
        final List<String> latList = new ArrayList<>();
        final List<String> lonList = new ArrayList<>();
        final List<String> nameList = new ArrayList<>();

        for (int i = 0; i < nearbyPlacesList.size(); i++) {


            HashMap<String, String> googlePlace = nearbyPlacesList.get(i);

            String latitude = googlePlace.get("lat");

            String longitude = googlePlace.get("lng");
            latList.add(latitude);
            lonList.add(longitude);

            String open = googlePlace.get("openNow");
            String place_name = googlePlace.get("place_name");
            String vicinity = googlePlace.get("vicinity");
            nameList.add(place_name);

            // A missing "openNow" value gives a two-line row of name and vicinity. "true", in any
            // letter case, adds the open label as a third line, and any other value adds the
            // closed label.
            if (open == null) {
                pharmacyList.add(String.format("%s%s%s%s", place_name, " \n", vicinity, ""));
            } else if (open.equalsIgnoreCase("true")) {
                pharmacyList.add(String.format("%s%s%s%s%s%s", place_name, " \n", vicinity, "\n", "এখন খোলা আছে", ""));
            } else {
                pharmacyList.add(String.format("%s%s%s%s%s%s", place_name, " \n", vicinity, "\n", "এখন বন্ধ রয়েছে", ""));
            }
        }
        // The adapter and click listener are attached only when at least one place was parsed;
        // otherwise only the toast appears.
        if (pharmacyList != null && pharmacyList.size() > 0) {

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.pharmacy_row, pharmacyList);
            listView.setAdapter(arrayAdapter);
            listView.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(context, DetailPharmacyActivity.class);
                    intent.putExtra("name", nameList.get(position));
                    intent.putExtra("pharmacy", pharmacyList.get(position));
                    intent.putExtra("lat", latList.get(position));
                    intent.putExtra("lng", lonList.get(position));
                    // These latitude and longitude are the outer fields holding the search origin,
                    // not the per-place strings from the loop, which are out of scope here.
                    intent.putExtra("oriLat", String.format("%s", latitude));
                    intent.putExtra("oriLng", String.format("%s", longitude));

                    context.startActivity(intent);

                }
            });
        } else {
            Toast.makeText(context, "দুঃখিত! কোন ফার্মেসি পাওয়া যায় নাই!", Toast.LENGTH_LONG).show();
        }
    }


}
