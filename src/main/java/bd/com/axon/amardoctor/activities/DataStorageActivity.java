/*
 * Shows a grid of eight tiles, each a title and an image, and opens a different screen for each
 * tile. The titles and images go to ImageAdapter as parallel arrays. The click listener maps the
 * tapped position, 0 to 7, to an activity through a switch, so the order of the arrays fixes where
 * each tile leads.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import bd.com.axon.amardoctor.adapter.ImageAdapter;

import sr.appointment.R;

public class DataStorageActivity extends BaseAppCompatActivity {

    /**
     * titles[i] and imageId[i] describe the same tile. Keep both arrays the same length and order,
     * and keep the case numbers in onItemClick in step.
     */
    private final String[] titles = new String[] {
            "শিশুর পুষ্টি ও ওজন",
            "গর্ভস্থ শিশুর বৃদ্ধি",
            "গর্ভস্থ শিশুর ওজন",
            "পিরিয়ড এন্ট্রি ও হিস্ট্রি",
            "ডায়াবেটিস এন্ট্রি ও হিস্ট্রি",
            "ব্লাড প্রেশার এন্ট্রি ও হিস্ট্রি",
            "ওজন এন্ট্রি ও ও হিস্ট্রি",
            "স্বাস্থ্য পরীক্ষা"
    };
    /**
     * Entry i is drawn on the tile titled titles[i], so reordering one array without the other
     * mismatches the pictures.
     */
    private final int[] imageId = new int[]{
            R.drawable.babywieght,
            R.drawable.fetal,
            R.drawable.fatal,
            R.drawable.period,
            R.drawable.diabetes,
            R.drawable.blood,
            R.drawable.weight,
            R.drawable.bmi,

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_main);

        // The adapter receives both arrays and builds one tile per index.
        ImageAdapter adapter = new ImageAdapter(DataStorageActivity.this, titles,imageId);
        GridView grid=(GridView)findViewById(R.id.gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the tile's index in titles. For example, tapping the fourth tile
                // (position 3, the period title) opens PeriodCheckAndEntryActivity. A position
                // with no case does nothing, so a ninth tile needs a ninth case here.
                switch (position){
                    case 0:
                        Intent intent1=new Intent(DataStorageActivity.this,BabyWeightEntryActivity.class);
                        DataStorageActivity.this.startActivity(intent1);
                        break;
                    case 1:
                        Intent intent2=new Intent(DataStorageActivity.this,FetalGrowthInfoActivity.class);
                        DataStorageActivity.this.startActivity(intent2);
                        break;
                    case 2:
                        Intent intent3=new Intent(DataStorageActivity.this,FetalIdealGraphActivity.class);
                        DataStorageActivity.this.startActivity(intent3);
                        break;
                    case 3:
                        Intent intent4=new Intent(DataStorageActivity.this,PeriodCheckAndEntryActivity.class);
                        DataStorageActivity.this.startActivity(intent4);
                        break;
                    case 4:
                        Intent intent5=new Intent(DataStorageActivity.this,DiabeticInfoActivity.class);
                        DataStorageActivity.this.startActivity(intent5);
                        break;
                    case 5:
                        Intent intent6=new Intent(DataStorageActivity.this,PressureInfoActivity.class);
                        DataStorageActivity.this.startActivity(intent6);
                        break;
                    case 6:
                        Intent intent7=new Intent(DataStorageActivity.this,WeightEntryAndShowActivity.class);
                        DataStorageActivity.this.startActivity(intent7);
                        break;
                    case 7:
                        Intent intent8=new Intent(DataStorageActivity.this,BMICalculationActivity.class);
                        DataStorageActivity.this.startActivity(intent8);
                        break;
                }
            }
        });
    }
}
