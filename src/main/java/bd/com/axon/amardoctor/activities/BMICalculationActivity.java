/*
 * Reads a weight and a height chosen as feet and inches, checks each input, and passes them to
 * BmiCalculator. It then shows the BMI value with a Bengali verdict in a dialog and also speaks it
 * aloud. The verdict text comes from a static map keyed by the state that BmiCalculator reports.
 * Speech starts in Calculate and is stopped in onPause, onStop and onDestroy, so it does not go on
 * once the screen leaves the foreground.
 */
package bd.com.axon.amardoctor.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import bd.com.axon.amardoctor.service.ArticleToSpeech;
import bd.com.axon.amardoctor.utils.BmiCalculator;
import bd.com.axon.amardoctor.utils.BmiResult;
import bd.com.axon.amardoctor.utils.BmiState;

import java.util.HashMap;
import java.util.Map;

import sr.appointment.R;

public class BMICalculationActivity extends BaseAppCompatActivity {

    /**
     * Filled once in the static block, with one message for each of the four states it names.
     */
    private static final Map<BmiState, String> bmiStateMessages;

    private ArticleToSpeech textToSpeech;

    private EditText gram;

    private Spinner feet, inch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bmi);

        gram = (EditText) findViewById(R.id.gram);
        feet = (Spinner) findViewById(R.id.feet);
        inch = (Spinner) findViewById(R.id.inch);

        // Both spinners list the entries of a string resource array. Calculate later parses the
        // chosen entry text itself with Double.parseDouble, so every entry past the first must be
        // a number.
        final String[] feetArray = getResources().getStringArray(R.array.feet);
        final ArrayAdapter feetAdapter = new ArrayAdapter<>(this, R.layout.spinner_row3, feetArray);
        feet.setAdapter(feetAdapter);

        final String[] inchArray = getResources().getStringArray(R.array.inch);
        final ArrayAdapter inchAdapter = new ArrayAdapter<>(this, R.layout.spinner_row3, inchArray);
        inch.setAdapter(inchAdapter);

        textToSpeech = new ArticleToSpeech(this);
    }

    /**
     * Calculate BMI
     */
    public void Calculate(View view) {

        String weightText = gram.getText().toString();

        // Position 0 counts as no choice. The order of the checks means only one prompt is shown:
        // feet first, then inches, then weight.
        if (feet.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "দয়া করে ফিট সিলেক্ট করুন!", Toast.LENGTH_LONG).show();
        } else if (inch.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "দয়া করে ইঞ্চি সিলেক্ট করুন!", Toast.LENGTH_LONG).show();
        } else if (weightText.isEmpty()) {
            Toast.makeText(this, "দয়া করে ওজন লিখুন!", Toast.LENGTH_LONG).show();
        } else {

            final Double feetValue = Double.parseDouble(feet.getSelectedItem().toString());
            final Double inchValue = Double.parseDouble(inch.getSelectedItem().toString());

            // Weight text that is no number, such as a lone point, is asked for again.
            final double weight;
            try {
                weight = Double.parseDouble(weightText);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "দয়া করে ওজন লিখুন!", Toast.LENGTH_LONG).show();
                return;
            }
            // Weight goes first, then feet and inches as separate values; the height is not
            // combined here.
            final BmiResult bmiResult = BmiCalculator.calculate(weight, feetValue, inchValue);

            // %.2f rounds to two decimals, so a BMI of 22.857 reads 22.86 in a locale that uses a
            // point. The verdict follows on a new line.
            final String bmiText = String.format(
                    "আপনার BMI হচ্ছে %.2f \n%s",
                    bmiResult.getBmiValue(),
                    bmiStateMessages.get(bmiResult.getState())
            );

            //Speaker
            if (textToSpeech != null) {
                textToSpeech.speakTTS(bmiText);
            }

            // The dialog cannot be dismissed by back or by touching outside it, so the layout r1
            // becomes visible only after OK is pressed.
            new AlertDialog.Builder(this)
                    .setMessage(bmiText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final RelativeLayout r1 = (RelativeLayout) findViewById(R.id.r1);
                            r1.setVisibility(View.VISIBLE);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    static {
        bmiStateMessages = new HashMap<>(4);
        bmiStateMessages.put(BmiState.DangerouslyOverweight, "আপনার ওজন স্বাভাবিকের চেয়ে বিপজ্জনকভাবে বেশি।");
        bmiStateMessages.put(BmiState.Regular, "আপনার ওজন স্বাভাবিক।");
        bmiStateMessages.put(BmiState.Underweight, "আপনার ওজন স্বাভাবিকের চেয়ে কম।");
        bmiStateMessages.put(BmiState.Overweight, "আপনার ওজন স্বাভাবিকের চেয়ে বেশি।");
    }

    @Override
    protected void onPause() {
        // super.onPause also unregisters the notification receiver of the base class, so this
        // override must keep that call.
        super.onPause();
        //Speaker
        if (textToSpeech != null) {
            textToSpeech.stopTTS();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //Speaker
        if (textToSpeech != null) {
            textToSpeech.stopTTS();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Speaker
        if (textToSpeech != null) {
            textToSpeech.stopTTS();
        }
    }
}
