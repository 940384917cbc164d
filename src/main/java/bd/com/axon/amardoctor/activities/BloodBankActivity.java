/*
 * Blood bank screen: choosing any non-first entry of the spinner filled from R.array.blood1 puts
 * the entry at the same index of R.array.blood2 on blood_btn and makes it visible. CallBlood then
 * opens the dialer with that button's text as the number, and a second button opens
 * BloodRequestActivity.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import sr.appointment.R;

public class BloodBankActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Holds the value chosen through the spinner; CallBlood reads its text as the number to dial.
     */
    private Button blood_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood);

        blood_btn = findViewById(R.id.btn2);

        Button bloodBtn = findViewById(R.id.bloodBtn);

        bloodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BloodBankActivity.this, BloodRequestActivity.class);
                startActivity(intent);
            }
        });
        Spinner blood = findViewById(R.id.blood);
        String[] bloodGroup = getResources().getStringArray(R.array.blood1);
        ArrayAdapter<String> bloodGroupAdapter =
                new ArrayAdapter<String>(this, R.layout.spinner_row, bloodGroup);
        blood.setAdapter(bloodGroupAdapter);
        blood.setOnItemSelectedListener(this);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.blood) {
            int pos = parent.getSelectedItemPosition();
            // Position 0 is skipped, so the button keeps its previous text and visibility.
            if (pos != 0) {

                String[] bloodgroup = getResources().getStringArray(R.array.blood2);
                // position equals pos here; for example, picking the third entry of blood1 shows
                // the third entry of blood2.
                String code = bloodgroup[position];
                blood_btn.setText(code);
                blood_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * no call permission is needed.
     */
    public void CallBlood(View view) {
        Intent in = new Intent(Intent.ACTION_DIAL);
        in.setData(Uri.parse("tel:" + blood_btn.getText().toString()));
        startActivity(in);
    }
}
