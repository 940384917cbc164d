package bd.com.axon.amardoctor.service;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a places-search reply into one map per result, with the keys place_name, vicinity, lat,
 * lng and, only when the reply states it, openNow ("true" or "false").
 */
public class DataParserNearby {

    /**
     * A reply that is not valid JSON, or has no results, gives an empty list.
     */
    public List<HashMap<String, String>> parse(String jsonData) {
        List<HashMap<String, String>> places = new ArrayList<>();
        try {
            JSONArray results = new JSONObject(jsonData).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                HashMap<String, String> place = new HashMap<>();
                place.put("place_name", result.optString("name"));
                place.put("vicinity", result.optString("vicinity"));
                place.put("lat", location.getString("lat"));
                place.put("lng", location.getString("lng"));
                JSONObject hours = result.optJSONObject("opening_hours");
                if (hours != null && hours.has("open_now")) {
                    place.put("openNow", hours.getString("open_now"));
                }
                places.add(place);
            }
        } catch (JSONException e) {
            Log.d("DataParserNearby", e.toString());
        }
        return places;
    }
}
