/*
 * Shows one blog post passed in the intent as a single-item grid holding its title, text and first
 * picture. It can read the text aloud and can open a section screen chosen by the post's numeric
 * tag. onCreate copies the Blog into fields that getListData, the speak button and FindTagPage use
 * afterwards. The speech helper is stopped in onPause, onStop and onDestroy, so reading ends
 * whenever the screen leaves the foreground.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import bd.com.axon.amardoctor.adapter.CustomAdapterBlogDetail;
import bd.com.axon.amardoctor.adapter.ListItem;
import bd.com.axon.amardoctor.model.Blog;
import bd.com.axon.amardoctor.service.ArticleToSpeech;

import java.util.ArrayList;

import sr.appointment.R;

public class DetailBlogActivity extends BaseAppCompatActivity {
    private Button tagBtn;

    private String title;
    private String content;
    private String link;
    private int tagId;
    private ArticleToSpeech textToSpeech;
    private Blog blog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);

        tagBtn = findViewById(R.id.tagBtn);

        // Expects a Serializable Blog under "blog". The first picture name is appended to the
        // attachments path; a post without pictures gives "".
        blog = (Blog) getIntent().getSerializableExtra("blog");

        title = blog.getTitle();
        content = blog.getDetail();
        link = blog.getPictures() == null || blog.getPictures().isEmpty() ? "" :
                "https://www.health-portal.example/ad" + "/blog/attachments/" + blog.getPictures().get(0);
        // Tags must be a plain integer string. A null or non-numeric value makes parseInt throw
        // NumberFormatException and the screen fails in onCreate. Zero or a negative value keeps
        // the tag button hidden.
        tagId = Integer.parseInt(blog.getTags());
        if(tagId > 0) {
            tagBtn.setVisibility(View.VISIBLE);
        }
        ArrayList<ListItem> data = getListData();
        GridView gridView = findViewById(R.id.gridview);
        CustomAdapterBlogDetail customAdapterBlogDetail = new CustomAdapterBlogDetail(this, data);
        gridView.setAdapter(customAdapterBlogDetail);

        Button button = findViewById(R.id.blogSound);
        button.setVisibility(View.VISIBLE);
        // The helper is given the button as well as the context.
        this.textToSpeech = new ArticleToSpeech(this, button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press speaks the post's detail text as it was read in onCreate.
                if (textToSpeech != null) {
                    textToSpeech.speakTTS(content);
                }
            }
        });
    }

    /**
     * Packs the whole post into the one ListItem the adapter shows, using the url setter for the
     * picture link, the hospital setter for the title and the rating setter for the text.
     */
    private ArrayList<ListItem> getListData() {
        final ArrayList<ListItem> listMyData = new ArrayList<ListItem>();
        ListItem newsData = new ListItem();
        newsData.setUrl(link);
        newsData.setHospital(title);
        newsData.setRating(content);
        listMyData.add(newsData);
        return listMyData;
    }

    public void FindTagPage(View view) {
        // Tags 1 to 8 each open one screen; for example, tag 8 opens DataStorageActivity. Any
        // other positive tag still shows the button, but pressing it does nothing.
        switch (tagId) {
            case 1:
                Intent intent = new Intent(this, DoctorFragmentActivity.class);
                startActivity(intent);
                break;
            case 2:
                Intent intent2 = new Intent(this, OperationFragmentActivity.class);
                startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(this, TestActivity.class);
                startActivity(intent3);
                break;
            case 4:
                Intent intent4 = new Intent(this, DrugNDeviceActivity.class);
                startActivity(intent4);
                break;
            case 5:
                Intent intent5 = new Intent(this, SpecialServiceActivity.class);
                startActivity(intent5);
                break;
            case 6:
                Intent intent6 = new Intent(this, ForeignHospitalActivity.class);
                startActivity(intent6);
                break;
            case 7:
                Intent intent7 = new Intent(this, GovernmentHospitalActivity.class);
                startActivity(intent7);
                break;
            case 8:
                Intent intent8 = new Intent(this, DataStorageActivity.class);
                startActivity(intent8);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here, and again in onStop and onDestroy, ends speech however the screen is
        // left; a second stop call is harmless to the flow here.
        if (this.textToSpeech != null) {
            this.textToSpeech.stopTTS();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (this.textToSpeech != null) {
            this.textToSpeech.stopTTS();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.textToSpeech != null) {
            this.textToSpeech.stopTTS();
        }
    }
}
