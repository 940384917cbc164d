/*
 * Computes a total score from three spinner choices: eye, verbal and motor response. Each spinner
 * shows a display array. Calculate looks up the points for each chosen position in a parallel
 * *_list2 array, adds them up and shows the total in a dialog.
 */
package bd.com.axon.amardoctor.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import sr.appointment.R;

public class MedicalScoringActivity extends BaseAppCompatActivity {
    private Spinner eye, verbal, motor;
    private String[] eye_list, verbal_list, motor_list;
    private ArrayAdapter<String> motorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scoring);


        eye = (Spinner) findViewById(R.id.eye);
        eye_list = getResources().getStringArray(R.array.eye_list);
        ArrayAdapter<String> eyeAdapter = new ArrayAdapter<>(MedicalScoringActivity.this, R.layout.spinner_row, eye_list);
        eye.setAdapter(eyeAdapter);

        verbal = (Spinner) findViewById(R.id.verbal);
        verbal_list = getResources().getStringArray(R.array.verbal_list);
        ArrayAdapter<String> verbalAdapter = new ArrayAdapter<>(MedicalScoringActivity.this, R.layout.spinner_row, verbal_list);
        verbal.setAdapter(verbalAdapter);

        motor = (Spinner) findViewById(R.id.motor);
        motor_list = getResources().getStringArray(R.array.motor_list);
        motorAdapter = new ArrayAdapter<>(MedicalScoringActivity.this, R.layout.spinner_row, motor_list);
        motor.setAdapter(motorAdapter);

    }

    /**
     * Position 0 in each spinner counts as no choice. The checks run eye, verbal, motor, and only
     * the first unchosen spinner is reported. Nothing is computed until all three are set.
     */
    public void Calculate(View view) {
        if (eye.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please Select Eye Response!", Toast.LENGTH_LONG).show();
        }

        else if (verbal.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please Select Verbal Response!", Toast.LENGTH_LONG).show();
        }
        else if (motor.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please Select Motor Response!", Toast.LENGTH_LONG).show();
        }
        else {
            // Each *_list2 array must hold an integer string at every position its display array
            // can select. The index is shared, so entry i of eye_list2 is the points for entry i
            // of eye_list.
            String[] eye_list2=getResources().getStringArray(R.array.eye_list2);
            int eyeIndex = eye.getSelectedItemPosition();
            int eye_point=Integer.parseInt(eye_list2[eyeIndex]);
            String[] verbal_list2=getResources().getStringArray(R.array.verbal_list2);
            int verbalIndex = verbal.getSelectedItemPosition();
            int verbal_point=Integer.parseInt(verbal_list2[verbalIndex]);
            String[] motor_list2=getResources().getStringArray(R.array.motor_list2);
            int motorIndex = motor.getSelectedItemPosition();
            int motor_point=Integer.parseInt(motor_list2[motorIndex]);

            // For example, choices worth 3, 4 and 5 points give 12. The message then compares the
            // total with 8 out of 15.
            int total_point=eye_point+verbal_point+motor_point;

            // The dialog is not cancelable, so only the OK button, whose listener does nothing,
            // closes it.
            AlertDialog dialog = new AlertDialog.Builder(MedicalScoringActivity.this)
                    .setMessage("Total Score is "+total_point+".  Less than 8 (out of 15) is generally considered as serious medical emergency.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setCancelable(false)
                    .create();
            dialog.show();
        }
        
    }

}
