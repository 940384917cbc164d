/*
 * Runs a one-time-code user verification flow from an alert dialog that the constructor builds and
 * shows at once, prefilled with phone, email and name from the private "sharedpreferences" store.
 * The "get code" button saves the fields, validates them and runs FetchCode; on success FetchCode
 * reopens the dialog and, if the input is an email address, mails the returned code through
 * sendEmail and SendMailTask. The verify button runs the same checks plus a non-blank name, then
 * runs FetchVerify, which on success stores the code, name and person id and offers to open the
 * profile screen. Validation and verification failures show a toast and rebuild the dialog. The
 * tasks share userInput, password, session and mProgressDialog through the outer instance.
 */
package bd.com.axon.amardoctor.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bd.com.axon.amardoctor.activities.UserProfileActivity;
import bd.com.axon.amardoctor.model.Login;
import bd.com.axon.amardoctor.model.Person;

import com.google.gson.Gson;

import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import sr.appointment.R;

public class PhoneVerificationClass {

    /**
     * Used both as a plain Context and, after an instanceof check, as an Activity for showing
     * dialogs, starting UserProfileActivity and recreating the screen.
     */
    private final Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Assigned by sendEmail just before it starts SendMailTask, which builds its message on this
     * session.
     */
    private Session session = null;
    /**
     * Code returned by FetchCode, which is set just before sendEmail and read into the mail body
     * by SendMailTask. The local of the same name in sendEmail does not touch this field.
     */
    String password = "";
    /**
     * Each call to ShowAlertDialogForLogIn reassigns these to the new dialog's views, and the
     * button listeners and tasks read the fields, so they always see the most recently built
     * dialog.
     */
    private EditText phone, email, veriCode;
    private TextView name;
    /**
     * Set to the email when one is entered, otherwise the phone. It is sent as the "mobilePhone"
     * parameter to both endpoints and used as the mail recipient.
     */
    String userInput;
    /**
     * Refreshed on every button press so the connectivity check reflects the current network.
     */
    private NetworkInfo activeNetwork;
    private final ConnectivityManager cm;
    private final SharedPreferences sharedpreferences;
    private final SharedPreferences.Editor editor;


    /**
     * Constructing the object is enough to start the flow, because the last step shows the dialog.
     */
    public PhoneVerificationClass(Context mContext) {
        cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        this.mContext = mContext;
        sharedpreferences = this.mContext.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        // A single editor is shared by the dialog and FetchVerify. commit() writes synchronously,
        // so a rebuilt dialog reads the values just saved.
        editor = sharedpreferences.edit();
        ShowAlertDialogForLogIn();
    }

    /**
     * Builds a fresh dialog on every call; failure paths call it again because a button press
     * closes the current dialog.
     */
    private void ShowAlertDialogForLogIn() {

        // Defaults to "" so the fields are blank on first use.
        String userPhone = sharedpreferences.getString("userPhone", "");
        String userEmail = sharedpreferences.getString("userEmail", "");
        String userName = sharedpreferences.getString("userName", "");

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.dialog, null);

        phone = dialogView.findViewById(R.id.phone);
        phone.setText(userPhone);
        email = dialogView.findViewById(R.id.email);
        email.setText(userEmail);
        name = dialogView.findViewById(R.id.titile);
        name.setText(userName);
        veriCode = dialogView.findViewById(R.id.code);

        builder.setView(dialogView);

        // Add a "Verification" button to the dialog
        builder.setPositiveButton("ভেরিফাই করুন", new DialogInterface.OnClickListener() {
            // Checks run in order, and the first failure wins: connectivity, then at least one of
            // email or phone, then email format if an email is given, then phone exactly 11
            // characters starting with "0" if a phone is given, then a non-blank name. For
            // example, "01712345678" passes and "1712345678" fails. Nothing is saved here, so a
            // rebuilt dialog shows the stored values rather than what was typed.
            public void onClick(DialogInterface dialog, int id) {
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(mContext,
                            "দয়া করে ইন্টারনেট চালু করে আবার চেষ্টা করুন।",
                            Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                } else if (email.getText().toString().isEmpty() &&
                        phone.getText().toString().isEmpty()) {
                    Toast.makeText(mContext,
                            "দয়া করে ইমেইল এড্রেস অথবা ফোন নাম্বার লিখুন।",
                            Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                } else if (!email.getText().toString().isEmpty() &&
                        !isValidEmail(email.getText().toString())) {
                    Toast.makeText(mContext,
                            "দয়া করে সঠিক ইমেইল এড্রেস লিখুন।",
                            Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                } else if (!phone.getText().toString().isEmpty() &&
                        ((phone.getText().toString().length() != 11) ||
                                (!phone.getText().toString().startsWith("0")))) {
                    Toast.makeText(mContext,
                            "দয়া করে সঠিক মোবাইল নাম্বার লিখুন।",
                            Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                } else if (name.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(mContext,
                            "দুঃখিত, আপনার নাম দিতেই হবে!",
                            Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                } else {
                    if (email.getText().toString().isEmpty()) {
                        userInput = phone.getText().toString();

                    } else {
                        userInput = email.getText().toString();
                    }
                    new FetchVerify().execute();
                }

            }
        });
        // Add a "Get code" button to the dialog
        builder.setNegativeButton("কোড নিন", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Saved before validation, so the dialog rebuilt after a failed check is prefilled
                // with what the user just typed.
                editor.putString("userEmail", email.getText().toString());
                editor.putString("userPhone", phone.getText().toString());
                editor.putString("userName", name.getText().toString());
                editor.commit();

                // Same check chain as the verify button, without the name check, then requests a
                // new code.
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(mContext,
                            "দয়া করে ইন্টারনেট চালু করে আবার চেষ্টা করুন।",
                            Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                } else if (email.getText().toString().isEmpty() &&
                        phone.getText().toString().isEmpty()) {
                    Toast.makeText(mContext,
                            "দয়া করে ইমেইল এড্রেস অথবা ফোন নাম্বার লিখুন।",
                            Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                } else if (!email.getText().toString().isEmpty() &&
                        !isValidEmail(email.getText().toString())) {
                    Toast.makeText(mContext,
                            "দয়া করে সঠিক ইমেইল এড্রেস লিখুন।",
                            Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                } else if (!phone.getText().toString().isEmpty() &&
                        ((phone.getText().toString().length() != 11) ||
                                (!phone.getText().toString().startsWith("0")))) {
                    Toast.makeText(mContext,
                            "দয়া করে সঠিক মোবাইল নাম্বার লিখুন।",
                            Toast.LENGTH_LONG).show();
                    ShowAlertDialogForLogIn();
                } else {
                    if (email.getText().toString().isEmpty()) {
                        userInput = phone.getText().toString();

                    } else {
                        userInput = email.getText().toString();
                    }
                    new FetchCode().execute();
                }
            }
        });
        TextView title = new TextView(mContext);
        title.setText("ইউজার ভেরিফিকেশন");
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        builder.setCustomTitle(title);

        AlertDialog alert = builder.create();
        // The dialog is shown only when the context is an Activity that is not finishing;
        // otherwise it is built but never displayed.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing())
            alert.show();
        // Gives inline feedback while typing. The leading-zero check comes first and the length
        // check only applies once the text starts with "0", so "017" gets the length error and
        // "17" the leading-zero error.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mPhoneNumber = phone.getText().toString().trim();
                if (!mPhoneNumber.startsWith("0")) {
                    phone.setError("0 দিয়ে নাম্বার শুরু হবে!");
                }
                else {
                    if (phone.getText().toString().length() != 11) {
                        phone.setError("১১ ডিজিট দিতে হবে!");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Logs every edit at error level under the "TextWatcherTest" tag.
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());
            }

        });
    }


    /**
     * Configures authenticated SMTP using an SSL socket factory, stores the session in the field,
     * and then starts SendMailTask, which reads session, userInput and the password field.
     */
    public void sendEmail() {
        String host = "mail.clinic.example";
        String socketFactoryPort = "465";
        String smtpPort = "587";
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.socketFactory.port", socketFactoryPort);
        props.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", smtpPort);
        String username = "support@clinic.example";
        String password = "YOUR_SMTP_PASSWORD";
        session = Session.getDefaultInstance(props,
                new javax.mail.Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(username, password);
                    }
                });
        new SendMailTask().execute();
    }

    /**
     * Uses Android's EMAIL_ADDRESS pattern with matches(), so the whole string must fit the
     * pattern, not just part of it.
     */
    private boolean isValidEmail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows the shared progress dialog before the request and dismisses it in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchVerify extends AsyncTask<Void, Void, Person[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("দয়া করে অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Person[] doInBackground(Void... params) {

            // Sends the source id, userInput as "mobilePhone" (this may be an email), the name and
            // the typed code to the verify endpoint.
            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://api.clinic.example/ad");
            try {
                String rawPageData =
                        fetcher.fetch("client/user/verify",
                                "source", "YOUR_CLIENT_ID",
                                "mobilePhone", userInput,
                                "name", name.getText().toString(),
                                "verifyCode", veriCode.getText().toString()
                        );
                Gson gson = new Gson();
                // The response is parsed as a JSON array of Person. Any exception, whether from
                // the network or parsing, is logged and turned into a null result, which
                // onPostExecute treats as failure.
                return gson.fromJson(rawPageData, Person[].class);

            } catch (Exception e) {
                Log.e("FetchVeriCode", e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Person[] listItems) {
            super.onPostExecute(listItems);
            mProgressDialog.dismiss();

            // Success means a non-null, non-empty array. Only the first element's id is stored.
            if (listItems != null && listItems.length > 0) {
                Toast.makeText(mContext, "আপনার মোবাইল নাম্বার ভেরিফিকেশন সফল হয়েছে।", Toast.LENGTH_LONG).show();
                // The verified code is kept under the "password" key along with the name and the
                // person id.
                editor.putString("password", veriCode.getText().toString());
                editor.putString("userName", name.getText().toString());
                editor.putString("userId", String.format("%s", listItems[0].getPersonId()));
                editor.commit();

                // The follow-up prompt cannot be cancelled, so the user must pick one option. The
                // positive button opens UserProfileActivity and the negative button recreates the
                // current Activity.
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("আপনি কি ব্যক্তিগত তথ্য সংরক্ষণ করতে চান?");
                    builder.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(mContext, UserProfileActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) mContext).recreate();
                        }
                    });
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else {
                // Reopens the dialog so the user can enter the code again.
                Toast.makeText(mContext, "দুঃখিত, ভেরিফিকেশন সফল হয়নি!", Toast.LENGTH_LONG).show();
                ShowAlertDialogForLogIn();
            }

        }
    }

    /**
     * Takes no arguments from execute. It returns null on success or the exception text on
     * failure, and onPostExecute picks the toast from that result.
     */
    @SuppressLint("StaticFieldLeak")
    class SendMailTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            try {
                Message message = new MimeMessage(session);
                message.setFrom(new InternetAddress("support@clinic.example"));
                // The recipient is userInput, which FetchCode only passes on after it has matched
                // the email pattern.
                message.setRecipients(Message.RecipientType.TO,
                        InternetAddress.parse(userInput));
                message.setSubject("Amar Doctor Verification");
                BodyPart messageBody1 = new MimeBodyPart();
                // The code is inserted with %s and sent as UTF-8 HTML in a single-part multipart
                // body.
                String emailBody = String.format("Your verification code: %s", password);
                messageBody1.setContent(emailBody, "text/html; charset=utf-8");
                Multipart multipart = new MimeMultipart();
                multipart.addBodyPart(messageBody1);
                message.setContent(multipart);
                Transport.send(message);
            } catch (MessagingException e) {
                e.printStackTrace();
                // Only MessagingException is caught; its text becomes the task result.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // A non-null result is the error that kept the mail from going out.
            if (error == null)
                Toast.makeText(mContext, "আপনার ই-মেইলে কোড গেছে। ধন্যবাদ", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(mContext, "দুঃখিত, কোড পাঠানো যাচ্ছে না!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Requests a new code for userInput and hands it to the mail path when the input is an email
     * address.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchCode extends AsyncTask<Void, Void, Login[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("দয়া করে অপেক্ষা করুন...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Login[] doInBackground(Void... params) {

            RemoteDataFetcher fetcher = RemoteDataFetcher.getInstance("https://api.clinic.example/ad");
            try {
                // Only the source id and userInput are sent; the name is not part of this request.
                String rawPageData = fetcher.fetch("client/user/newCode",
                        "source", "YOUR_CLIENT_ID",
                        "mobilePhone", userInput);
                Gson gson = new Gson();
                return gson.fromJson(rawPageData, Login[].class);

            } catch (Exception e) {
                Log.e("FetchCode", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Login[] loginInfo) {
            super.onPostExecute(loginInfo);
            mProgressDialog.dismiss();
            // The dialog is reopened before the result is checked, so the user can enter the code
            // after success or retry after failure.
            ShowAlertDialogForLogIn();
            if (loginInfo != null && loginInfo.length > 0) {
                // For phone input nothing more happens here. A mail goes out only when userInput
                // matches the email pattern.
                if (isValidEmail(userInput))
                {
                    // The mail task reads the code, so set it before sending
                    password = loginInfo[0].getPassword();
                    sendEmail();
                }

            } else {
                // Shown when the request failed or returned an empty array.
                Toast.makeText(mContext, "দুঃখিত, কোড পাঠানো যাচ্ছে না!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
