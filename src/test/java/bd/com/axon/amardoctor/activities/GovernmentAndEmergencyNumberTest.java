package bd.com.axon.amardoctor.activities;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import bd.com.axon.amardoctor.TestSupport;
import sr.appointment.R;

import static bd.com.axon.amardoctor.activities.LabJobsTest.select;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J19-J20: government hospital info, emergency phone numbers. */
@RunWith(RobolectricTestRunner.class)
public class GovernmentAndEmergencyNumberTest {

    // J19: district -> hospital -> service loads that page in the WebView; the phone button dials the hospital.
    @Test
    public void governmentHospitalPageAndNumbers() {
        GovernmentHospitalActivity activity = Robolectric.buildActivity(GovernmentHospitalActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        select(screen, R.id.district, 1);
        select(screen, R.id.hos_list_spin, 1);
        select(screen, R.id.serv_list_spin, 2);
        WebView page = activity.findViewById(R.id.wv2);
        assertEquals("https://www.clinic-portal.example/portal_app/get_bed.php?source=YOUR_SOURCE_ID"
                + "&hos=Dhaka Central Government Hospital&q=bed_cabin", shadowOf(page).getLastLoadedUrl());

        activity.findViewById(R.id.phoneCall).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("tel:+88 01700-000202", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // J20: a police station picked by name and a government service each show their number -> dialer;
    // before a choice neither dial button shows.
    @Test
    public void emergencyNumbersDial() {
        EmergencyNumberActivity activity = Robolectric.buildActivity(EmergencyNumberActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn3).getVisibility());
        AutoCompleteTextView station = activity.findViewById(R.id.autoCompleteTextView);
        station.setText("Mir");
        TestSupport.waitFor(() -> station.getAdapter().getCount() == 1);
        // The test window reports itself hidden, so the suggestions are shown here, then one is picked.
        station.showDropDown();
        ShadowLooper.idleMainLooper();
        station.setListSelection(0);
        station.performCompletion();
        Button police = activity.findViewById(R.id.btn);
        assertEquals("+88 01700-000112", police.getText().toString());
        police.performClick();
        assertEquals("tel:+88 01700-000112", shadowOf(activity).getNextStartedActivity().getDataString());

        select(activity.getWindow().getDecorView(), R.id.govt, 2);
        activity.findViewById(R.id.btn3).performClick();
        assertEquals("tel:+88 02-0000122", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
