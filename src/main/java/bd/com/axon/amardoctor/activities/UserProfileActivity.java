/*
 * Shows and edits the signed-in user's profile, loading it from and saving it to a remote service.
 * onCreate starts phone verification when no password is stored; otherwise it runs FetchProfile,
 * which parses a JSON array of Person with Gson and fills the views through setPerson. Choosing a
 * district swaps the thana spinner's list for an array resource named after that district. The
 * upload button runs UpdateProfile, which checks the selections, copies the form into fields and
 * starts FetchUpdateProfile. The background tasks read those fields and userId, so the fields must
 * be set on the UI thread before execute().
 */
package bd.com.axon.amardoctor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.model.Person;
import bd.com.axon.amardoctor.service.PhoneVerificationClass;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import sr.appointment.R;

public class UserProfileActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener{

    private EditText streetText, mobileText,ageText,workPlaceText;
    private TextView nameText,distriOri,thanaOri;
    private Spinner district,thana,bloodSpinner;
    private RelativeLayout r2;
    private Button refresh;
    private ScrollView s1;


    private ArrayAdapter<String> thana_adapter;
    private String[] thanaList;
    /**
     * district_in and thana_in hold the last district name and the resource name derived from it
     * in onItemSelected; age is the form's age text, replaced by "0" when blank.
     */
    private String district_in,thana_in, age;

    /**
     * Snapshot of the form taken by UpdateProfile on the UI thread and read by FetchUpdateProfile
     * in the background; they are only meaningful after a successful validation pass.
     */
    private String mobile,street, workplace;
    private RadioButton maleRad,femaleRad;
    private RadioGroup radioSexGroup;
    private String genderText,disText,thanaText,blood, userId;
    private NetworkInfo activeNetwork;
    private ConnectivityManager cm ;

    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, so onPostExecute and
     * onDestroy only act on the most recently created one.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Preferences read here for "password" and "userId", and written with "userLat", "userLon" and
     * "userPhone".
     */
    private SharedPreferences sharedpreferences;
    //Editor
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);


        r2 = (RelativeLayout) findViewById(R.id.r2);
        radioSexGroup = (RadioGroup) findViewById(R.id.radioGroup);
        maleRad =(RadioButton)findViewById(R.id.radioButton);
        femaleRad = (RadioButton) findViewById(R.id.radioButton2);

        // Subscribes the device to the "blood" messaging topic on every creation of this screen,
        // whether or not the user is verified.
        FirebaseMessaging.getInstance().subscribeToTopic("blood");

        s1 = (ScrollView) findViewById(R.id.s1);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        editor= sharedpreferences.edit();
        // An empty password, including a missing key, is taken to mean the user has not yet
        // verified a phone; it chooses the branch at the end of onCreate.
        String password = sharedpreferences.getString("password", "");

        refresh = (Button) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activeNetwork = cm.getActiveNetworkInfo();
                // A connection that is still being set up counts as connected, so the fetch may
                // start before the network is usable.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                if(isConnected){

                    // userId is read again at click time, so a value saved to preferences after
                    // onCreate ran is the one sent.
                    userId = sharedpreferences.getString("userId","");
                    refresh.setVisibility(View.GONE);
                    s1.setVisibility(View.VISIBLE);

                    // An AsyncTask instance can run only once, so each click creates a new
                    // FetchProfile.
                    new FetchProfile().execute();
                }
                else{
                    Toast.makeText(UserProfileActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!",
                            Toast.LENGTH_LONG).show();
                    s1.setVisibility(View.GONE);
                }
            }
        });

        Button buttonUpload = (Button) findViewById(R.id.buttonUpload);
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UpdateProfile();
            }
        });

        Button btnR1 = (Button) findViewById(R.id.btnR1);
        btnR1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the form between shown and removed from layout.
                if (s1.getVisibility() == View.VISIBLE) {
                    s1.setVisibility(View.GONE);
                }
                else {
                    s1.setVisibility(View.VISIBLE);
                }
            }
        });



        Button btnSpecial = (Button) findViewById(R.id.btnSpecial);
        btnSpecial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (UserProfileActivity.this, RegistrationActivity.class);
                startActivity(intent);
            }
        });

        nameText = (TextView) findViewById(R.id.name);
        mobileText = (EditText) findViewById(R.id.mobile);
        ageText = (EditText) findViewById(R.id.age);
        streetText = (EditText) findViewById(R.id.street);
        workPlaceText= (EditText) findViewById(R.id.workplace);
        distriOri = (TextView) findViewById(R.id.district_ori);
        thanaOri = (TextView) findViewById(R.id.thana_ori);

        district = (Spinner) findViewById(R.id.district);
        String[] districts = getResources().getStringArray(R.array.div_arr);
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(this, R.layout.spinner_row3, districts);
        district.setAdapter(districtAdapter);

        thana = (Spinner) findViewById(R.id.thana);
        thanaList = getResources().getStringArray(R.array.thana_list);
        thana_adapter = new ArrayAdapter<>(this, R.layout.spinner_row3, thanaList);
        thana.setAdapter(thana_adapter);

        // Registered after both adapters are set, so any selection callback finds the thana
        // spinner ready to receive a new adapter.
        district.setOnItemSelectedListener(this);

        bloodSpinner = (Spinner) findViewById(R.id.blood);
        String[] bloodGr = { "সিলেক্ট করুন", "A positive", "A negative", "B positive", "B negative", "O positive", "O negative",
                "AB positive", "AB negative", "জানা নেই"};
        ArrayAdapter<String> bloodAdapter = new ArrayAdapter<>(this, R.layout.spinner_row3, bloodGr);
        bloodSpinner.setAdapter(bloodAdapter);

        // Without a password only phone verification is started; no profile fetch happens and r2
        // keeps whatever visibility the layout gives it.
        if(password.isEmpty()){

            new PhoneVerificationClass(UserProfileActivity.this);
        }
        else{

            r2.setVisibility(View.VISIBLE);
            userId = sharedpreferences.getString("userId","");
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if(!isConnected){
                Toast.makeText(UserProfileActivity.this, "দয়া করে ইন্টারনেট চালু করে রিফ্রেশ বাটন চাপুন!",
                        Toast.LENGTH_LONG).show();
                refresh.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the form's space in the layout, unlike the GONE used by the
                // refresh click handler.
                s1.setVisibility(View.INVISIBLE);
            }
            else{

                refresh.setVisibility(View.GONE);
                new FetchProfile().execute();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the district spinner has this listener set, but the id check keeps other spinners
        // from triggering a thana reload.
        if (parent.getId() == R.id.district) {
            // Position 0 restores the default thana_list array rather than looking up a
            // district-specific one.
            if (parent.getSelectedItemPosition() == 0) {
                thanaList = getResources().getStringArray(R.array.thana_list);
                thana_adapter = new ArrayAdapter<>(this, R.layout.spinner_row3, thanaList);
                thana.setAdapter(thana_adapter);
            }
            else {
                // Thana list resource is named after the district, e.g. "cox's bazar" -> "cox's_bazar_thana"
                district_in = district.getSelectedItem().toString().toLowerCase();
                String[] districtWords = district_in.split(" ");
                // For example a district entry "Dhaka" becomes "dhaka", splits to one word, and
                // gives "dhaka_thana" with no extra underscores.
                thana_in = TextUtils.join("_", districtWords) + "_thana";
                // Looks the array up by name at run time, so every district entry after the first
                // needs a matching "<name>_thana" array resource.
                int thanaId = getResources().getIdentifier(thana_in, "array", getPackageName());

                thanaList = getResources().getStringArray(thanaId);
                thana_adapter = new ArrayAdapter<>(this, R.layout.spinner_row3, thanaList);
                thana.setAdapter(thana_adapter);
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Stores the coordinates before touching any view, then fills the form; fields whose value is
     * null are left with their current text rather than cleared.
     */
    private void setPerson(Person person){

        editor.putString("userLat",String.format("%s",person.getAddress().getLatitude()));
        editor.putString("userLon",String.format("%s",person.getAddress().getLongitude()));
        editor.commit();

        nameText.setText(person.getFirstName());
        mobileText.setText(person.getAddress().getMobilePhone());

        if(person.getAddress().getStreet() != null){
            streetText.setText(person.getAddress().getStreet());
        }

        if(person.getAddress().getCompany() != null){
            workPlaceText.setText(person.getAddress().getCompany());
        }

        if(person.getAddress().getLocality() != null){
            thanaOri.setText(person.getAddress().getLocality());
        }

        if(person.getAddress().getCity() != null){
            distriOri.setText(person.getAddress().getCity());
        }

        // An age of 0 is treated as unset, which matches UpdateProfile sending "0" for a blank
        // age, so a blank age stays blank after reloading.
        if(person.getAge() != 0){
            ageText.setText(String.format("%d",person.getAge()));
        }

        // Only the exact strings "Male" and "Female" check a button; any other value leaves both
        // unchecked and UpdateProfile will then ask for a selection.
        if(person.getGender() != null && person.getGender().equals("Male")){
            maleRad.setChecked(true);
        }
        else if(person.getGender() != null && person.getGender().equals("Female")){
            femaleRad.setChecked(true);
        }
    }

    /**
     * Loads the profile for userId: the dialog is shown on the UI thread, the request and parsing
     * run in the background, and the result is applied back on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchProfile extends AsyncTask<Void, Void, Person[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(UserProfileActivity.this);
            mProgressDialog.setMessage("খুঁজছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Person[] doInBackground(Void... params) {
            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://www.clinic-portal.example/ad");
            try {
                return new Gson().fromJson(remoteDataFetcher.fetch("client/profile","source",
                        "YOUR_SOURCE_ID","personid", userId), Person[].class);
            } catch (Exception e) {
                // Any failure, whether network or parsing, is logged and turns into a null result,
                // which onPostExecute handles the same way as an empty answer.
                Log.e("FetchPerson", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Person[] persons) {
            super.onPostExecute(persons);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;

            mProgressDialog.dismiss();

            // Only the first Person of the array is used; null or an empty array both count as
            // "profile not found".
            if( persons != null && persons.length > 0){

                Person person = persons[0];
                setPerson(person);

            } else {

                s1.setVisibility(View.GONE);

                // An alert built for an activity that is finishing could not be shown, so the
                // message is skipped in that case.
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(UserProfileActivity.this);
                    builder1.setMessage("দুঃখিত, আপনার প্রোফাইল পাওয়া যায় নাই।");
                    builder1.setPositiveButton("Ok",null );

                    AlertDialog alert1 = builder1.create();
                    alert1.show();
                }
            }
        }
    }

    /**
     * Runs on the UI thread: checks the network, validates the spinners and gender, copies the
     * form into fields, then starts the upload task.
     */
    private void UpdateProfile(){

        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if(!isConnected){
            Toast.makeText(UserProfileActivity.this, "দয়া করে ইন্টারনেট অন করুন!",
                    Toast.LENGTH_LONG).show();
        }
        else{

            // The phone number is stored before validation, so it is saved even when a later check
            // stops the upload.
            editor.putString("userPhone",mobileText.getText().toString());
            editor.commit();

            mobile = mobileText.getText().toString();
            street = streetText.getText().toString();

            age = ageText.getText().toString();
            disText = district.getSelectedItem().toString();
            int pos = district.getSelectedItemPosition();
            int tpos = thana.getSelectedItemPosition();
            thanaText = thana.getSelectedItem().toString();
            blood = bloodSpinner.getSelectedItem().toString();

            // Checks run in order district, thana, gender; only the first failing one shows a
            // toast and the upload is not started.
            if(pos == 0){
                Toast.makeText(UserProfileActivity.this, "দয়া করে আপনার জেলা সিলেক্ট করুন",
                        Toast.LENGTH_LONG).show();
            }
            else if(tpos == 0){
                Toast.makeText(UserProfileActivity.this, "দয়া করে আপনার এলাকা সিলেক্ট করুন",
                        Toast.LENGTH_LONG).show();
            }
            else if(radioSexGroup.getCheckedRadioButtonId() == -1) {
                // If Sex not selected.
                Toast.makeText(getApplicationContext(), "দয়া করে পুরুষ বা মহিলা সিলেক্ট করুন", Toast.LENGTH_LONG).show();
            }
            else{
                // A blank age is sent as "0", which setPerson later shows as an empty field.
                if(age.isEmpty()){
                    age = "0";
                }

                workplace = workPlaceText.getText().toString();

                int selectedId = radioSexGroup.getCheckedRadioButtonId();
                // The checked id belongs to one of the two radio buttons in the group, and its
                // visible label is what gets sent as the gender.
                RadioButton radioSexButton = (RadioButton) findViewById(selectedId);
                genderText = radioSexButton.getText().toString();

                FetchUpdateProfile updateProfile = new FetchUpdateProfile();
                updateProfile.execute();
            }
        }
    }

    /**
     * Sends the snapshot fields to the update endpoint; the server's reply, a Person array,
     * decides between the success and failure dialogs.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchUpdateProfile extends AsyncTask<Void, Void, Person[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(UserProfileActivity.this);
            mProgressDialog.setMessage("আপডেট করছে...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Person[] doInBackground(Void... params) {
            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("https://www.clinic-portal.example/ad");
            try {
                return new Gson().fromJson(remoteDataFetcher.fetch("client/profile/update","source",
                        "YOUR_SOURCE_ID","personid", userId,"phone", mobile,
                        "street",street,"workplace",workplace,"city",disText,"locality",thanaText,
                        "gender",genderText,"age",age,"blood",blood), Person[].class);
            } catch (Exception e) {
                Log.e("FetchPerson", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Person[] persons) {
            super.onPostExecute(persons);
            // Nothing is shown on a screen closed or turned meanwhile.
            if (isDestroyed())
                return;

            mProgressDialog.dismiss();

            if( !isFinishing()){

                // Success means a non-empty array; the returned coordinates overwrite the stored
                // ones, and pressing Ok closes the screen.
                if( persons != null && persons.length > 0){

                    editor.putString("userLat",String.format("%s",persons[0].getAddress().getLatitude()));
                    editor.putString("userLon",String.format("%s",persons[0].getAddress().getLongitude()));
                    editor.commit();

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(UserProfileActivity.this);
                    builder1.setMessage("অভিনন্দন! আপনার প্রোফাইল আপডেট হয়েছে।");
                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

                    AlertDialog alert1 = builder1.create();
                    alert1.show();
                }
                else{
                    // On failure the form is hidden and the user stays on this screen; only the
                    // refresh path in onCreate or a restart brings it back.
                    s1.setVisibility(View.GONE);

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(UserProfileActivity.this);
                    builder1.setMessage("দুঃখিত, প্রোফাইল আপডেট হয় নাই। আবার চেষ্টা করুন");
                    builder1.setPositiveButton("Ok",null);

                    AlertDialog alert1 = builder1.create();
                    alert1.show();
                }
            }
        }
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
