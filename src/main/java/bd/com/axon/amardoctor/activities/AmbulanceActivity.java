/*
 * Searches the ambulance database by district, thana location and vehicle type, and shows the
 * matches as cards that dial the ambulance's phone on a tap. All three spinners share one
 * selection listener. A district choice only reloads the location list. A location or type choice
 * starts a search, but only once every spinner is past position 0. The chosen names and type value
 * are kept in fields, because getAmbulances hands them to AmbulanceDBHelper.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomGridAdapterAmbulance;
import bd.com.axon.amardoctor.db.AmbulanceDBHelper;
import bd.com.axon.amardoctor.model.Ambulance;
import bd.com.axon.amardoctor.view.AmbulanceViewModel;

import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

/**
 * Searches ambulances by district, location (thana) and vehicle type. Position 0 of each spinner
 * means "nothing chosen" and blocks the search. A card's book button dials the ambulance's phone.
 */
public class AmbulanceActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Spinner positions are what the search checks, and position 0 stands for no choice.
     */
    private Spinner district, location, ambType;
    private GridView gridView;
    private List<Ambulance> ambulanceList;
    /**
     * These hold the last search's inputs, which getAmbulances reads; type_in is also given to
     * each card's view model.
     */
    private String dis_name, location_in, type_in;
    // Shown labels and the parallel type values that AmbulanceDBHelper matches.
    private String[] typeList, typeValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ambulance);

        gridView = findViewById(R.id.gridview);
        // The grid stays hidden until a search finds at least one ambulance.
        gridView.setVisibility(View.GONE);

        district = findViewById(R.id.district);
        district.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_row,
                getResources().getStringArray(R.array.div_arr)));

        location = findViewById(R.id.location);
        location.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_row,
                getResources().getStringArray(R.array.thana_list)));

        typeList = getResources().getStringArray(R.array.ambulance_type);
        typeValues = getResources().getStringArray(R.array.ambulance_type2);
        ambType = findViewById(R.id.amb_type);
        ambType.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_row, typeList));

        district.setOnItemSelectedListener(this);
        location.setOnItemSelectedListener(this);
        ambType.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
        switch (parent.getId()) {
            case R.id.district:
                // A new district replaces the location list, as in ToiletFragment: "<district>_thana".
                String[] locations;
                // With no district, the location spinner shows the full thana_list again.
                if (district.getSelectedItemPosition() == 0) {
                    locations = getResources().getStringArray(R.array.thana_list);
                } else {
                    // The array name is built from the shown district name: it is lowercased,
                    // split on spaces and joined with "_". For example, "Cox Bazar" would look up
                    // the array "cox_bazar_thana".
                    String arrayName = TextUtils.join("_", district.getSelectedItem().toString()
                            .toLowerCase().split(" ")) + "_thana";
                    locations = getResources().getStringArray(getResources().getIdentifier(arrayName,
                            "array", getPackageName()));
                }
                // A new adapter puts the location spinner back at position 0, so the search gate
                // below stays shut until a location is picked again.
                location.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_row, locations));
                break;
            case R.id.location:
            case R.id.amb_type:
                // Any change hides the old results first, so cards from an earlier choice never
                // stay on screen beside an incomplete one.
                gridView.setVisibility(View.GONE);
                int typePos = ambType.getSelectedItemPosition();
                if (district.getSelectedItemPosition() != 0 && location.getSelectedItemPosition() != 0
                        && typePos != 0) {
                    dis_name = district.getSelectedItem().toString();
                    location_in = location.getSelectedItem().toString();
                    // The shown label and the value searched on come from parallel arrays by the
                    // same index; picking the type at position 2 sends typeValues[2].
                    type_in = typeValues[typePos];
                    AmbulanceFetcher();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Shows the cards, or a toast when nothing matches. Any tap on a card, the book button
     * included (the adapter forwards it as an item click), opens the dialer with its number.
     */
    private void AmbulanceFetcher() {
        // The list is kept in the field because the click listener below indexes it by grid
        // position; this works because the view models are built in the same order.
        ambulanceList = getAmbulances();
        if (ambulanceList.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            ArrayList<AmbulanceViewModel> viewModels = new ArrayList<>();
            for (Ambulance amb : ambulanceList) {
                viewModels.add(new AmbulanceViewModel(amb, type_in));
            }
            gridView.setAdapter(new CustomGridAdapterAmbulance(this, viewModels));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + ambulanceList.get(position).getPhone()));
                    startActivity(intent);
                }
            });
        } else {
            Toast.makeText(this, "দুঃখিত! কোন অ্যাম্বুলেন্স পাওয়া যায়নি!", Toast.LENGTH_LONG).show();
        }
    }

    private List<Ambulance> getAmbulances() {
        List<Ambulance> ambs = new ArrayList<>();
        // A new helper is made for every search, and the three filters are passed to its
        // constructor rather than to the query.
        AmbulanceDBHelper dbHelper = new AmbulanceDBHelper(this, dis_name, location_in, type_in);
        dbHelper.create();
        // If the database cannot be opened, the empty list is returned, and the caller shows the
        // not-found toast.
        if (dbHelper.open()) {
            ambs = dbHelper.getAmbulances();
        }
        return ambs;
    }
}
