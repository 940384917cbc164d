/*
 * Builds a grid of six tool tiles and handles taps on them. onCreateView inflates the shared
 * table_main layout, fills the grid through ImageAdapter from parallel caption and icon arrays,
 * and maps each tapped position to an action. The first four tiles start their own screens, and
 * the last two only show a notice dialog.
 */
package bd.com.axon.amardoctor.activities;

import android.app.AlertDialog;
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

public class FourthFragment extends Fragment {

    /**
     * Tile captions, kept in step with imageId and the switch cases: entry i, icon i and case i
     * describe one tile.
     */
    private final String[] web = {
            "\u0993\u09b7\u09c1\u09a7 \u09b8\u09b9\u09be\u09df\u09bf\u0995\u09be",
            "আইসিডি কোড",
            "বই ডাউনলোড",
            "মেডিক্যাল স্কোরিং",
            "ই-প্রেসক্রিপশন",
            "\u09ae\u09c7\u09a1\u09bf\u0995\u09cd\u09af\u09be\u09b2 \u09b9\u09bf\u09b7\u09cd\u099f\u09cd\u09b0\u09bf",
    };

    /**
     * Icons for the tiles, one per caption, so both arrays hold six entries.
     */
    private final int[] imageId = {
            R.drawable.medicine,
            R.drawable.icd,
            R.drawable.book,
            R.drawable.scroing,
            R.drawable.prescription,
            R.drawable.history2,
    };


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.table_main, container, false);

        ImageAdapter adapter = new ImageAdapter(getActivity(), web, imageId);
        GridView gridView = (GridView) v.findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is the tile index, so 0 opens MedicineFragmentActivity and 3 opens
                // MedicalScoringActivity. A position past 5 matches no case and is ignored.
                switch (position){
                    case 0:
                        Intent intent_med = new Intent(getActivity(), MedicineFragmentActivity.class);
                        startActivity(intent_med);
                        break;
                    case 1:
                        Intent intent_icd = new Intent(getActivity(), ICDShowActivity.class);
                        startActivity(intent_icd);
                        break;
                    case 2:
                        Intent intent_book = new Intent(getActivity(), BookDownloadActivity.class);
                        startActivity(intent_book);
                        break;
                    case 3:
                        Intent intent_score = new Intent(getActivity(), MedicalScoringActivity.class);
                        startActivity(intent_score);
                        break;
                    case 4:
                        // Tiles 4 and 5 open no screen. Each shows a "Coming Soon!" dialog whose
                        // Ok button only closes it, since its listener is null.
                        final AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                        builder2.setMessage("Coming Soon!");
                        builder2.setPositiveButton("Ok", null);
                        builder2.create().show();
                        break;
                    case 5:
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Coming Soon!");
                        builder.setPositiveButton("Ok", null);
                        builder.create().show();
                        break;
                }
            }
        });
        return v;
    }
}
