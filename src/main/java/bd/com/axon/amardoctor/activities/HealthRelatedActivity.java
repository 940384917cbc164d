/*
 * Shows a grid of six health topics, each with an icon, and opens content for the tapped cell.
 * Four topics share one Intent to WebShowActivity, passing a bundled asset page under the "link"
 * extra; the two fetal topics start their own activities instead. The adapter gets the topic
 * labels and icon ids, and the click handler picks the target by grid position alone.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import bd.com.axon.amardoctor.adapter.ImageAdapter;

import sr.appointment.R;

public class HealthRelatedActivity extends BaseAppCompatActivity {

    /**
     * topics, imageId and the click switch share the same positions, so a reorder must change all
     * three together.
     */
    private final  String[] topics = {
            "গর্ভবতী মা",
            "শিশুর স্বাস্থ্য",
            "গর্ভস্থ শিশুর বৃদ্ধি",
            "গর্ভস্থ শিশুর ওজন",
            "ডায়াবেটিস",
            "হার্টের অসুখ"

    };

    /**
     * ImageAdapter receives topics and imageId together, so the two arrays must keep the same
     * length for every cell to get a label and an icon.
     */
    private final  int[] imageId = {
            R.drawable.pregnant,
            R.drawable.child,
            R.drawable.fetal,
            R.drawable.fatal,
            R.drawable.diabet,
            R.drawable.heart


    };

    /**
     * One Intent is built in onCreate and reused for every web topic. Each click puts a fresh
     * "link" extra, and putExtras replaces an existing key, so only the last tapped page is
     * carried.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_main);

        intent = new Intent(HealthRelatedActivity.this, WebShowActivity.class);

        ImageAdapter adapter = new ImageAdapter(HealthRelatedActivity.this, topics, imageId);
        GridView grid = (GridView) findViewById(R.id.gridview);

        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions 0 and 1 load mother.html and child.html, positions 2 and 3 open the
                // fetal growth info and ideal graph screens, and positions 4 and 5 load
                // diabet.html and heart.html.
                switch(position)
                {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putString("link", "file:///android_asset/mother.html");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("link", "file:///android_asset/child.html");
                        intent.putExtras(bundle1);
                        startActivity(intent);
                        break;
                    case 2:
                        // These two cells use their own new Intents, so the "link" extra left on
                        // the shared intent does not reach them.
                        Intent intent3=new Intent(HealthRelatedActivity.this,FetalGrowthInfoActivity.class);
                        startActivity(intent3);
                        break;
                    case 3:
                        Intent intent4=new Intent(HealthRelatedActivity.this,FetalIdealGraphActivity.class);
                        startActivity(intent4);
                        break;
                    case 4:
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("link", "file:///android_asset/diabet.html");
                        intent.putExtras(bundle4);
                        startActivity(intent);
                        break;
                    case 5:
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("link", "file:///android_asset/heart.html");
                        intent.putExtras(bundle5);
                        startActivity(intent);
                        break;
                    default:
                        break;

                }
            }
        });
    }
}
