/*
 * Builds a home grid of eight tiles and sends each tap to its own screen. onCreateView inflates
 * the shared table_main layout and hands the parallel caption and icon arrays to ImageAdapter to
 * fill the grid. It then installs a click listener that maps the tapped position to an activity
 * class and starts it.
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

public class FirstFragment extends Fragment {

    /**
     * Tile captions. These stay in step with imageId and with the switch in onItemClick: entry i,
     * icon i and case i all describe the same tile. Inserting or reordering one array without the
     * others mislabels tiles or opens the wrong screen.
     */
    private final String[] web = {
            "\u09a1\u09be\u0995\u09cd\u09a4\u09be\u09b0 \u098f\u09aa\u09df\u09c7\u09a8\u09cd\u099f\u09ae\u09c7\u09a8\u09cd\u099f",
            "\u09a1\u09be\u09df\u09be\u0997\u09a8\u09b8\u09cd\u099f\u09bf\u0995 \u099f\u09c7\u09b8\u09cd\u099f",
            "অপারেশন ও হাসপাতাল",
            "স্পেশাল সার্ভিস",
            "সরকারি হাসপাতাল",
            "ডাক্তারের সাথে প্রশ্নোত্তর",
            "জরুরী স্বাস্থ্য তথ্য",
            "স্বাস্থ্য ব্লগ",
    };

    /**
     * Icons for the tiles, one per caption in web. Both arrays hold eight entries, so the grid
     * shows eight tiles.
     */
    private final int[] imageId = {
          R.drawable.doctor,
          R.drawable.test,
          R.drawable.operation,
          R.drawable.dialy,
          R.drawable.hos5,
            R.drawable.ask,
            R.drawable.health,
            R.drawable.blog2
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        View v = inflater.inflate(R.layout.table_main, container, false);

        // The adapter gets the hosting activity as its context, along with both arrays. It draws
        // one cell per caption, pairing each with the icon at the same index.
        ImageAdapter adapter = new ImageAdapter(getActivity(), web, imageId);
         GridView gridView = (GridView) v.findViewById(R.id.gridview);
         gridView.setAdapter(adapter);

         gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The position is the tile index from the adapter, so 0 opens
                 // DoctorFragmentActivity and 7 opens BlogActivity. A position past 7 matches no
                 // case and the tap is ignored.
                 switch (position) {
                     case 0:
                         // Each case builds an explicit intent from the hosting activity to one
                         // screen class and starts it. No extras are sent, so each target screen
                         // opens in its default state.
                         Intent intent_doc = new Intent(getActivity(), DoctorFragmentActivity.class);
                         startActivity(intent_doc);
                         break;
                     case 1:
                         Intent intent_test = new Intent(getActivity(), TestActivity.class);
                         startActivity(intent_test);
                         break;
                     case 2:
                         Intent intent_operation = new Intent(getActivity(), OperationFragmentActivity.class);
                         startActivity(intent_operation);
                         break;
                     case 3:
                         Intent intent_spl = new Intent(getActivity(), SpecialServiceActivity.class);
                         startActivity(intent_spl);
                         break;
                     case 4:
                         Intent intent_gov = new Intent(getActivity(), GovernmentHospitalActivity.class);
                         startActivity(intent_gov);
                         break;
                     case 5:
                         Intent intent_que = new Intent(getActivity(), QuestionsActivity.class);
                         startActivity(intent_que);
                         break;
                     case 6:
                         Intent intent_hr = new Intent(getActivity(), HealthRelatedActivity.class);
                         startActivity(intent_hr);
                         break;
                     case 7:
                         Intent intent_blog = new Intent(getActivity(), BlogActivity.class);
                         startActivity(intent_blog);
                         break;
                 }
             }
         });

        return v;
    }
}
