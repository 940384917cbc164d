/*
 * Shows a drug's name with its generic name and lists features of that generic, read from a local
 * database. Three intent extras supply the two names and the generic id. getGenericFeature opens a
 * DrugDBHelper for that id and returns its rows, and the list gets an adapter only when at least
 * one row came back.
 */
package bd.com.axon.amardoctor.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bd.com.axon.amardoctor.db.DrugDBHelper;

import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

public class DetailMedicineActivity extends BaseAppCompatActivity {
    private String genericId, drug, genericName;
    ListView listView;
    private List<String> featureList;
    private ArrayAdapter<String> featureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_medicine);

        drug = getIntent().getStringExtra("drug");
        genericId = getIntent().getStringExtra("genericId");
        genericName = getIntent().getStringExtra("genericName");

        TextView medicineName = findViewById(R.id.medicine);
        medicineName.setText(String.format("%s (%s)", drug, genericName));

        listView = findViewById(R.id.genericList);

        featureList = getGenericFeature(genericId, null);
        if (featureList != null && featureList.size() > 0) {
            featureAdapter = new ArrayAdapter<String>(this, R.layout.pharmacy_row, featureList);
            listView.setAdapter(featureAdapter);
        }
    }

    /**
     * Calls create before open on a helper built for the given id. If open returns false, the
     * empty list made here is returned, so callers never receive null from this path.
     */
    private List<String> getGenericFeature(String id, String startingChar) {
        List<String> data = new ArrayList<>();
        DrugDBHelper db_model = new DrugDBHelper(this, id, null);
        db_model.create();
        if (db_model.open()) {
            data = db_model.getGenericFeature();
        }
        return data;
    }
}
