/*
 * Shows a grid of six health tools, each a label with an icon, and opens the matching activity
 * when a tile is tapped. ImageAdapter gets both arrays, and the tapped position picks the target
 * activity in the switch.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import bd.com.axon.amardoctor.adapter.ImageAdapter;

import sr.appointment.R;

public class SecondFragment extends Fragment {

    /**
     * Tile labels. Entry i goes with imageId[i] and with case i of the click switch, so order and
     * length must match across all three.
     */
    final private String[] web = {
            "শিশুর পুষ্টি ও ওজন",
            "পিরিয়ড এন্ট্রি ও হিস্ট্রি",
            "ডায়াবেটিস এন্ট্রি ও হিস্ট্রি",
            "ব্লাড প্রেশার এন্ট্রি ও হিস্ট্রি",
            "ওজন এন্ট্রি ও ও হিস্ট্রি",
            "স্বাস্থ্য পরীক্ষা"
    };
    /**
     * Tile icons, in the same order as the labels in web.
     */
    final private int[] imageId = {
            R.drawable.babywieght,
            R.drawable.period,
            R.drawable.diabetes,
            R.drawable.blood,
            R.drawable.weight,
            R.drawable.bmi
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.table_main, container, false);

        // The adapter is built on each onCreateView call, using the host activity as its context.
        ImageAdapter adapter = new ImageAdapter(getActivity(), web, imageId);

        GridView grid = view.findViewById(R.id.gridview);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Positions 0 to 5 map to the six tiles in array order. Any other position matches
                // no case and starts nothing.
                switch (position) {
                    case 0:
                        Intent baby_weightIntent = new Intent(getActivity(), BabyWeightEntryActivity.class);
                        startActivity(baby_weightIntent);
                        break;
                    case 1:
                        Intent period = new Intent(getActivity(), PeriodCheckAndEntryActivity.class);
                        startActivity(period);
                        break;
                    case 2:
                        Intent diabetic = new Intent(getActivity(), DiabeticInfoActivity.class);
                        startActivity(diabetic);
                        break;
                    case 3:
                        Intent pressure = new Intent(getActivity(), PressureInfoActivity.class);
                        startActivity(pressure);
                        break;
                    case 4:
                        Intent weight = new Intent(getActivity(), WeightEntryAndShowActivity.class);
                        startActivity(weight);
                        break;
                    case 5:
                        Intent BMIIntent = new Intent(getActivity(), BMICalculationActivity.class);
                        startActivity(BMIIntent);
                        break;
                }

            }
        });
        return view;
    }

}
