/*
 * Lets the user pick a blog category from a spinner and loads that category's posts from a remote
 * service into a grid. Choosing a category, or pressing the refresh button that appears when
 * offline, checks connectivity, maps the selected position into a second string array to get the
 * request value, and starts FetchBlog. FetchBlog shows a progress dialog, fetches and parses a
 * JSON array of Blog objects off the main thread, then either fills the grid through view models
 * or shows a not-found dialog. Tapping a post opens its first original file as a YouTube video id,
 * otherwise DetailBlogActivity. The fields pos and blog_type_in carry the selection into the task,
 * and mProgressDialog is shared with onDestroy.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterBlog;
import bd.com.axon.amardoctor.model.Blog;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.BlogViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import sr.appointment.R;

public class BlogActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener {

    private Button refresh;
    private GridView listView;
    private Spinner blog_type;
    /**
     * Index selected in the blog spinner, where 0 means no category and never triggers a fetch; it
     * indexes both R.array.blog and R.array.blog2, so the two arrays must stay aligned.
     */
    private int pos;
    private String blog_type_in;
    /**
     * Created anew by each FetchBlog in onPreExecute, dismissed when the result arrives and
     * cancelled by onDestroy if still showing.
     */
    private ProgressDialog mProgressDialog;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog);

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        listView = findViewById(R.id.gridview);
        // The grid stays hidden until a fetch returns at least one post.
        listView.setVisibility(View.GONE);

        refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh retries with the last selected position, so it does nothing until a real
                // category has been chosen.
                if (pos != 0) {
                    activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(BlogActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        refresh.setVisibility(View.VISIBLE);
                    } else {
                        refresh.setVisibility(View.GONE);
                        // For example, with pos 2 the third entry of blog2 becomes blog_type_in,
                        // which is sent as the "type" value.
                        blog_type_in = getResources().getStringArray(R.array.blog2)[pos];
                        new FetchBlog().execute();
                    }
                }
            }
        });

        blog_type = findViewById(R.id.blog_type);
        String[] blogTypes = getResources().getStringArray(R.array.blog);
        ArrayAdapter blogTypeAdapter = new ArrayAdapter<>(this, R.layout.spinner_row3, blogTypes);
        blog_type.setAdapter(blogTypeAdapter);
        // Any selection at position 0, such as the first entry, is ignored by onItemSelected.
        blog_type.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.blog_type) {
            // Stored in the field so the refresh button can reuse it later.
            pos = blog_type.getSelectedItemPosition();
            if (pos != 0) {

                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                    refresh.setVisibility(View.VISIBLE);
                } else {
                    refresh.setVisibility(View.GONE);
                    String[] blogtype = getResources().getStringArray(R.array.blog2);
                    blog_type_in = blogtype[pos];
                    new FetchBlog().execute();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds one view model per Blog in array order, so grid position n matches data[n], which the
     * click handler relies on; null or empty input gives an empty list.
     */
    private ArrayList<BlogViewModel> createViewModel(Blog[] datas) {
        ArrayList<BlogViewModel> result = new ArrayList<>();
        if (datas != null && datas.length > 0) {
            for (Blog data : datas) {
                BlogViewModel viewModel = new BlogViewModel(data, this);
                result.add(viewModel);
            }
        }
        return result;
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchBlog extends AsyncTask<Void, Void, Blog[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides results from any earlier category while the new request runs.
            listView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(BlogActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Blog[] doInBackground(Void... params) {
            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/ad");

            try {
                // Arguments after the path are name/value pairs: "source" with a fixed value and
                // "type" with the selected category.
                String result = remoteDataFetcher.fetch("client/blog/byCategory", "source", "2018318040", "type", blog_type_in);
                Gson gson = new Gson();
                return gson.fromJson(result, Blog[].class);

            } catch (Exception ex) {
                Log.e("FetchBlog", ex.getMessage(), ex);
                // Null marks a failed request or parse; onPostExecute treats it the same as an
                // empty result.
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Blog[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                CustomAdapterBlog adapter = new CustomAdapterBlog(BlogActivity.this, createViewModel(data));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position can index data directly because the adapter was built from
                        // createViewModel(data) in the same order.
                        Blog blog=data[position];
                        // A post with at least one original file is opened as a video through the
                        // vnd.youtube scheme, using the first file as the video id.
                        if(blog.getOriginalFiles().size()>0)
                        {
                            String videoId=blog.getOriginalFiles().get(0);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                            intent.putExtra("VIDEO_ID", videoId);
                            startActivity(intent);
                        }
                        else {
                            intent = new Intent(BlogActivity.this, DetailBlogActivity.class);
                            // Putting a Blog in the intent requires Blog to be Serializable or
                            // Parcelable.
                            intent.putExtra("blog", data[position]);
                            startActivity(intent);
                        }
                    }
                });
            } else if (!isFinishing()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BlogActivity.this);
                alertDialogBuilder.setMessage("দুঃখিত, কোন ব্লগ পাওয়া যায়নি।");
                alertDialogBuilder.setPositiveButton("Ok", null);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a dialog still showing when the screen is destroyed mid-fetch, so it does not
        // outlive the window.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
        }
    }
}
