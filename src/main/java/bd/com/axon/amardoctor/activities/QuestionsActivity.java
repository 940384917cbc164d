/*
 * Shows a form for sending a health question to a doctor, with at most one attached image, and
 * posts it to a remote service. onCreate reads the stored user identity, fills the topic list and
 * wires the buttons. The inherited picker reports choices through onImagesChosen, which keeps them
 * in imageList. The upload button runs SendQuestion: it validates the form, turns the image into
 * Base64 text and copies every value into fields. It then starts SendToDoctor, which reads those
 * fields on a background thread and shows a dialog chosen by the reply text.
 */
package bd.com.axon.amardoctor.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import bd.com.axon.amardoctor.adapter.MediaResultsAdapter;
import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

public class QuestionsActivity extends PickImageActivity {

    private EditText duration, message, age, profession;
    private Spinner topic;
    private ProgressDialog mProgressDialog;
    private ConnectivityManager cm;
    /**
     * These strings are written by SendQuestion on the UI thread just before SendToDoctor starts,
     * and doInBackground reads them. They hold the values of the latest send attempt.
     */
    private String messageTxt, ageTxt, durationTxt, marriageTxt, userPhone, professionTxt, genderTxt, topicText, regId, userName;
    private GridView lvResults;
    /**
     * Image count as of the latest send attempt. It is updated only while imageList is non-null,
     * so it stays 0 until a first pick has been made.
     */
    private int imageSize = 0;
    private List<ChosenImage> imageList;
    /**
     * Base64 PNG payloads, rebuilt on each send that passes validation. The list holds at most one
     * entry, and SendToDoctor reads it at index 0.
     */
    private List<String> imagesLink;
    private RadioGroup sexGroup, marriedGroup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_doctor);

        RelativeLayout form = (RelativeLayout) findViewById(R.id.r1);
        SharedPreferences prefs = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        String password = prefs.getString("password", "");
        // The sender key is the stored email, falling back to the stored phone when the email is
        // empty. Both default to an empty string.
        userPhone = prefs.getString("userEmail", "");

        if (userPhone.isEmpty()) {
            userPhone = prefs.getString("userPhone", "");
        }

        userName = prefs.getString("userName", "");

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        lvResults = (GridView) findViewById(R.id.lvResults);

        ImageButton chooseImage = (ImageButton) findViewById(R.id.buttonChoose1);

        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the earlier selection means a cancelled pick leaves no old image to
                // send. A new selection replaces imageList in onImagesChosen.
                if (imageList != null) {
                    imageList.clear();
                }
                //Check for permission to read external storage
                requestStoragePermission();

                // The picker opens right away, without waiting for the answer to the permission
                // request just above.
                pickMultipleImages();
            }
        });

        Button historyBtn = (Button) findViewById(R.id.buttonQues);

        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionsActivity.this, QuestionSendHistoryActivity.class);
                startActivity(intent);

            }
        });

        sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
        marriedGroup = (RadioGroup) findViewById(R.id.marriedGroup);

        Button upload = (Button) findViewById(R.id.buttonUpload);

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendQuestion();
            }
        });

        duration = (EditText) findViewById(R.id.duration);

        message = (EditText) findViewById(R.id.reply);

        age = (EditText) findViewById(R.id.age);

        profession = (EditText) findViewById(R.id.profession);

        topic = (Spinner) findViewById(R.id.topic);


        // Index 0 is the prompt entry, and SendQuestion rejects that position, so only the five
        // later entries can be sent.
        String[] topics = new String[] {"সিলেক্ট করুন", "শিশু স্বাস্থ্য", "নারী স্বাস্থ্য", "যৌন বিষয়ক",  "এলার্জি বিষয়ক", "অন্যান্য সমস্যা"};

        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_row3, topics);


        topic.setAdapter(spinnerArrayAdapter);



        // With no stored password, PhoneVerificationClass is created and form stays hidden. Only a
        // stored password makes the form visible here.
        if (password.isEmpty()) {
            new PhoneVerificationClass(this);
        } else {
            form.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onImagesChosen(List<ChosenImage> images) {


        // The grid shows the new selection as soon as it arrives, and nothing is uploaded yet.
        MediaResultsAdapter adapter = new MediaResultsAdapter(images, this);
        lvResults.setAdapter(adapter);
        // SendQuestion reads this list to find the image to send.
        imageList = images;

    }

    @Override
    public void onError(String message) {

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

    }

    /**
     * Validates the form and sends the question with at most one image to the server
     */


    private void SendQuestion() {

        // Checks run in this fixed order, and only the first one that fails shows a toast.
        // Profession is the one text field that is not required.
        messageTxt = message.getText().toString();
        ageTxt = age.getText().toString();
        durationTxt = duration.getText().toString();
        topicText = topic.getSelectedItem().toString();

        int genderId, maritalId;

        if (topic.getSelectedItemPosition() == 0) {

            Toast.makeText(this, "দয়া করে রোগের ধরন সিলেক্ট করুন!", Toast.LENGTH_LONG).show();

        } else if (sexGroup.getCheckedRadioButtonId() == -1) {

            Toast.makeText(getApplicationContext(), "দয়া করে রোগীর জেন্ডার সিলেক্ট করুন!", Toast.LENGTH_LONG).show();

        } else if (marriedGroup.getCheckedRadioButtonId() == -1) {

            Toast.makeText(getApplicationContext(), "দয়া করে বৈবাহিক অবস্থা সিলেক্ট করুন!", Toast.LENGTH_LONG).show();

        } else if (ageTxt.isEmpty()) {

            Toast.makeText(getApplicationContext(), "দয়া করে রোগীর বয়স লিখুন!", Toast.LENGTH_LONG).show();

        } else if (durationTxt.isEmpty()) {

            Toast.makeText(getApplicationContext(), "দয়া করে রোগের ব্যাপ্তিকাল লিখুন!", Toast.LENGTH_LONG).show();

        } else if (messageTxt.isEmpty()) {

            Toast.makeText(this, "দয়া করে আপনার রোগের বিস্তারিত লিখুন!", Toast.LENGTH_LONG).show();

        } else {

            if (imageList != null) {
                imageSize = imageList.size();
            }

            // Example: picking three images gives imageSize 3, so this toast shows and nothing is
            // sent.
            if (imageSize > 1) {

                Toast.makeText(this, "সর্বোচ্চ ১ টি ছবি সিলেক্ট করা যাবে!", Toast.LENGTH_LONG).show();

            } else {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // A null NetworkInfo means there is no active network, and it counts as not
                // connected.
                boolean connected = ni != null && ni.isConnectedOrConnecting();
                if (!connected) {

                    Toast.makeText(this, "দয়া করে ইন্টারনেট অন করে আবার চেষ্টা করুন!", Toast.LENGTH_LONG).show();

                } else {

                    genderId = sexGroup.getCheckedRadioButtonId();
                    maritalId = marriedGroup.getCheckedRadioButtonId();

                    // Both groups are known to have a checked button at this point, so the ids
                    // resolve to the RadioButtons whose visible labels are sent.
                    RadioButton genderButton = (RadioButton) findViewById(genderId);
                    RadioButton maritalButton = (RadioButton) findViewById(maritalId);
                    genderTxt = genderButton.getText().toString();
                    marriageTxt = maritalButton.getText().toString();

                    professionTxt = profession.getText().toString();

                    imagesLink = new ArrayList<>();

                    //Only one image is sent
                    for (int i = 0; i < 1; i++) {

                        Bitmap newBitmap;
                        String stringImage;

                        // With no image, an empty string fills slot 0, so photo1 always has a
                        // value. If the file cannot be decoded, the list stays empty. The get(0)
                        // in doInBackground then throws, and the catch turns that into the failure
                        // dialog.
                        if (i < imageSize) {
                            newBitmap = BitmapFactory.decodeFile(imageList.get(i).getOriginalPath());

                            if (newBitmap != null) {
                                Bitmap scaledBitmap = scaleImageKeepAspectRatio(newBitmap);
                                stringImage = getStringImage(scaledBitmap);
                                imagesLink.add(stringImage);
                            }
                        } else {
                            imagesLink.add("");
                        }
                    }

                    // The device's Firebase token is sent as reg_id alongside the question.
                    regId = FirebaseInstanceId.getInstance().getToken();
                    // Every field the task reads is assigned above, before execute, because
                    // doInBackground reads them on another thread.
                    new SendToDoctor().execute();
                }
            }
        }


        // This runs after every attempt, including rejected ones, and logs the count kept from the
        // latest check.
        Log.d("TestFeed", "" + imageSize);

    }

    //For extracting and converting image into textformat
    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not shrink the output. Size is kept
        // down only by the earlier scaling.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        // The encoded text is what goes to the server as the photo1 value.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    private Bitmap scaleImageKeepAspectRatio(Bitmap image) {
        // Keep aspect ratio

        int newWidth;
        int heightKeepRatio;

        int originalWidth = image.getWidth();
        int originalHeight = image.getHeight();

        newWidth = 900;
        // Example: a 1800x1200 image gives 1200*900/1800 = 600, so it becomes 900x600. Integer
        // division drops any fraction, and the height is computed even when it goes unused.
        heightKeepRatio = (originalHeight * newWidth) / originalWidth;

        // Only images wider than 900 px shrink. Narrower ones are returned as they are, and false
        // selects unfiltered scaling.
        if (originalWidth > 900)
            return Bitmap.createScaledBitmap(image, newWidth, heightKeepRatio, false);
        else
            return image;
    }

	/*
	 * Task to send the question to the server
	 */

    @SuppressLint("StaticFieldLeak")
    private class SendToDoctor extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in a field so that onPostExecute can dismiss it and onDestroy can
            // cancel it.
            mProgressDialog = new ProgressDialog(QuestionsActivity.this);
            mProgressDialog.setMessage("অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {

            // The call blocks this background thread. Its arguments after the path are alternating
            // keys and values, and any exception becomes a null result.
            RemoteDataFetcher fetcher =
                    RemoteDataFetcher.getInstance("https://www.service.example/app");
            try {
                return fetcher.fetch("appchat/chat-start.php",
                        "sender", userPhone,
                        "sender_name", userName,
                        "marital_status", marriageTxt,
                        "age", ageTxt,
                        "gender", genderTxt,
                        "duration", durationTxt,
                        "message", messageTxt,
                        "topic", topicText,
                        "reg_id", regId,
                        "profession", professionTxt,
                        "photo1", imagesLink.get(0));

            } catch (Exception e) {
                Log.e("Send", e.getMessage(), e);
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

            // The reply is sorted by substring. A null or empty reply, or one that matches neither
            // marker, gets the same failure message.
            if (result!=null && !result.isEmpty()) {
                // A reply containing message_id counts as success.
                if (result.contains("message_id")) {

                    // Each dialog is skipped if the activity is already finishing, since showing a
                    // dialog on a closing window fails.
                    if (!isFinishing()) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(QuestionsActivity.this);
                        alertDialogBuilder.setMessage("অভিনন্দন! আপনার নতুন প্রশ্ন গৃহীত হয়েছে। একজন ডাক্তার আপনার প্রশ্নের উত্তর দিবেন। উল্লেখ্য, উত্তর পেতে ২৪ ঘন্টা সময় লাগতে পারে।");
                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Closing the screen only after the user confirms returns them to
                                // the previous activity.
                                finish();

                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }


                } else if (result.contains("entryOpen")) {

                    // A reply containing entryOpen means an earlier question is still unanswered.
                    // The dialog just closes, and the form keeps its contents.
                    if (!isFinishing()) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(QuestionsActivity.this);
                        alertDialogBuilder.setMessage("আপনার আগের প্রশ্নের উত্তর এখনো সম্পন্ন হয় নাই। সেজন্য আপনি এখন নতুন প্রশ্ন করতে পারবেন না।");
                        alertDialogBuilder.setPositiveButton("Ok", null);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                } else {

                    // This is the reply that matched neither marker; the user can retry with the
                    // same form contents.
                    if (!isFinishing()) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(QuestionsActivity.this);
                        alertDialogBuilder.setMessage("দুঃখিত! আপনার নতুন প্রশ্ন সফল হয় নাই! দয়া করে আবার চেষ্টা করুন।");
                        alertDialogBuilder.setPositiveButton("Ok", null);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }
            } else {

                // This case covers a failed request, where doInBackground returned null, and an
                // empty reply.
                if (!isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(QuestionsActivity.this);
                    alertDialogBuilder.setMessage("দুঃখিত! আপনার নতুন প্রশ্ন সফল হয় নাই! দয়া করে আবার চেষ্টা করুন।");
                    alertDialogBuilder.setPositiveButton("Ok", null);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

            }

        }
    }

    private void requestStoragePermission() {

        // On SDK < 23 the permission is granted at install time
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the permission is already granted, nothing is asked.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                // The request code 1 is not checked anywhere in this class.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // The result is only passed on to the superclass, and nothing here reacts to a grant or a
        // denial.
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
