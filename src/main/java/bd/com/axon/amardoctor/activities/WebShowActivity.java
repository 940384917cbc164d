/*
 * Shows a page in a WebView whose ViewClient keeps every followed link inside the view, shows a
 * progress dialog from each page start until that page finishes, and swaps in a bundled offline
 * page when a load fails. Back walks the page history before leaving the screen, and onDestroy
 * cancels a dialog that is still showing.
 */
package bd.com.axon.amardoctor.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sr.appointment.R;

/**
 * Shows the page named by the "link" extra (a bundled asset page or a web address) in a WebView.
 */
public class WebShowActivity extends BaseAppCompatActivity {

    private WebView wv;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_show);

        // progressDialog must exist before the first load, because ViewClient uses it.
        progressDialog = new ProgressDialog(this);

        wv = findViewById(R.id.wv2);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.getSettings().setDomStorageEnabled(true);
        // The client is set before loadUrl so the first page's start, finish and error callbacks
        // already reach ViewClient.
        wv.setWebViewClient(new ViewClient());

        String link = getIntent().getStringExtra("link");
        // With no "link" extra nothing loads, so the dialog never appears.
        if (link != null) {
            wv.loadUrl(link);
        }
    }

    @Override
    public void onBackPressed() {
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Loading the url here and returning true keeps navigation in this WebView rather than
            // handing it to another app.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressDialog.setMessage("অপেক্ষা করুন...");
            // No dialog is shown on a closing activity, and one already up is not shown again when
            // a redirect starts another page.
            if (!isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Loading the asset page starts and finishes a new page, so the dialog opened for the
            // failed load is dismissed when it finishes.
            view.loadUrl("file:///android_asset/internet.html");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
