/*
 * Shows every brand of one generic drug in a grid, read from the local drug database. The generic
 * comes from the "genericId" extra. A click on a row opens DetailMedicineActivity with that
 * brand's name and its generic's id and name. drugList is kept in a field because the click
 * handler indexes it by grid position.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import bd.com.axon.amardoctor.adapter.CustomAdapterGeneric;
import bd.com.axon.amardoctor.db.DrugDBHelper;
import bd.com.axon.amardoctor.model.DrugClass;
import bd.com.axon.amardoctor.view.DrugViewModel;

import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

/**
 * Lists the brands of the generic named by the "genericId" extra, read from the local drug
 * database. A brand's features button opens DetailMedicineActivity.
 */
public class MedicineGenericActivity extends BaseAppCompatActivity {
    /**
     * It starts empty, so the screen shows an empty grid when the database cannot be opened.
     */
    private List<DrugClass> drugList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medicine_brands);

        String genericId = getIntent().getStringExtra("genericId");

        drugList = new ArrayList<>();
        // The genericId goes to the helper's constructor as its search term. The second argument
        // is left null for this lookup.
        DrugDBHelper db_model = new DrugDBHelper(this, genericId, null);
        db_model.create();
        if (db_model.open()) {
            drugList = db_model.getGeneric();
        }

        // Models are added in drugList order, so a grid position indexes drugList directly.
        ArrayList<DrugViewModel> models = new ArrayList<>();
        for (DrugClass drug : drugList) {
            models.add(new DrugViewModel(drug));
        }

        GridView listView = findViewById(R.id.listView);
        listView.setAdapter(new CustomAdapterGeneric(this, models));
        // CustomAdapterGeneric forwards each row's features button here as an item click.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                DrugClass dc = drugList.get(position);
                Intent intent = new Intent(MedicineGenericActivity.this, DetailMedicineActivity.class);
                intent.putExtra("drug", dc.getBrandName());
                intent.putExtra("genericId", dc.getGenericId());
                intent.putExtra("genericName", dc.getGenericName());
                startActivity(intent);
            }
        });
    }
}
