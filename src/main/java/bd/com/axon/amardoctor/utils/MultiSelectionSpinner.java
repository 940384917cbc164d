package bd.com.axon.amardoctor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

/**
 * Spinner for choosing several lab tests. Its items are the test names in tests_bd, and the ids
 * sent to the server are the entries at the same positions in tests_bd_ori. A tap opens a
 * multi-choice dialog instead of the usual drop-down; the spinner then shows the chosen names, or
 * the placeholder "সিলেক্ট করুন" while none is chosen.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    private static final String PLACEHOLDER = "সিলেক্ট করুন";

    private final String[] items;
    private final String[] ids;
    private final boolean[] selection;
    private final ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = getResources().getStringArray(R.array.tests_bd);
        ids = getResources().getStringArray(R.array.tests_bd_ori);
        selection = new boolean[items.length];
        adapter = new ArrayAdapter<>(context, R.layout.spinner_row, new ArrayList<String>());
        adapter.add(PLACEHOLDER);
        super.setAdapter(adapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selection[which] = isChecked;
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selection, this)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String[] chosen = getSelectedStrings();
                        adapter.clear();
                        adapter.add(chosen.length > 0 ? TextUtils.join(", ", chosen) : PLACEHOLDER);
                    }
                })
                .show();
        return true;
    }

    /**
     * The names of the chosen tests, in array order; empty when none is chosen.
     */
    public String[] getSelectedStrings() {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                chosen.add(items[i]);
            }
        }
        return chosen.toArray(new String[0]);
    }

    /**
     * The ids of the chosen tests joined by commas, for example "301,303"; "" when only the
     * placeholder shows.
     */
    public String getSelectedPositionAsString() {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                chosen.add(ids[i]);
            }
        }
        return TextUtils.join(",", chosen);
    }
}
