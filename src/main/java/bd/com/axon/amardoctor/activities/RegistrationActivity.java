/*
 * Reads the registration values from the private "sharedpreferences" file and shows them, or, when
 * no password is stored, says the user is not registered and starts a PhoneVerificationClass at
 * once. The button makes a new PhoneVerificationClass on every tap, whether or not the user is
 * registered.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bd.com.axon.amardoctor.service.PhoneVerificationClass;

import sr.appointment.R;

/**
 * Shows the identity this device is registered with (the values PhoneVerificationClass stores)
 * and lets the user register again with another phone or e-mail.
 */
public class RegistrationActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        SharedPreferences prefs = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        // An empty password, which is also what an absent key gives, is the only test for being
        // registered; the other fields are not checked.
        String password = prefs.getString("password", "");

        TextView info = findViewById(R.id.info);
        if (password.isEmpty()) {
            info.setText("আপনি এখনো রেজিস্ট্রেশন করেন নাই।");
            new PhoneVerificationClass(this);
        } else {
            // A missing field shows as empty text, not "null", because every getString here
            // defaults to "".
            info.setText(String.format("নাম: %s\nমোবাইল: %s\nইমেইল: %s\nআইডি: %s",
                    prefs.getString("userName", ""), prefs.getString("userPhone", ""),
                    prefs.getString("userEmail", ""), prefs.getString("userId", "")));
        }

        Button register = findViewById(R.id.btnRegister);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RegistrationActivity.this is needed because plain this would be the click
                // listener, not the activity.
                new PhoneVerificationClass(RegistrationActivity.this);
            }
        });
    }
}
