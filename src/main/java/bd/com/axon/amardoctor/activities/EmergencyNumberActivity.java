/*
 * Looks up emergency phone numbers from string-array resources and hands them to the phone dialer.
 * Picking a thana from the auto-complete box finds its position in one array and reads the number
 * at that position in a second array, which the police button then shows. Picking a non-first
 * government entry does the same with another pair of arrays for the second button. Each click
 * handler dials whatever text its button holds at that moment.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;

import org.apache.commons.lang3.ArrayUtils;

import sr.appointment.R;

public class EmergencyNumberActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener{
    /**
     * Each button's text doubles as the number to dial.
     */
    private Button police_btn,govt_btn;
    private String  ser_in;
    private String[] thanaNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);

        police_btn=(Button)findViewById(R.id.btn);
        govt_btn=(Button)findViewById(R.id.btn3);

        thanaNames=getResources().getStringArray(R.array.thana_oc);

        ArrayAdapter<String> thanaAdapter=new ArrayAdapter<String>(this,R.layout.spinner_row,thanaNames);
        AutoCompleteTextView thanaSearch=(AutoCompleteTextView)findViewById(R.id.autoCompleteTextView);
        // Suggestions appear only after two typed characters.
        thanaSearch.setThreshold(2);
        thanaSearch.setAdapter(thanaAdapter);
        thanaSearch.setTextColor(Color.RED);

        thanaSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ser_in = parent.getItemAtPosition(position).toString();


               // The picked text is looked up rather than the list position, because the
               // suggestion list is filtered and its positions differ from those in thanaNames.
               int thanaIndex  = ArrayUtils.indexOf(thanaNames,ser_in);

                // Relies on thana_phone lining up by position with thana_oc: the third name's
                // number is the third entry.
                ser_in=getResources().getStringArray(R.array.thana_phone)[thanaIndex];
                police_btn.setText(ser_in);
                police_btn.setVisibility(View.VISIBLE);


            }
        });

        Spinner spinner = (Spinner) findViewById(R.id.govt);
        String govtNames[] = getResources().getStringArray(R.array.govt1);
        ArrayAdapter<String> adapter = new ArrayAdapter(
                this,R.layout.spinner_row, govtNames);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

    }

    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        if (parent.getId() == R.id.govt) {
            // Entry 0 shows no number, so choosing position 0 leaves the button as it was.
            if (parent.getSelectedItemPosition()!=0){
                // govt2 is indexed by the spinner position, so it must line up entry by entry with
                // govt1.
                String phone = getResources().getStringArray(R.array.govt2)[position];
                govt_btn.setText(phone);
                govt_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }
    public void CallPolice(View view) {
        Intent call = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call.
        call.setData(Uri.parse("tel:" + police_btn.getText().toString()));
        startActivity(call);
    }
    public void CallGovt(View view) {
        Intent call = new Intent(Intent.ACTION_DIAL);
        call.setData(Uri.parse("tel:" + govt_btn.getText().toString()));
        startActivity(call);
    }

}
