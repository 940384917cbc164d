/*
 * Lets the user pick images, shows them in a grid, and uploads exactly one of them with the
 * hospital and phone fields to a remote feedback service. The choose button clears the previous
 * selection, asks for storage permission and starts the picker inherited from PickImageActivity,
 * which reports back through onImagesChosen or onError. The upload button checks the image count
 * and network state, scales the image, encodes it as Base64 PNG and starts SendPhoto. The
 * imageList, imagesLink, hospital and phone fields are written on the UI thread before SendPhoto
 * runs and are read by its background step.
 */
package bd.com.axon.amardoctor.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.MediaResultsAdapter;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

public class SimpleImagePickerActivity extends PickImageActivity {

    private GridView lvResults;
    private NetworkInfo activeNetwork;
    private ConnectivityManager cm;
    private ProgressDialog mProgressDialog;
    private List<ChosenImage> imageList;
    /**
     * Only updated when imageList is non-null, so while no pick has completed it stays 0 and the
     * upload is refused.
     */
    private int imageSize = 0;
    private String hospital, phone;
    private EditText hospitalText, phoneText;
    /**
     * Holds Base64 image strings, rebuilt on each accepted upload; only index 0 is sent.
     */
    private List<String> imagesLink;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_activity);
        cm = (ConnectivityManager) getSystemService(SimpleImagePickerActivity.CONNECTIVITY_SERVICE);

        this.hospitalText = findViewById(R.id.hospital);
        this.phoneText = findViewById(R.id.phone);
        lvResults = findViewById(R.id.lvResults);
        ImageButton buttonChoose = findViewById(R.id.buttonChoose1);
        buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the held list means an upload tapped before the new pick returns sees a
                // size of zero and is refused.
                if (imageList != null){
                    imageList.clear();
                }
                // requestPermissions returns at once, so the picker starts before the user answers
                // the permission prompt.
                requestStoragePermission();
                pickMultipleImages();
            }
        });

        Button buttonUpload = findViewById(R.id.buttonUpload);
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadPhoto();
            }
        });

        // Built in onCreate, so the notice appears again whenever the activity is recreated, such
        // as after rotation.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("আপনার কাছে কোন প্রতিষ্ঠানের টেস্ট বা অপারেশনের মূল্য তালিকা বা বিল ভাউচার থাকলে ছবি আকারে পাঠাতে পারেন। আমাদের ডাটাবেজে সেগুলো আপডেট করব। এতে কোটি কোটি মানুষ উপকৃত হবে। তাছাড়া কোন পরামর্শ/অভিযোগ থাকলে আমাদের জানাতে পারেন। \n\nঅনুরোধক্রমে,\nআমার ডক্টর টিম")
                .setPositiveButton("ঠিক আছে", null)
                .create()
                .show();

    }

    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        MediaResultsAdapter adapter = new MediaResultsAdapter(images, this);
        lvResults.setAdapter(adapter);
        // Kept for UploadPhoto, which reads its size and the first image's path.
        imageList = images;
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks run in order: image count, then connectivity, then encoding. For example, two chosen
     * images give the "at most one" toast and nothing is sent.
     */
    private void UploadPhoto() {
        if(imageList != null) {
            imageSize = imageList.size();
        }
        if(imageSize == 0){
            Toast.makeText(this,"কমপক্ষে ১টি ছবি সিলেক্ট করতে হবে!", Toast.LENGTH_LONG).show();
        } else if(imageSize > 1) {
            Toast.makeText(this,"সর্বোচ্চ ১টি ছবি সিলেক্ট করা যাবে!", Toast.LENGTH_LONG).show();
        } else{

            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if(!isConnected) {
                Toast.makeText(this,"দয়া করে ইন্টারনেট অন করুন!", Toast.LENGTH_LONG).show();
            } else {
                final int MAX_SIZE = 1;
                imagesLink = new ArrayList<>();
                // MAX_SIZE is 1 and imageSize is exactly 1 on this branch, so only the first image
                // is encoded.
                for (int i = 0; i < MAX_SIZE; i++) {
                    if (i < imageSize) {
                        Bitmap bmp = BitmapFactory.decodeFile(imageList.get(i).getOriginalPath());
                        // decodeFile gives null for a file it cannot read. In that case imagesLink
                        // stays empty, imagesLink.get(0) in doInBackground throws, the catch
                        // returns null, and the failure dialog is shown.
                        if (bmp != null) {
                            String img = getStringImage(scaleImageKeepAspectRatio(bmp));
                            imagesLink.add(img);
                        }
                    } else {
                        imagesLink.add("");
                    }
                }
                // Read hospital and phone to send along with the image
                hospital = hospitalText.getText().toString();
                phone = phoneText.getText().toString();

                // hospital, phone and imagesLink must be set before this call because
                // doInBackground reads them on a worker thread.
                new SendPhoto().execute();
            }

        }
        // Logs the count on every tap, including refused uploads.
        Log.d("TestFeed", imageSize + "");

    }



    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT wraps the
        // output with line breaks.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    private Bitmap scaleImageKeepAspectRatio(Bitmap bmp) {

        final int targetWidth = 900;

        int originWidth = bmp.getWidth();
        int originHeight = bmp.getHeight();
        // Integer multiplication runs before division to keep precision. For example, 1800x1200
        // gives 1200*900/1800 = 600, so the result is 900x600; fractions are truncated.
        int outHeight = originHeight * targetWidth / originWidth;

        // Images 900 pixels wide or narrower are returned unchanged. The false filter flag means
        // no bilinear filtering when scaling down.
        if (originWidth > targetWidth) {
            return Bitmap.createScaledBitmap(bmp, targetWidth, outHeight, false);
        } else {
            return bmp;
        }


    }

    @SuppressLint("StaticFieldLeak")
    private class SendPhoto extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            mProgressDialog = new ProgressDialog(SimpleImagePickerActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.health-portal.example/service");
            try {
                // Arguments alternate between a name and a value. image2 and image3 are always
                // sent empty because only one image is allowed.
                return fetcher.fetch("add_feedback.php",
                        "source", "2018318040",
                        "phone", phone,
                        "image1", imagesLink.get(0),
                        "image2", "",
                        "image3", "",
                        "hospital", hospital);
            } catch (Exception e) {
                Log.e("Send", e.getMessage(), e);
                // A null result falls into the failure dialog in onPostExecute.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;
            mProgressDialog.dismiss();

            // Success is judged only by the response containing "entryOk" anywhere; any other text
            // counts as failure.
            if (result != null && result.contains("entryOk")) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SimpleImagePickerActivity.this);
                alertDialog.setMessage("অভিনন্দন। আপনার আন্তরিক সহায়তার জন্য অসংখ্য ধন্যবাদ।");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The screen closes only after a successful upload; on failure it stays
                        // open so the same selection can be retried.
                        finish();
                    }
                });

                alertDialog.create().show();
            } else {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SimpleImagePickerActivity.this);
                alertDialog.setMessage("দুঃখিত! আপনার ছবি আপলোড সফল হয় নাই! দয়া করে আবার চেষ্টা করুন।");
                alertDialog.setPositiveButton("Ok", null);
                alertDialog.create().show();
            }
        }

    }

    // Requests read permission for external storage
    // (on sdk<23 the permission is granted upon installation)

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Uses request code 1. The callback below only delegates to super, so a denial is
                // not handled here.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
