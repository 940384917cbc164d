/*
 * Shows a grid of eight service tiles and opens the matching screen when one is tapped. The label
 * array and the icon array go to ImageAdapter together, so entry i of each describes tile i. The
 * click handler's switch maps that same position i to an activity, so adding, removing or
 * reordering a tile means changing all three in step.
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

public class ThirdFragment extends Fragment {

    /**
     * Tile labels, indexed by grid position. This array must keep the same length and order as
     * imageId and as the cases in the click switch below.
     */
    private final String[] web = {
            "ইমার্জেন্সি সার্ভিসদাতা",
            "এ্যাম্বুলেন্স ও গাড়ি",
            "লোকেশন ভিত্তিক রক্তদাতা",
            "নিকটস্থ ফার্মেসি",
            "পাবলিক টয়লেট",
            "জরুরী ফোন নাম্বার",
            "সরাসরি ডাক্তার খুঁজুন",
            "সরাসরি প্রতিষ্ঠান খুঁজুন"

    } ;
    /**
     * Icons shown with the labels, one per position. For example, entry 2 pairs with label 2 and
     * with case 2, which opens BloodRequestActivity.
     */
    private final int[] imageId = {
            R.drawable.rescue,
            R.drawable.ambulance,
            R.drawable.bloodbank,
            R.drawable.location,
            R.drawable.toilet1,
            R.drawable.emergency,
            R.drawable.doctor2,
            R.drawable.lab

    } ;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView =  inflater.inflate(R.layout.table_main, container, false);

        ImageAdapter adapter = new ImageAdapter(getActivity(), web, imageId);

        GridView grid = (GridView) rootView.findViewById(R.id.gridview);
        grid.setAdapter(adapter);

        // The position passed to onItemClick is the adapter index, so it lines up with the two
        // arrays above.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent;
                // Positions 0 to 7 each start one activity. Any other position matches no case,
                // and nothing happens.
                switch (position) {
                    case 0 :
                        intent = new Intent(getActivity(),EmergencyServiceFragmentActivity.class);
                        startActivity(intent);
                        break;
                    case 1 :
                        intent = new Intent(getActivity(),AmbulanceActivity.class);
                        startActivity(intent);
                        break;
                    case 2 :
                        intent = new Intent(getActivity(),BloodRequestActivity.class);
                        startActivity(intent);
                        break;
                    case 3 :
                        intent = new Intent(getActivity(),NearByPharmacyList.class);
                        startActivity(intent);
                        break;
                    case 4 :
                        intent = new Intent(getActivity(),ToiletActivity.class);
                        startActivity(intent);
                        break;
                    case 5 :
                        intent = new Intent(getActivity(),EmergencyNumberActivity.class);
                        startActivity(intent);
                        break;
                    case 6 :
                        intent = new Intent(getActivity(),DoctorSearchActivity.class);
                        startActivity(intent);
                        break;
                    case 7 :
                        intent = new Intent(getActivity(),LabSearchActivity.class);
                        startActivity(intent);
                        break;
                }
            }

        });
        return rootView;
    }
}
