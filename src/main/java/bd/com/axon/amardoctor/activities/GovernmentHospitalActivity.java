/*
 * Lets the user pick a district, then a hospital in that district and a service, and loads the
 * matching hospital page into a WebView; it can also dial the hospital's numbers. All three
 * spinners route through onItemSelected, which stores the hospital label and service key in
 * hosName and ser_in, and FetchTest turns those two fields into a URL. ViewClient keeps navigation
 * inside the WebView and shows a progress dialog while a page loads. When the network is down a
 * refresh button appears, and it reruns FetchTest once a connection exists.
 */
package bd.com.axon.amardoctor.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import sr.appointment.R;

public class GovernmentHospitalActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener  {

    private Spinner district, hos_list_spin, serv_list_spin;
    private WebView wv;
    private Button refresh;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private ProgressDialog progressDialog;
    /**
     * ser_in holds a key from gov_service2 and hosName the chosen hospital label. Both stay null
     * until a spinner selection sets them, and FetchTest reads both.
     */
    private String ser_in,hosName;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.govthos);

        wv = (WebView) findViewById(R.id.wv2);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.getSettings().setDomStorageEnabled(true);

        // With this client installed, followed links load inside wv rather than being handed to
        // another app.
        wv.setWebViewClient(new ViewClient());

        refresh = (Button) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading cm here is fine even though it is assigned later in onCreate, because a
                // click can only arrive after onCreate has returned.
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(GovernmentHospitalActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                } else {
                    refresh.setVisibility(View.GONE);
                    // This reuses the hosName and ser_in stored by the last spinner selection.
                    FetchTest();
                }
            }
        });

        progressDialog = new ProgressDialog(GovernmentHospitalActivity.this);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        district = (Spinner)findViewById(R.id.district);
        String[] div_list = getResources().getStringArray(R.array.div_arr);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                GovernmentHospitalActivity.this, R.layout.spinner_row3, div_list);
        // Entry 0 of each spinner is treated throughout as "nothing chosen".
        district.setAdapter(spinnerArrayAdapter);

        // hos_list_spin gets no adapter until a district is picked, so it starts empty.
        hos_list_spin =  findViewById(R.id.hos_list_spin);
        serv_list_spin = findViewById(R.id.serv_list_spin);

        String[] listHealthService = getResources().getStringArray(R.array.gov_service);
        ArrayAdapter<String> serviceAdapter = new ArrayAdapter<String>(
        GovernmentHospitalActivity.this, R.layout.spinner_row3, listHealthService);
        serv_list_spin.setAdapter(serviceAdapter);
            district.setOnItemSelectedListener(this);
            hos_list_spin.setOnItemSelectedListener(this);
            serv_list_spin.setOnItemSelectedListener(this);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.district:
                if (parent.getSelectedItemPosition() != 0) {
                    // Hospital list array name is derived from the district label, e.g. "x y" -> "x_y_hos_list"
                    String spinnerLabel = district.getSelectedItem().toString();
                    spinnerLabel=spinnerLabel.toLowerCase();
                    String[] districtText = spinnerLabel.split(" ");
                    spinnerLabel = TextUtils.join("_", districtText);
                    String stringArr = spinnerLabel + "_hos_list";

                    // getIdentifier returns 0 when no array of that name exists, so every district
                    // label in div_arr needs a matching "_hos_list" array.
                    int hospitalArrayId = getResources().getIdentifier(stringArr, "array", getPackageName());
                    String[] listHospitalNames = getResources().getStringArray(hospitalArrayId);

                    ArrayAdapter<String> hospitalAdapter = new ArrayAdapter<String>(
                    GovernmentHospitalActivity.this, R.layout.spinner_row3, listHospitalNames);
                    hos_list_spin.setAdapter(hospitalAdapter);
                    }
                break;
            case R.id.hos_list_spin:
                if (parent.getSelectedItemPosition() != 0) {
                    hosName = hos_list_spin.getSelectedItem().toString();
                    // gov_service and gov_service2 are read at the same index, so the two arrays
                    // must keep the same length and order. The first holds the labels shown; the
                    // second holds the keys FetchTest switches on.
                    int ser = serv_list_spin.getSelectedItemPosition();
                    String[] serInArray;
                    serInArray = getResources().getStringArray(R.array.gov_service2);
                    // This runs even when the service position is 0, so ser_in takes entry 0 of
                    // gov_service2 before the check below skips the fetch.
                    ser_in = serInArray[ser];

                    // A page loads only when both a hospital and a service are chosen. The
                    // serv_list_spin branch applies the same rule from the other side, so the
                    // order of picking does not matter.
                    if(ser !=0) {
                        activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (!isConnected) {
                            // While offline, the refresh button is shown so the same fetch can be
                            // retried later.
                            refresh.setVisibility(View.VISIBLE);
                            Toast.makeText(GovernmentHospitalActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        } else {
                            refresh.setVisibility(View.GONE);
                            FetchTest();
                        }
                    }
                }
                break;
            case R.id.serv_list_spin:
                if (parent.getSelectedItemPosition() != 0) {
                    int ser = parent.getSelectedItemPosition();
                    String[] serInArray;
                    serInArray = getResources().getStringArray(R.array.gov_service2);
                    // ser_in is updated before the hospital check, so a later hospital pick
                    // fetches with this service.
                    ser_in = serInArray[ser];
                    int hosPos = hos_list_spin.getSelectedItemPosition();
                    if(hosPos !=0) {
                        hosName = hos_list_spin.getSelectedItem().toString();
                        activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (!isConnected) {
                            refresh.setVisibility(View.VISIBLE);
                            Toast.makeText(GovernmentHospitalActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!", Toast.LENGTH_LONG).show();
                        } else {
                            refresh.setVisibility(View.GONE);
                            FetchTest();
                        }

                    }

                }
                break;

        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Maps ser_in to an endpoint. "lab_test", "special_service" and "other_info" each have their
     * own script. "bed_cabin" and "operation" share the bed script and pass the key as q. Any
     * other key goes to the time script as location. hosName is appended as is; for example,
     * service "operation" with hospital "H" loads get_bed.php with hos=H&q=operation.
     */
    private void FetchTest() {
        String url_test="";
        switch (ser_in) {
            case "lab_test":
                url_test ="https://www.clinic-portal.example/portal_app/get_test.php?source=YOUR_SOURCE_ID&hos="+hosName;
                break;
            case "bed_cabin":
                url_test = "https://www.clinic-portal.example/portal_app/get_bed.php?source=YOUR_SOURCE_ID&hos="+hosName+"&q="+ser_in;
                break;
            case "operation":
                url_test = "https://www.clinic-portal.example/portal_app/get_bed.php?source=YOUR_SOURCE_ID&hos="+hosName+"&q="+ser_in;
                break;
            case "special_service":
                url_test = "https://www.clinic-portal.example/portal_app/get_special.php?source=YOUR_SOURCE_ID&hos="+hosName;
                break;
            case "other_info":
                url_test = "https://www.clinic-portal.example/portal_app/get_other.php?source=YOUR_SOURCE_ID&hos="+hosName;
                break;
            default:
                url_test = "https://www.clinic-portal.example/portal_app/get_time.php?source=YOUR_SOURCE_ID&hos="+hosName+"&location="+ser_in;
                break;

        }
        wv.loadUrl(url_test);
    }

    class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView wv, String url) {
            // Loading the URL here and returning true keeps each followed link in this WebView, so
            // onBackPressed can step back through them.
            wv.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressDialog.setMessage("খুঁজছে...");

            // The check avoids calling show on a dialog that is already visible when onPageStarted
            // fires again before a page finishes.
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            // Any load error replaces the page with the bundled internet.html asset.
            view.loadUrl("file:///android_asset/internet.html");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try{
                if (progressDialog.isShowing()) {
                    // The progress dialog is dismissed only if it is still showing, so a finish
                    // without a matching start does nothing.
                    progressDialog.dismiss();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }


        }

    }

    /**
     * Looks up hosName in government_number and uses the found index to read government_number2.
     * That entry is a comma-separated list of numbers, so "111,222" yields a two-item choice
     * dialog. A hospital must have been picked first.
     */
    public void PhoneCall(View v){
        if(hosName!=null) {
            String[] PhoneNumber = new String[0];
            List<String> myArray = Arrays.asList(getResources().getStringArray(R.array.government_number));
            int index = myArray.indexOf(hosName);

            Log.d("PhoneNumber", index + " ");

            // indexOf gives -1 when the hospital label has no entry in government_number.
            if (index < 0)
                Toast.makeText(GovernmentHospitalActivity.this, "দুঃখিত, কোন নাম্বার পাওয়া যায় নাই।", Toast.LENGTH_LONG).show();
            else {
                String numbers = getResources().getStringArray(R.array.government_number2)[index];
                try {
                    PhoneNumber = numbers.split(",");
                    Log.d("PhoneNumber1", PhoneNumber[0]);
                    ShowAlertDialogWithListview(PhoneNumber);
                } catch (Exception e) {
                    // If anything throws, the dialog is still shown with whatever PhoneNumber
                    // held, which is the empty array unless the split had already succeeded.
                    ShowAlertDialogWithListview(PhoneNumber);
                }
            }
        }
        else{
            Toast.makeText(GovernmentHospitalActivity.this, "দয়া করে হাসপাতাল সিলেক্ট করুন।", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the activity only when no page
        // is left.
        if(wv.canGoBack()) {
            wv.goBack();
        }
        else {
            //end the running activity
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // This cancels a dialog still on screen so it does not outlive the activity window.
        if(progressDialog !=null && progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    private void ShowAlertDialogWithListview(final String[] Phnum) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(Phnum, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                String phNumber = Phnum[which];
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phNumber));
                startActivity(intent);
            }
        });
        builder.setTitle("হাসপাতালের নাম্বার");
        AlertDialog alert = builder.create();
        alert.show();

    }
}
