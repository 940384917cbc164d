/*
 * Lets the user pick a book category from a spinner, then fetches that category's medical books
 * from a remote service and lists them, each with a download link. A spinner pick maps its
 * position to an id in a parallel string array and calls Result. Result checks the network and the
 * stored password before starting FetchBook; with no network it reveals the refresh button, which
 * runs the same check again. FetchBook shows a progress dialog, fetches and parses JSON off the
 * main thread, then either fills the list or shows a "no book" alert. The progress dialog field is
 * shared with onDestroy, which cancels it if it is still showing.
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterMedicalBook;
import bd.com.axon.amardoctor.model.MedicalBook;
import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.MedicalBookViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;

import sr.appointment.R;

public class BookDownloadActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener {
    private SharedPreferences sharedpreferences;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private ListView listView;
    private Button refresh;
    /**
     * Written by onItemSelected and read in FetchBook.doInBackground, so a fetch uses whatever id
     * is current when the background work runs. It stays null until a real category has been
     * picked.
     */
    private String categoryId;
    /**
     * Each FetchBook replaces this in onPreExecute, so onDestroy and onPostExecute only reach the
     * most recently created dialog.
     */
    private ProgressDialog mProgressDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookdown);
        // The service is kept, but the active network is looked up again on every check, so each
        // check sees the current state.
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedpreferences = this.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);

        final Spinner category = findViewById(R.id.category);
        String[] bookTypes = getResources().getStringArray(R.array.book_type);
        ArrayAdapter<String> bookTypeAdapter = new ArrayAdapter<>(this, R.layout.spinner_row3, bookTypes);
        category.setAdapter(bookTypeAdapter);
        category.setOnItemSelectedListener(this);

        listView = findViewById(R.id.gridview);
        // The list stays hidden until a fetch returns at least one book.
        listView.setVisibility(View.GONE);
        refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
                if (!isConnected) {
                    Toast.makeText(BookDownloadActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                } else {
                    // The button is hidden before Result runs, and Result shows it again if the
                    // network has dropped by then, so it is only visible while a retry is useful.
                    refresh.setVisibility(View.GONE);
                    Result();
                }
            }
        });
    }

    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
            case R.id.category:
                int selectedPosition = parent.getSelectedItemPosition();
                // position 0 is the spinner's prompt entry
                if (selectedPosition == 0) {

                } else {
                    String[] categoryIds = getResources().getStringArray(R.array.book_type2);
                    // book_type2 must line up index by index with book_type: picking the third
                    // spinner entry (position 2) sends categoryIds[2]. A shorter id array would
                    // throw ArrayIndexOutOfBoundsException.
                    categoryId = categoryIds[selectedPosition];
                    Result();
                }
                break;
        }
    }

    private void Result() {
        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
        if (!isConnected) {
            refresh.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
        } else {
            String password = sharedpreferences.getString("password", "");
            // An empty or absent stored password constructs PhoneVerificationClass instead of
            // fetching. Books load only after a password has been saved.
            if (password.equals("")) {
                new PhoneVerificationClass(this);
            } else {
                // Each call starts a new task with its own progress dialog.
                new FetchBook().execute();
            }
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchBook extends AsyncTask<Void, Void, MedicalBook[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Earlier results are hidden while the new fetch runs.
            listView.setVisibility(View.GONE);

            mProgressDialog = new ProgressDialog(BookDownloadActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected MedicalBook[] doInBackground(Void... params) {
            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/ad");
            try {
                // Any exception from the fetch or the parse is logged and ends in the null return
                // below, which onPostExecute handles like an empty result.
                String result = remoteDataFetcher.fetch("client/medical/books",
                        "source", "YOUR_SOURCE_ID",
                        "categoryId", categoryId);

                // Gson maps a JSON array onto MedicalBook[]. A JSON null body yields null rather
                // than an empty array.
                return new Gson().fromJson(result, MedicalBook[].class);
            } catch (Exception ex) {
                Log.e("FetchBook", ex.getMessage(), ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final MedicalBook[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();

            // A null result and an empty result both fall through to the alert.
            if (data != null && data.length > 0) {
                listView.setVisibility(View.VISIBLE);
                CustomAdapterMedicalBook adapter = new CustomAdapterMedicalBook(BookDownloadActivity.this, createViewModel(data));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        long viewId = view.getId();
                        // Indexing data directly works because createViewModel keeps the books in
                        // the same order the adapter shows them.
                        final MedicalBook selectedItem = data[position];
                        // Only clicks whose view id is downloadBtn open the book's link.
                        if (viewId == R.id.downloadBtn) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedItem.getLink()));
                            startActivity(browserIntent);
                        }
                    }
                });
            } else {
                // The alert is skipped while the activity is finishing, because showing a dialog
                // on a closing window can throw.
                if(!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BookDownloadActivity.this);
                    builder.setMessage("দুঃখিত, কোন বই পাওয়া যায়নি।");
                    builder.setPositiveButton("Ok", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Wraps each book in a MedicalBookViewModel in order. Null or empty input gives an empty list.
     */
    private ArrayList<MedicalBookViewModel> createViewModel(MedicalBook[] data) {
        ArrayList<MedicalBookViewModel> items = new ArrayList<>();
        if (data != null && data.length > 0) {
            for (MedicalBook item : data) {
                items.add(new MedicalBookViewModel(item));
            }
        }
        return items;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a dialog still showing when the screen goes away mid-fetch, so that it does
        // not outlive the window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }
}
