/*
 * Exercises the toilet, ambulance and nearby pharmacy screens under Robolectric. Each test builds
 * an activity, drives its spinners or list taps, and checks the rows it fills, the Intent it
 * starts and the markers on the detail map. The static helpers at the bottom are shared by all
 * five tests: page finds a pager page's view, select picks a spinner entry and lets the main
 * looper run, texts and text read row fields, and map reaches the GoogleMap of the layout's map
 * fragment. The location tests set the position before building the activity so it is in place
 * when the screen starts.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bd.com.axon.amardoctor.TestSupport;
import bd.com.axon.amardoctor.adapter.ViewPagerAdapter;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J30-J34: toilets by area and nearby, toilet detail, ambulances, nearby pharmacies. */
@RunWith(RobolectricTestRunner.class)
public class FacilityJobsTest {

    // J30: Dhaka, "women" toilets, Dhanmondi (the layout's order) lists just Dhanmondi's women's toilets.
    @Test
    public void areaSearchListsTheMatchingToilets() {
        // setup() takes the activity through create, start and resume, so the pager and its pages
        // are in place before page() asks for one.
        ToiletActivity activity = Robolectric.buildActivity(ToiletActivity.class).setup().get();
        // Page 1 holds the area search; the spinner positions below follow the layout's entry
        // order, which the test comment names as Dhaka, women and Dhanmondi.
        View page = page(activity, 1);
        select(page.findViewById(R.id.district), 1);
        select(page.findViewById(R.id.toilet_type), 2);
        select(page.findViewById(R.id.thana), 1);

        GridView grid = page.findViewById(R.id.gridview);
        // Visibility is checked before the titles, so a grid that was never shown fails with a
        // clear cause.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(List.of("Dhanmondi Lake Toilet", "Rapa Plaza Toilet"), texts(grid, R.id.titile));
        // getView with a null convertView builds a fresh row for the first result, Dhanmondi Lake
        // Toilet, whose area and opening hours are read below.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("এলাকা: Dhanmondi", text(row, R.id.thana));
        assertEquals("খোলা থাকবে: 8:00 AM - 8:00 PM", text(row, R.id.openTime));
        // No toast may have been shown during the three choices.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // J31: at a Dhanmondi position, "all" lists the toilets inside the box, also on a phone that
    // writes a decimal comma; a tap opens the detail.
    @Test
    public void nearbySearchListsTheToiletsAroundThePosition() {
        // 23.746, 90.376 is the Dhanmondi point the expected list is built around; it is set
        // before the activity exists.
        TestSupport.setLocation(23.746, 90.376);
        ToiletActivity activity = Robolectric.buildActivity(ToiletActivity.class).setup().get();
        // Runs the main-thread work queued by setup before the service spinner is touched.
        shadowOf(Looper.getMainLooper()).idle();
        View page = page(activity, 0);
        Locale locale = Locale.getDefault();
        // Germany's locale writes 23.746 as 23,746, so any number formatted with the default
        // locale during the search must still give the same results; the finally restores the
        // saved locale even if the selection throws, so later tests keep it.
        Locale.setDefault(Locale.GERMANY);
        try {
            select(page.findViewById(R.id.service), 1);
        } finally {
            Locale.setDefault(locale);
        }

        GridView grid = page.findViewById(R.id.gridview);
        assertEquals(List.of("Dhanmondi 2 Public Toilet", "Dhanmondi Lake Toilet", "Rapa Plaza Toilet"),
                texts(grid, R.id.titile));
        // Position 1 is the second row, Dhanmondi Lake Toilet; performItemClick needs a view, so
        // one is built through getView.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailToiletActivity.class.getName(), started.getComponent().getClassName());
        // The name extra joins the toilet name and its area with a comma and space, and the
        // latitude travels as a string, here 23.7465.
        assertEquals("Dhanmondi Lake Toilet, Dhanmondi", started.getStringExtra("name"));
        assertEquals("23.7465", started.getStringExtra("lat"));
    }

    // J32: the toilet detail shows name and address and puts a marker at the toilet.
    @Test
    public void toiletDetailMarksTheToiletOnTheMap() {
        // All four extras are strings, in the same form the nearby list passes them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailToiletActivity.class)
                .putExtra("name", "Dhanmondi Lake Toilet, Dhanmondi")
                .putExtra("address", "Road 32, Dhanmondi Lake")
                .putExtra("lat", "23.7465").putExtra("lon", "90.3765");
        DetailToiletActivity activity = Robolectric.buildActivity(DetailToiletActivity.class, intent).setup().get();
        // Lets queued main-thread work run before the text views and the map's markers are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Dhanmondi Lake Toilet, Dhanmondi", text(activity.getWindow().getDecorView(), R.id.company));
        assertEquals("Road 32, Dhanmondi Lake", text(activity.getWindow().getDecorView(), R.id.address));
        List<Marker> markers = map(activity).getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Dhanmondi Lake Toilet, Dhanmondi", markers.get(0).getTitle());
        // The 1e-9 tolerance only absorbs double rounding; the marker must sit at 23.7465 and
        // 90.3765 taken from the extras.
        assertEquals(23.7465, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(90.3765, markers.get(0).getPosition().longitude, 1e-9);
    }

    // J33: Dhaka, Dhanmondi, AC ambulance lists its ambulances; book dials the card's number.
    @Test
    public void ambulanceSearchListsCardsAndBookDials() {
        AmbulanceActivity activity = Robolectric.buildActivity(AmbulanceActivity.class).setup().get();
        select(activity.findViewById(R.id.district), 1);
        select(activity.findViewById(R.id.location), 1);
        // Position 2 of the type spinner is the AC ambulance entry named in the test comment.
        select(activity.findViewById(R.id.amb_type), 2);

        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(List.of("Lake View Ambulance", "Dhanmondi Ambulance Service"), texts(grid, R.id.titile));
        // Each card's fee line has a fixed prefix; the first ambulance shows a text instead of a
        // number, the second shows 1500.
        assertEquals(List.of("ভাড়া: দূরত্বভেদে ভাড়া নেগোশিয়েবল", "ভাড়া: 1500"), texts(grid, R.id.genericName));
        // The book button of the second card, Dhanmondi Ambulance Service, must start ACTION_DIAL
        // with that card's number, 01711000001.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.book_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:01711000001", started.getDataString());
    }

    // J34: at a Dhanmondi position the places search lists the pharmacies around it; a tap shows both.
    @Test
    public void nearbyPharmaciesListAndDetailShowsBothPositions() {
        TestSupport.setLocation(23.746, 90.376);
        NearByPharmacyList activity = Robolectric.buildActivity(NearByPharmacyList.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The list only becomes visible once the places search has returned, so the test polls for
        // it instead of idling once.
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);

        assertEquals(2, list.getAdapter().getCount());
        // Each item is one string: name, a space and newline, address, newline, then an open or
        // closed status line.
        assertEquals("Dhanmondi Pharmacy \nRoad 7, Dhanmondi, Dhaka\nএখন খোলা আছে", list.getAdapter().getItem(0));
        assertEquals("Road 4 Medicine Corner \nRoad 4, Dhanmondi, Dhaka\nএখন বন্ধ রয়েছে", list.getAdapter().getItem(1));
        // Taps the second pharmacy; the detail screen is then built from the very Intent the list
        // started.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPharmacyActivity.class.getName(), started.getComponent().getClassName());

        DetailPharmacyActivity detail = Robolectric.buildActivity(DetailPharmacyActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Road 4 Medicine Corner \nRoad 4, Dhanmondi, Dhaka\nএখন বন্ধ রয়েছে",
                text(detail.getWindow().getDecorView(), R.id.company));
        List<Marker> markers = map(detail).getMarkers();
        // Two markers: the first at the phone's position set above, 23.746 and 90.376, the second
        // at the pharmacy, titled with its name alone, without address or status.
        assertEquals(2, markers.size());
        assertEquals(23.746, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(90.376, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals("Road 4 Medicine Corner", markers.get(1).getTitle());
        assertEquals(23.743, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(90.38, markers.get(1).getPosition().longitude, 1e-9);
    }

    /** The view of the pager's page at that position. */
    private static View page(ToiletActivity activity, int position) {
        // Fragment.getView is null until that fragment's view has been created, so this is only
        // called after setup.
        ViewPager pager = activity.findViewById(R.id.pager);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Picks the spinner's entry as a user would and lets the selection and layout run. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // setSelection only posts the selection; idling the main looper for 100 ms runs the
        // listener and any work it posts within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Collects, for each adapter position in order, the text of the view with that id in a freshly
     * built row, so rows not on screen are covered too.
     */
    private static List<String> texts(GridView grid, int id) {
        List<String> texts = new ArrayList<>();
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(text(adapter.getView(i, null, grid), id));
        }
        return texts;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the
        // root holds no view with that id, failing the test at the lookup.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(FragmentActivity activity) {
        // Finds the map fragment by the layout id map and returns the GoogleMap whose markers the
        // detail screens placed.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }
}
