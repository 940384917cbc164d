/*
 * Lets the user narrow public toilets by district, thana and type through three spinners, then
 * lists the matches in a grid and opens a detail screen for a tapped item. All three spinners
 * share onItemSelected, which tells them apart by view id. Choosing a district swaps in that
 * district's thana list, while choosing a thana or a type runs a query once the needed spinners
 * are off their first entry. The query copies the chosen values into dis_name, thana_in and
 * toilet_type_in, and getToilets reads those fields when it builds the database helper, so they
 * must be set before ToiletFetcher runs.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomGridAdapterToilet;
import bd.com.axon.amardoctor.db.ToiletDBHelper;
import bd.com.axon.amardoctor.model.Toilet;
import bd.com.axon.amardoctor.view.ToiletViewModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class ToiletFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private Spinner thana;
    private Spinner district, toilet_type;
    private ArrayAdapter<String> district_adap, thana_adapter, toilet_type_adap;
    private String[] district_list, thana_list, toilet_type_list;
    /**
     * Holds the result of the last query. The grid click handler indexes it by position, so it
     * must stay in the order used to build the adapter.
     */
    private List<Toilet> toiletList;

    private int district_pos, thana_pos, ser_pos;
    /**
     * During a district change thana_in holds the derived resource name; when a query is made it
     * holds the selected thana name.
     */
    private String thana_in, dis_name, toilet_type_in;
    private Context context ;
    private GridView listView;
    private int toilet_type_pos;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.toilet, container, false);
        // The parent container's context is kept for the adapter and the toasts built later.
        context = container.getContext();

        listView = rootView.findViewById(R.id.gridview);
        // The grid stays hidden until a query returns at least one toilet.
        listView.setVisibility(View.GONE);

        district = rootView.findViewById(R.id.district);
        toilet_type = rootView.findViewById(R.id.toilet_type);

        district_list = getResources().getStringArray(R.array.div_arr);
        district_adap = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, district_list);
        district.setAdapter(district_adap);

        thana = rootView.findViewById(R.id.thana);
        thana_list = getResources().getStringArray(R.array.thana_list);
        ArrayAdapter<String> thana_adap = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thana_list);
        thana.setAdapter(thana_adap);

        toilet_type_list = getResources().getStringArray(R.array.toilet_type_list);
        toilet_type_adap = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, toilet_type_list);
        toilet_type.setAdapter(toilet_type_adap);


        // One listener serves all three spinners, and the switch in onItemSelected separates them
        // by id.
        district.setOnItemSelectedListener(this);
        toilet_type.setOnItemSelectedListener(this);
        thana.setOnItemSelectedListener(this);


        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
        // Get select item

        switch (parent.getId()) {
            case R.id.district:
                // Position 0 is the prompt entry, so the full default thana list is restored
                // instead of a district-specific one.
                if (parent.getSelectedItemPosition() == 0) {

                    thana_list = getResources().getStringArray(R.array.thana_list);
                    thana_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thana_list);
                    thana.setAdapter(thana_adapter);

                } else {
                    // Thana list resource name is derived from the district name, e.g. "dhaka_thana"
                    thana_in = TextUtils.join("_", district.getSelectedItem().toString().toLowerCase().split(" "))
                            + "_thana";
                    // An array must exist under the derived name. For a district labelled "North
                    // Area", the lookup is for an array named north_area_thana.
                    int thana_id = getResources().getIdentifier(thana_in, "array", getActivity().
                            getPackageName());
                    thana_list = getResources().getStringArray(thana_id);
                    thana_adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, thana_list);
                    thana.setAdapter(thana_adapter);
                }
                break;
            // A thana other than the prompt implies a chosen district.
            case R.id.thana:
                listView.setVisibility(View.GONE);
                thana_pos = thana.getSelectedItemPosition();
                ser_pos = toilet_type.getSelectedItemPosition();
                // Index 0 of each spinner counts as no choice. Only the thana and the type are
                // tested here.
                if ((thana_pos != 0) && (ser_pos != 0)) {
                    dis_name = district.getSelectedItem().toString();
                    // toilet_type_list2 is read with the position taken from the displayed
                    // toilet_type_list, so both arrays must list the types in the same order and
                    // length.
                    toilet_type_in = getResources().getStringArray(R.array.toilet_type_list2)[ser_pos];
                    thana_in = thana.getSelectedItem().toString();
                    ToiletFetcher();
                }
                break;
            case R.id.toilet_type:
                listView.setVisibility(View.GONE);
                toilet_type_pos = toilet_type.getSelectedItemPosition();
                district_pos = district.getSelectedItemPosition();
                thana_pos = thana.getSelectedItemPosition();
                // Unlike the thana case, this case also requires a district position.
                if ((toilet_type_pos != 0) && (thana_pos != 0)  && (district_pos != 0)) {
                    dis_name = district.getSelectedItem().toString();
                    toilet_type_in = getResources().getStringArray(R.array.toilet_type_list2)[toilet_type_pos];
                    thana_in = thana.getSelectedItem().toString();
                    ToiletFetcher();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    private void ToiletFetcher (){
        toiletList = getToilets();
        // A null or empty result leaves the grid hidden and shows a long toast instead.
        if ((toiletList != null) && (toiletList.size() > 0)) {
            listView.setVisibility(View.VISIBLE);
            CustomGridAdapterToilet adapter = new CustomGridAdapterToilet(context,
                    createViewModel(toiletList));
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // position indexes toiletList directly. This works because createViewModel
                    // keeps the list order.
                    Toilet toilet = toiletList.get(position);
                    Intent intent = new Intent(getActivity(),
                            DetailToiletActivity.class);
                    // The title joins the name and the capitalized thana. A thana stored as "north
                    // area" gives the toilet's name followed by ", North Area".
                    intent.putExtra("name", String.format("%s, %s", toilet.getName(),
                            WordUtils.capitalize(toilet.getThana())));
                    intent.putExtra("address", toilet.getAddress());
                    // The coordinates are stored as String extras, not doubles.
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
        // A null or empty input yields an empty list, never null.
        if(toilets != null && toilets.size() > 0) {
            for(Toilet toilet : toilets) {
                viewModels.add(new ToiletViewModel(toilet));
            }
        }
        return viewModels;
    }

    private List<Toilet> getToilets() {
        List<Toilet> toilets = new ArrayList<>();
        // The helper is built from the current filter fields, and create() runs before open(). If
        // opening fails, the empty list is returned, and ToiletFetcher reports it with the toast.
        ToiletDBHelper dbHelper = new ToiletDBHelper(getActivity(), dis_name, thana_in, toilet_type_in);
        dbHelper.create();
        boolean opened = dbHelper.open();
        if(opened) {
            toilets = dbHelper.getToilets();
        }
        return toilets;
    }
}
