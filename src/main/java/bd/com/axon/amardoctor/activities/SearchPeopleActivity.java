/*
 * Looks up a person by registration number by loading a server page into an in-app WebView. The
 * search button first checks for an active network, and then FetchPerson builds the query URL.
 * ViewClient keeps links inside the WebView, shows the progress dialog while a page loads and
 * swaps in a bundled page when loading fails. Back steps through the WebView history before it
 * leaves the screen.
 */
package bd.com.axon.amardoctor.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import sr.appointment.R;

public class SearchPeopleActivity extends BaseAppCompatActivity {

    private WebView wv;
    private EditText regNoText;
    private NetworkInfo activeNetwork;
    private ProgressDialog progressDialog;
    private ConnectivityManager cm;
    private String regNo;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_people);

        regNoText = findViewById(R.id.regno);

        wv = findViewById(R.id.wv2);
        // Turns on JavaScript and DOM storage for the loaded pages; pinch zoom works while the
        // on-screen zoom buttons stay hidden.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new ViewClient());

        progressDialog = new ProgressDialog(this);
        cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        Button btnSearch = findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activeNetwork = cm.getActiveNetworkInfo();
                // A network that is still connecting counts as connected. With no active network,
                // getActiveNetworkInfo returns null and the toast is shown.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(SearchPeopleActivity.this, "দয়া করে ইন্টারনেট চালু করে আবার চেষ্টা করুন!", Toast.LENGTH_LONG).show();
                } else {
                    FetchPerson();
                }
            }
        });

    }

    private void FetchPerson() {
        regNo = regNoText.getText().toString();
        if (regNo.isEmpty()) {
            Toast.makeText(this, "Please enter Registration no.", Toast.LENGTH_LONG).show();
        } else {
            // The number is percent-encoded before it is joined in, so "AB 12/3" becomes
            // "AB%2012%2F3" and cannot add extra path parts or parameters.
            String uri = String.format("%s/client/search/people?source=2018318040&regno=%s",
                    "https://www.health-portal.example/ad", Uri.encode(regNo));
            wv.loadUrl(uri);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the pages visited inside the WebView and closes the screen only when
        // there is no history left.
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps link clicks in this WebView instead of
            // passing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressDialog.setMessage("Please wait...");
            // Skips showing the dialog when the activity is finishing and its window is going
            // away.
            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Replaces the failed page with a page from the app's assets.
            view.loadUrl("file:///android_asset/internet.html");
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Exceptions from closing the dialog are only printed, so a failed dismiss does not
            // end page-finish handling with a crash.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
