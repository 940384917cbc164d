/*
 * Shows a drug's pictures in a grid. onCreate reads the drug passed as the serializable "drug"
 * extra, and getListData turns each picture entry into a full image URL wrapped in a list item for
 * the photo grid adapter.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import bd.com.axon.amardoctor.adapter.CustomGridAdapterPhoto;
import bd.com.axon.amardoctor.adapter.ListItem;
import bd.com.axon.amardoctor.model.DrugNDevice;

import java.util.ArrayList;

import sr.appointment.R;

public class FullImageDrugActivity extends BaseAppCompatActivity {


    private DrugNDevice drug;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image_drug);

        Intent intent = getIntent();
        // This must be set before getListData runs, because that method reads the pictures from
        // this field.
        drug = (DrugNDevice) intent.getSerializableExtra("drug");

        Log.e("DrugDevice", drug.toString());

        ArrayList<ListItem> items = getListData();
        GridView gridView = findViewById(R.id.gridview);
        CustomGridAdapterPhoto adapter = new CustomGridAdapterPhoto(this, items);
        gridView.setAdapter(adapter);

    }

    private ArrayList<ListItem> getListData() {
        ArrayList<ListItem> listMyData = new ArrayList<>();


        for (int i = 0; i < drug.getPictures().size(); i++) {
            ListItem item = new ListItem();

            String BASE_URL = "https://www.clinic-portal.example/ad";
            String BASE_IMAGE_URL = "/drug/attachments/";


            // The parts are joined with no separator added, so a picture entry "p1.jpg" becomes
            // the base URL followed by "/drug/attachments/p1.jpg".
            String image_Path = String.format("%s%s%s", BASE_URL, BASE_IMAGE_URL, drug.getPictures().get(i));

            item.setUrl(image_Path);
            listMyData.add(item);

        }
        return listMyData;
    }
}
