/*
 * Shows hospital images in a grid. It takes their URLs from the "link2", "link3" and "link4"
 * intent extras, in that order, and wraps each one in a list item for the grid adapter.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import bd.com.axon.amardoctor.adapter.CustomGridAdapter3;
import bd.com.axon.amardoctor.adapter.ListItem;

import java.util.ArrayList;

import sr.appointment.R;

public class FullImageHospitalActivity extends BaseAppCompatActivity {

    private ArrayList<String> link_arr;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);

        link_arr = new ArrayList<>();
        Intent intent = getIntent();
        // getStringExtra gives null for an absent key, so the list always holds three entries, and
        // a missing link still becomes an item with a null URL.
        link_arr.add(intent.getStringExtra("link2"));
        link_arr.add(intent.getStringExtra("link3"));
        link_arr.add(intent.getStringExtra("link4"));

        ArrayList<ListItem> items = getListData();
        GridView gridView = (GridView) findViewById(R.id.gridview);
        CustomGridAdapter3 adapter = new CustomGridAdapter3(this, items);
        gridView.setAdapter(adapter);

    }

    private ArrayList<ListItem> getListData() {
        ArrayList<ListItem> listMyData = new ArrayList<>();


        // This keeps the order of link_arr, so the grid cells follow link2, link3 and link4.
        for (int i = 0; i < link_arr.size(); i++) {
            ListItem item = new ListItem();
            item.setUrl(link_arr.get(i));
            listMyData.add(item);

        }
        return listMyData;
    }
}
