package bd.com.axon.amardoctor.activities;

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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import bd.com.axon.amardoctor.db.DrugDBHelper;
import bd.com.axon.amardoctor.model.DrugClass;

import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

/**
 * Generic-name drug search. It queries the local drug database as the text changes and lists the
 * matching generics; a tap opens the brands of that generic in MedicineGenericActivity.
 */
public class MedicineGenericFragment extends Fragment {
    private List<DrugClass> genericList;
    private ListView listView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.medicine_generic, container, false);
        EditText editText = rootView.findViewById(R.id.edit);
        editText.addTextChangedListener(mTextEditorWatcher);
        listView = rootView.findViewById(R.id.genericList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // getGenericList keeps the generic's id in DrugClass's id, not in its genericId.
                Intent intent = new Intent(getActivity(), MedicineGenericActivity.class);
                intent.putExtra("genericId", genericList.get(position).getId());
                startActivity(intent);
            }
        });
        return rootView;
    }

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            genericList = s.length() > 0 ? getGenerics(s.toString()) : new ArrayList<DrugClass>();
            List<String> names = new ArrayList<>();
            for (DrugClass dc : genericList) {
                names.add(dc.getGenericName());
            }
            listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.pharmacy_row, names));
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Generics whose name starts with the search text; an empty list if the database cannot be
     * opened.
     */
    private List<DrugClass> getGenerics(String name) {
        DrugDBHelper assetsDatabaseManager = new DrugDBHelper(getActivity(), name, null);
        assetsDatabaseManager.create();
        if (assetsDatabaseManager.open()) {
            return assetsDatabaseManager.getGenericList();
        }
        return new ArrayList<>();
    }
}
