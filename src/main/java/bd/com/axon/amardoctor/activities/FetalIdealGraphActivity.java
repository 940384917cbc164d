/*
 * Plots the expected fetal weight against age in weeks as a touchable line chart. The activity
 * asks FetalGrowthDBHelper for BabyWeight rows, copies each row's gram and age strings into two
 * index-matched lists, and hands them to PlaceholderFragment through its arguments bundle. The
 * fragment turns the lists back into chart points and x-axis labels and fixes the visible weight
 * range. Tapping a point shows and speaks that point's age and weight.
 */
package bd.com.axon.amardoctor.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import bd.com.axon.amardoctor.db.FetalGrowthDBHelper;
import bd.com.axon.amardoctor.model.BabyWeight;
import bd.com.axon.amardoctor.service.ArticleToSpeech;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import sr.appointment.R;

public class FetalIdealGraphActivity extends AppCompatActivity {

    private FragmentTransaction fragmentTransaction;
    /**
     * Index i in gramList and ageList comes from the same row; the fragment reads both by the size
     * of the gram list, so they must be the same length.
     */
    private final ArrayList<String> gramList = new ArrayList<>();
    private final ArrayList<String> ageList = new ArrayList<>();
    /**
     * Week bounds handed to the database helper along with min_age.
     */
    private final int max_age = 40;
    private final int min_age = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_weight_chart);

        chartData();

    }

    private void chartData() {

        List<BabyWeight> weightList = getBabyWeights();
        for (int i = 0; i < weightList.size(); i++) {
            gramList.add(weightList.get(i).getBabyGram());
            ageList.add(weightList.get(i).getBabyAge());
        }

        // The keys valuesArray3 and valuesArray4 must match the ones read in generateDefaultData.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("valuesArray3", gramList);
        bundle.putStringArrayList("valuesArray4", ageList);
        PlaceholderFragment fragment = new PlaceholderFragment();
        fragment.setArguments(bundle);

        // The fragment takes the place of whatever the container view already holds.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();

    }

    private List<BabyWeight> getBabyWeights() {
        List<BabyWeight> weightList = new ArrayList<>();

        FetalGrowthDBHelper dbHelper = new FetalGrowthDBHelper(this, max_age, min_age, 0, "");
        // create runs before open; when open returns false, the empty list made above is returned
        // and the chart gets no points.
        dbHelper.create();
        if (dbHelper.open()) {
            weightList = dbHelper.getBabyWeights();
        }
        return weightList;

    }


    /**
     * Static, with an empty public constructor, as the framework needs in order to rebuild a
     * fragment; it gets its data only from the arguments bundle.
     */
    public static class PlaceholderFragment extends Fragment {

        private LineChartView ideal;
        private LineChartData data;
        private int number_ideal;
        ArrayList<String> gram_ideal;
        ArrayList<String> age_ideal;
        private ArticleToSpeech textToSpeech;

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            setHasOptionsMenu(true);
            final View rootView = inflater.inflate(R.layout.baby_ideal_weight_line_chart, container, false);

            // Built before any point can be tapped, so the listener below finds it set.
            textToSpeech = new ArticleToSpeech(getActivity());
            ideal = rootView.findViewById(R.id.ideal);
            ideal.setOnValueTouchListener(new ValueTouchListener());
            generateDefaultData();

            // Automatic viewport calculation is off, so the fixed range set next is not recomputed
            // from the data.
            ideal.setViewportCalculationEnabled(false);

            // Keeps the horizontal span of the data and sets the vertical span to 76 through 3200
            // grams; points outside that span fall out of view.
            final Viewport viewport = new Viewport(ideal.getMaximumViewport());
            viewport.bottom = 76;
            viewport.top = 3200;
            ideal.setViewportCalculationEnabled(false);
            ideal.setCurrentViewport(viewport);
            return rootView;
        }

        /**
         * Generates an initial state for the chart with very simple line chart data.
         */
        private void generateDefaultData() {
            // The activity sets both keys before adding the fragment; without them these reads
            // give null and the size call throws.
            gram_ideal = getArguments().getStringArrayList("valuesArray3");
            age_ideal = getArguments().getStringArrayList("valuesArray4");
            number_ideal = gram_ideal.size();
            List<PointValue> values = new ArrayList<>();
            // Walks the lists from the last row to the first, so points enter the line in reverse
            // of database order; each age becomes x and each weight becomes y, and text that is
            // not a number throws NumberFormatException.
            for (int i = number_ideal - 1; i >= 0; i--) {
                values.add(new PointValue(Float.parseFloat(age_ideal.get(i)), Float.parseFloat(gram_ideal.get(i))));
            }

            Line line = new Line(values);
            line.setColor(ChartUtils.COLOR_RED);
            List<Line> lines = new ArrayList<>();
            lines.add(line);

            data = new LineChartData(lines);
            data.setValueLabelTextSize(11);

            List<AxisValue> mAxisXValues = new ArrayList<>();
            for (int i = number_ideal - 1; i >= 0; i--) {
                // Axis positions use Integer.parseInt, so ages must be whole numbers here even
                // though the points above accept decimals; the label shows the age text unchanged.
                AxisValue axisValue = new AxisValue(Integer.parseInt(age_ideal.get(i)));
                axisValue.setLabel(age_ideal.get(i));
                mAxisXValues.add(axisValue);
            }

            // Names the x axis and draws a grid line at each age.
            Axis axisX = new Axis(mAxisXValues).setName("শিশুর বয়স (সপ্তাহ)").setHasLines(true)
                    .setTextColor(getResources().getColor(R.color.colorAccent));

            data.setAxisXBottom(axisX);

            // Unlike the x axis, the y axis is given no values of its own.
            Axis axisYLeft = new Axis().setHasLines(true).setTextColor(getResources().getColor(R.color.colorAccent));
            data.setAxisYLeft(axisYLeft);

            ideal.setLineChartData(data);
        }

        private class ValueTouchListener implements LineChartOnValueSelectListener {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                // Rounds both coordinates, so a point at 20.0 weeks and 331.4 grams reads as 20
                // and 331; the text shows as a long toast and is also spoken when the speech
                // helper exists.
                String message = "বয়স: " + Math.round(value.getX()) + " সপ্তাহ, " + "স্বাভাবিক ওজন: " + Math.round(value.getY()) + " গ্রাম";
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                if (textToSpeech != null) {
                    textToSpeech.speakTTS(message);
                }

            }

            @Override
            public void onValueDeselected() {

            }
        }
    }
}
