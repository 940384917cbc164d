/*
 * Shows one blog post fetched by id, with its picture, title and text, and can read the text
 * aloud. onCreate takes blogId from the intent extras and starts FetchBlog. On a non-empty answer,
 * the first post fills title, content and link, getListData wraps them into a single grid item,
 * and the speaker button is shown and wired to ArticleToSpeech. If nothing comes back, a dialog's
 * OK button closes the screen. Speech is stopped in onPause, onStop and onDestroy.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import bd.com.axon.amardoctor.adapter.CustomAdapterBlogDetail;
import bd.com.axon.amardoctor.adapter.ListItem;
import bd.com.axon.amardoctor.model.Blog;
import bd.com.axon.amardoctor.service.ArticleToSpeech;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import sr.appointment.R;

public class ServiceDetailActivity extends BaseAppCompatActivity {

    /**
     * link, title and content stay "" until a post loads; blogId comes from the extras.
     */
    private String blogId, link="", title="", content = "";
    private ProgressDialog mProgressDialog;
    /**
     * Stays null until a post is shown, which is why the speaker click and the lifecycle methods
     * check it first.
     */
    private ArticleToSpeech textToSpeech;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);

        Bundle extras = getIntent().getExtras();
        // getClass() throws a NullPointerException when the intent carries no extras, so a missing
        // bundle fails here instead of later.
        extras.getClass();
        blogId = extras.getString("blogId");
        new FetchBlog().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchBlog extends AsyncTask<Void, Void, Blog[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ServiceDetailActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Blog[] doInBackground(Void... params) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/ad");
            try {
                // The raw response and the parsed array are both logged. Any exception is logged
                // and returns null, which leads to the "not found" dialog.
                String response = fetcher.fetch("client/blog/byId",
                        "source", "2018318040",
                        "id", blogId);
                Log.d("FetchBlog", response);
                Blog[] b = new Gson().fromJson(response, Blog[].class);
                Log.d("FetchBlog", Arrays.toString(b));
                return b;
            } catch (Exception e) {
                Log.e("FetchBlogErr", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Blog[] blog) {
            super.onPostExecute(blog);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            // Only the first post is used, even when the array holds several.
            if (blog != null && blog.length > 0) {
                Blog b = blog[0];
                title = b.getTitle();
                content = b.getDetail();
                // Base URL, attachments path and first picture name are joined, so "a.jpg" gives
                // ".../blog/attachments/a.jpg". A post without pictures gives "".
                link = b.getPictures() == null || b.getPictures().isEmpty() ? "" :
                        String.format("%s%s%s", "https://www.health-portal.example/ad", "/blog/attachments/", b.getPictures().get(0));
                ArrayList<ListItem> image_details = getListData();
                final GridView gridView = findViewById(R.id.gridview);
                gridView.setAdapter(new CustomAdapterBlogDetail(ServiceDetailActivity.this, image_details));

                Button speaker = findViewById(R.id.blogSound);
                speaker.setVisibility(View.VISIBLE);
                // The speaker button is passed to ArticleToSpeech along with the activity.
                textToSpeech = new ArticleToSpeech(ServiceDetailActivity.this, speaker);
                speaker.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (textToSpeech != null) {
                            // Speaks the current content, which is the detail text of the loaded
                            // post.
                            textToSpeech.speakTTS(content);
                        }
                    }
                });
            } else {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ServiceDetailActivity.this);
                    builder.setMessage("দুঃখিত, কোন ব্লগ পাওয়া যায়নি।");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // OK finishes the activity, because there is no post to show.
                            finish();
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    /**
     * Builds a one-item list for CustomAdapterBlogDetail. The link is put in url, the title in the
     * hospital field and the content in the rating field, and the adapter receives them in those
     * ListItem fields.
     */
    private ArrayList<ListItem> getListData() {
        ArrayList<ListItem> listMockData = new ArrayList<>();
        ListItem singleItem = new ListItem();
        singleItem.setUrl(link);
        singleItem.setHospital(title);
        singleItem.setRating(content);
        listMockData.add(singleItem);
        return listMockData;
    }

    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        if (textToSpeech != null) {
            textToSpeech.stopTTS();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops speech when the screen leaves the foreground, so reading does not go on behind
        // other screens.
        if (textToSpeech != null) {
            textToSpeech.stopTTS();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (textToSpeech != null) {
            textToSpeech.stopTTS();
        }
    }
}
