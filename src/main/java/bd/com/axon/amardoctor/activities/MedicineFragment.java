/*
 * Each text change of two or more characters queries DrugDBHelper with the typed text and turns
 * the rows into DrugViewModel objects for a CustomAdapterMedicine. It then resets the grid's
 * adapter and click listener. The result is stored in drugList, which the listener reads, so a
 * tapped position maps to the rows behind the current adapter.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import bd.com.axon.amardoctor.adapter.CustomAdapterMedicine;
import bd.com.axon.amardoctor.db.DrugDBHelper;
import bd.com.axon.amardoctor.model.DrugClass;
import bd.com.axon.amardoctor.view.DrugViewModel;

import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

/**
 * Brand-name drug search. It queries the local drug database as the text changes and shows the
 * matches in a grid. A card's callOrder and features buttons open different screens.
 */
public class MedicineFragment extends Fragment {
    private List<DrugClass> drugList;
    private GridView listView;
    /**
     * Taken from the container in onCreateView and used to build the intents in the click
     * listener.
     */
    private Context context;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.medicine, container, false);
        context = container.getContext();
        EditText editText = (EditText) rootView.findViewById(R.id.edit);
        editText.addTextChangedListener(mTextEditorWatcher);
        listView = (GridView) rootView.findViewById(R.id.listView);
        // Stays hidden until a search returns rows.
        listView.setVisibility(View.GONE);
        return rootView;
    }

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The grid is hidden first, so a short text, an empty result or a failed database open
            // leaves it hidden rather than showing old matches.
            listView.setVisibility(View.GONE);
            // Two characters is the minimum: "p" only hides the grid, while "pa" runs a query.
            if (s.length() > 1) {
                drugList = getCodes(s.toString());
                if (drugList != null && drugList.size()>0) {
                    listView.setVisibility(View.VISIBLE);

                    CustomAdapterMedicine adapter = new CustomAdapterMedicine(getActivity(),createViewModel(drugList));
                    listView.setAdapter(adapter);

                    // Set again on every search, replacing the previous listener.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                            DrugClass dc = drugList.get(position);
                            long viewId = v.getId();
                            // callOrder sends only genericId. features also sends the brand and
                            // generic names.
                            if(viewId == R.id.callOrder) {
                                Intent intent = new Intent(context, MedicineGenericActivity.class);
                                intent.putExtra("genericId", dc.getGenericId());
                                startActivity(intent);
                            } else if (viewId == R.id.features) {
                                Intent intent = new Intent(context, DetailMedicineActivity.class);
                                intent.putExtra("drug",dc.getBrandName());
                                intent.putExtra("genericId", dc.getGenericId());
                                intent.putExtra("genericName",dc.getGenericName());
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Null or empty input gives an empty list. Otherwise it makes one view model per drug in the
     * same order, which keeps grid positions equal to drugList indexes.
     */
    private ArrayList<DrugViewModel> createViewModel(List<DrugClass> drugList) {
        ArrayList<DrugViewModel> drugViewModels = new ArrayList<>();
        if (drugList != null && drugList.size() > 0) {
            for (DrugClass drug : drugList) {
                drugViewModels.add(new DrugViewModel(drug));
            }
        }
        return drugViewModels;
    }

    private List<DrugClass> getCodes(String name){
        List<DrugClass> list = new ArrayList<>();
        // A new helper is made for each query, given the text and null. create() runs before
        // open(), and getCodes() runs only after a successful open. A failed open returns the
        // empty list made above.
        DrugDBHelper assetsDatabaseManager = new DrugDBHelper(getActivity(), name, null);
        assetsDatabaseManager.create();
        if (assetsDatabaseManager.open()) {
            return assetsDatabaseManager.getCodes();
        }

        return list;
    }
}
