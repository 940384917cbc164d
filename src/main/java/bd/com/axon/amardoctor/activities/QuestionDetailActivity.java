/*
 * Shows one question-and-answer thread, picked by the "chat_id" extra, and lets the user post a
 * text reply with at most one attached image. onCreate reads the extras and the sender id, then
 * starts FetchRequest, which turns the server's JSON into Questions, wraps them in
 * QuestionViewModel objects and binds them to the thread grid. Images picked through the inherited
 * picker arrive in onImagesChosen and are kept in imageList. SendReply validates the text and
 * image count, encodes the image as Base64 PNG into imagesLink and runs SendReplyAsync. Both tasks
 * store their dialog in mProgressDialog, which onDestroy cancels if it is still showing.
 */
package bd.com.axon.amardoctor.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.CustomAdapterQuestionDetail;
import bd.com.axon.amardoctor.adapter.MediaResultsAdapter;
import bd.com.axon.amardoctor.model.Questions;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import bd.com.axon.amardoctor.view.QuestionViewModel;

import com.google.gson.Gson;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

public class QuestionDetailActivity extends PickImageActivity {
    /**
     * Thread key sent to both endpoints; it arrives as a string extra.
     */
    private String chat_id;
    /**
     * Sender id sent with the reply and handed to the thread adapter; it holds the email when one
     * is stored, else the phone.
     */
    private String userPhone;
    /**
     * Shared by both tasks; each onPreExecute replaces it with a new dialog.
     */
    private ProgressDialog mProgressDialog;
    private EditText message;
    /**
     * Snapshot of the reply text taken in SendReply on the main thread, then read by
     * SendReplyAsync in the background.
     */
    private String messageTxt;
    /**
     * Rebuilt on every send; slot 0 is what goes out as "photo1", an empty string when no image
     * was chosen.
     */
    private List<String> imagesLink;
    private GridView gridView;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private SharedPreferences sharedpreferences;
    /**
     * Count of the last selection; it stays zero until images have been chosen once.
     */
    private int imageSize = 0;
    /**
     * The value "1" marks a closed thread, and the reply button then refuses locally without
     * calling the server.
     */
    private String status;
    private List<ChosenImage> imageList;
    /**
     * Preview grid for picked images, separate from gridView, which shows the thread itself.
     */
    private GridView lvResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);
        chat_id = getIntent().getStringExtra("chat_id");
        status = getIntent().getStringExtra("status");
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        // Email is preferred over phone, the same lookup the history screen uses to build its
        // list.
        userPhone = sharedpreferences.getString("userEmail", "");
        if (userPhone.isEmpty()) {
            userPhone = sharedpreferences.getString("userPhone", "");
        }
        message = (EditText) findViewById(R.id.reply);
        lvResults = (GridView) findViewById(R.id.lvResults);
        gridView = (GridView) findViewById(R.id.gridview);

        ImageButton chooseImage = (ImageButton) findViewById(R.id.buttonChoose1);
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous selection is cleared before a new pick, so an old image cannot be
                // sent with the new one.
                if (imageList != null) {
                    imageList.clear();
                }
                requestStoragePermission();
                pickMultipleImages();
            }
        });

        Button replyButton = (Button) findViewById(R.id.replyBtn);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equals("1")) {
                    Toast.makeText(QuestionDetailActivity.this, "এই প্রশ্নোত্তর পর্বটি শেষ হয়েছে! সেজন্য আর কোন রিপ্লাই দিতে পারবেন না!", Toast.LENGTH_LONG).show();
                } else {
                    SendReply();
                }
            }
        });

        // The thread is fetched at once, with no connectivity check, unlike the send path.
        FetchRequest fetchRequest = new FetchRequest();
        fetchRequest.execute();
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        if (imageList != null) {
            imageList.clear();
        }
        MediaResultsAdapter adapter = new MediaResultsAdapter(list, this);
        lvResults.setAdapter(adapter);
        imageList = list;
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @NonNull
    private ArrayList<QuestionViewModel> createViewModel(Questions[] data) {
        ArrayList<QuestionViewModel> models = new ArrayList<>();
        if (data != null && data.length > 0) {
            for (Questions qn : data) {
                QuestionViewModel model = new QuestionViewModel(qn);
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Asks only on API 23 and above and only when not yet granted, using request code 1; the
     * answer goes to onRequestPermissionsResult, which just delegates to the superclass.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressLint("StaticFieldLeak")
    private class SendReplyAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(QuestionDetailActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.clinic-app.example/api");
            try {
                // Arguments after the path are passed as name, value pairs; "photo1" carries the
                // Base64 image or an empty string.
                return fetcher.fetch("appchat/reply-client.php", "sender", userPhone, "chat_id", chat_id, "message", messageTxt, "photo1", imagesLink.get(0));
            } catch (Exception e) {
                Log.e("Send", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;

            mProgressDialog.dismiss();

            // The response is matched by substring, not parsed: "message_id" means success and Ok
            // closes the screen, "entryClosed" means the thread was closed on the server, and
            // anything else, null included, shows the failure dialog and leaves the screen open to
            // retry.
            if (response != null && !response.isEmpty() && response.contains("message_id")) {
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(QuestionDetailActivity.this);
                    builder1.setMessage("আপনার রিপ্লাই সফল হয়েছে।");
                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Closing the screen returns to the list that opened it.
                            finish();
                        }
                    });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            } else if (response != null && !response.isEmpty() && response.contains("entryClosed")) {
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(QuestionDetailActivity.this);
                    builder1.setMessage("এই প্রশ্নোত্তর পর্বটি শেষ হয়েছে! সেজন্য আর কোন রিপ্লাই দিতে পারবেন না!");
                    builder1.setPositiveButton("Ok", null);
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            } else {
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(QuestionDetailActivity.this);
                    builder1.setMessage("দুঃখিত! আপনার রিপ্লাই ব্যর্থ হয়েছে! দয়া করে আবার চেষ্টা করুন।");
                    builder1.setPositiveButton("Ok", null);
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchRequest extends AsyncTask<Void, Void, Questions[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The thread grid stays hidden until data arrives, so an old or empty grid is never
            // shown under the dialog.
            gridView.setVisibility(View.GONE);

            mProgressDialog = new ProgressDialog(QuestionDetailActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Questions[] doInBackground(Void... voids) {
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://www.clinic-app.example/api");
            try {
                String response = fetcher.fetch("appchat/question-detail.php", "chat_id", chat_id);
                Gson gson = new Gson();
                // A body that is not a JSON array of Questions throws, is logged below and yields
                // null.
                return gson.fromJson(response, Questions[].class);
            } catch (Exception e) {
                Log.e("FetchBP", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Questions[] data) {
            super.onPostExecute(data);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;

            mProgressDialog.dismiss();

            // Null or an empty array shows a dialog whose Ok closes the screen, since there is no
            // thread to reply to.
            if (data != null && data.length > 0) {
                gridView.setVisibility(View.VISIBLE);

                CustomAdapterQuestionDetail customAdapter = new CustomAdapterQuestionDetail(QuestionDetailActivity.this, userPhone, createViewModel(data));
                gridView.setAdapter(customAdapter);
            } else {
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(QuestionDetailActivity.this);
                    builder1.setMessage("দুঃখিত, কোন প্রশ্নোত্তর পাওয়া যায়নি।");
                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        }
    }

    /**
     * Checks run in this order: more than one image, empty text, then no network; each shows a
     * toast and stops. Example: two images picked and the text "hi" give only the image-count
     * toast.
     */
    private void SendReply() {
        messageTxt = message.getText().toString();

        // imageSize changes only when a selection exists, so a screen with no pick keeps zero.
        if (imageList != null)
            imageSize = imageList.size();

        if (imageSize > 1) {
            Toast.makeText(QuestionDetailActivity.this, "সর্বোচ্চ ১ টি ছবি সিলেক্ট করা যাবে!", Toast.LENGTH_LONG).show();
        } else if (messageTxt.isEmpty()) {
            Toast.makeText(QuestionDetailActivity.this, "দুঃখিত! মেসেজ খালি রাখা যাবে না!", Toast.LENGTH_LONG).show();
        } else {
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                Toast.makeText(QuestionDetailActivity.this, "দয়া করে ইন্টারনেট অন করে আবার চেষ্টা করুন!", Toast.LENGTH_LONG).show();
            } else {
                imagesLink = new ArrayList<>();
                // The loop runs once, for i = 0: with one chosen image it decodes, scales and
                // encodes it, and with none it adds an empty string.
                for (int i = 0; i < 1; i++) {
                    if (i < imageSize) { // Will append data if imageList has Selected images!
                        Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(i).getOriginalPath());
                        // A file that cannot be decoded gives null, and then no entry is added for
                        // it.
                        if (bitmap != null) {
                            Bitmap scaledBitmap = scaleImageKeepAspectRatio(bitmap);
                            String strImage = getStringImage(scaledBitmap);
                            imagesLink.add(strImage); // Base64-encoded image sent to the server
                        }
                    } else
                        imagesLink.add("");
                }
                SendReplyAsync replyAsync = new SendReplyAsync();
                replyAsync.execute();
            }
        }
    }

    /**
     * Encodes the bitmap as PNG, which ignores the quality argument, and Base64 with the DEFAULT
     * flag, which breaks the output into lines.
     */
    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Caps the width at 900 and scales the height in proportion with integer division. Example:
     * 1800x1200 gives 1200*900/1800 = 600, so 900x600; 1000x333 gives 299 after truncation; any
     * width up to 900 returns the same bitmap.
     */
    private Bitmap scaleImageKeepAspectRatio(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newHeight = (height * 900) / width;

        if (width > 900)
            return Bitmap.createScaledBitmap(bitmap, 900, newHeight, false);
        else
            return bitmap;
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
