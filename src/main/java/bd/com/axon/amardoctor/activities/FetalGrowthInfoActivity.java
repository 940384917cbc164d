/*
 * Shows one bundled HTML page per pregnancy week, numbered 2 to 40, in a WebView, and picks the
 * week from a conception date. onCreate restores the date saved under "conceive_day", counts whole
 * weeks up to today, writes that count into the age field and loads the matching page. Picking a
 * date in the dialog repeats the count, loads the page and saves the date. Typing a number into
 * the age field loads that week directly. All of these paths and the previous and next buttons
 * share the position field, which stays between 2 and 40.
 */
package bd.com.axon.amardoctor.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import sr.appointment.R;

public class FetalGrowthInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private WebView wv;
    /**
     * Page number on screen; 2 until a week has been worked out.
     */
    private int position = 2;
    private EditText et,age;
    private String et_text;
    private final DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            // Pads day and month to two digits and turns the picker's zero-based month into a
            // calendar month, so day 5 with month 2 becomes "05-03-" plus the year, the same
            // pattern the parser below reads.
            et.setText((day < 10 ? "0" + day : day) + "-"
                    + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "-" + year);
            et_text = et.getText().toString();
            DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // Today goes through the same text pattern, so it parses to midnight like the picked
            // date; the gap is then close to whole days, and the rounding below settles it even
            // across a clock change.
            String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
            Calendar calFrom = new GregorianCalendar();
            Calendar calTo = new GregorianCalendar();
            try {
                calFrom.setTime(sdf.parse(et_text));
                calTo.setTime(sdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Whole weeks from the days between the two dates, so a year end changes nothing.
            int week = (int) (Math.round((calTo.getTimeInMillis() - calFrom.getTimeInMillis()) / 86400000.0) / 7);
            age.setText(week+"");
            // Weeks of 1 or less, negatives included, show page 2, and weeks past 40 show page 40;
            // for a gap of 45 days the count is 45 / 7 = 6 and page 6 loads.
            position = (week > 1)? Math.min(week, 40) :2;
            wv.loadUrl("file:///android_asset/fetal" + position + ".html");

            // Saving the text lets the next onCreate restore the same date and week.
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("conceive_day", et_text);
            editor.apply();


        }
    };
    /**
     * Assigned in onCreate, before the picker can be opened, so the listener above finds it set.
     */
    private SharedPreferences sharedpreferences;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetal);
        age = (EditText)findViewById(R.id.age);
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        // An empty string when no date has been saved yet.
        et_text = sharedpreferences.getString("conceive_day", "");
        et = (EditText) findViewById(R.id.editText);
        ImageButton btnShowDatePicker;
        btnShowDatePicker = findViewById(R.id.imageButton1);
        btnShowDatePicker.setOnClickListener(this);
        et.setText(et_text);
        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        Calendar calFrom = new GregorianCalendar();
        Calendar calTo = new GregorianCalendar();
        try {
            // With nothing saved, parsing the empty text fails and both calendars keep the moment
            // they were built, so the gap rounds to 0 days and page 2 loads.
            calFrom.setTime(sdf.parse(et_text));
            calTo.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int week = (int) (Math.round((calTo.getTimeInMillis() - calFrom.getTimeInMillis()) / 86400000.0) / 7);
        // This write comes before the watcher below is attached, so it loads no page by itself;
        // the page loads at the end of onCreate, once wv has been found.
        age.setText(week+"");
        position = (week > 1)? Math.min(week, 40) :2;
        age.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Empty text, as while the field is being cleared, keeps the current page.
                if(!s.toString().isEmpty()){
                    // Text that is no whole number, such as a lone minus sign, leaves the page as it is.
                    try {
                        position = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Typed weeks are held to the page range, so 1 shows page 2 and 55 shows page
                    // 40.
                    if(position < 2) position = 2;
                    else if (position>40) position = 40;
                    wv.loadUrl("file:///android_asset/fetal" + position + ".html");

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        wv = findViewById(R.id.wv2);
        // Scripts run in the pages, a page may set its own viewport width, and pinch zoom works
        // without on-screen zoom buttons.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.loadUrl("file:///android_asset/fetal" + position + ".html");

    }

    @Override
    public void onClick(View v) {
        // Opens dialog id 0, built by onCreateDialog; the activity creates a managed dialog once
        // and shows that same instance again on later taps.
        FetalGrowthInfoActivity.this.showDialog(0);

    }
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                datePickerListener, year, month, day);
        // Days after today cannot be picked, so the week count from the picker is never negative.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());


        return datePickerDialog;
    }

    /**
     * Steps one page back, stopping at 2; the age field keeps its old text.
     */
    public void PreviousView(View view) {
        if(position !=2){
            position--;
            wv.loadUrl("file:///android_asset/fetal" + position + ".html");
        }
    }
    /**
     * Steps one page forward, stopping at 40; the age field keeps its old text.
     */
    public void NextView(View view) {
        if (position != 40) {
            position++;
            wv.loadUrl("file:///android_asset/fetal" + position + ".html");
        }
    }

}
