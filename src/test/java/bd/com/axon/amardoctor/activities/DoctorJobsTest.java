/*
 * Robolectric tests that drive the doctor screens end to end: the nearby and by-area pages of the
 * doctor pager, the name search, a chamber's detail and a lab's doctor list. Each test builds an
 * activity, picks spinner entries or types text, waits through TestSupport.waitFor until the
 * result grid shows, then checks the listed names and the intents or dialogs each card button
 * produces. The private helpers share the grid handling. results waits for the grid, names reads
 * each card's title, tap clicks a button on a freshly built card and idles the looper, and reused
 * binds one position into another position's view.
 */
package bd.com.axon.amardoctor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bd.com.axon.amardoctor.TestSupport;
import bd.com.axon.amardoctor.adapter.ViewPagerAdapter;
import bd.com.axon.amardoctor.model.Laboratory;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5-J9: doctors nearby, by area, by name, chamber detail and doctors at a lab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {

    @Test
    public void doctorsNearbyAreTheNearestOfTheSpeciality() {
        // J5: at Dhanmondi, "Medicine" chosen offline and then refreshed lists the two medicine
        // doctors within reach, nearest first; a reused card hides the profile of a doctor without one.
        TestSupport.setLocation(23.746, 90.376);
        Activity activity = Robolectric.buildActivity(DoctorFragmentActivity.class).setup().get();
        View page = page(activity, 0);
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline selection.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes getActiveNetworkInfo return null while the speciality is
        // chosen.
        shadowOf(network).setActiveNetworkInfo(null);
        select(page.findViewById(R.id.service), 1);
        shadowOf(network).setActiveNetworkInfo(online);
        // The network is restored before this click, so the search the refresh starts runs online.
        page.findViewById(R.id.refresh).performClick();

        GridView grid = results(page);
        assertEquals(Arrays.asList("Dr. Rahim Uddin", "Dr. Sharmin Sultana"), names(grid));
        checkCardButtons(activity, grid);
        // Position 1 is bound into the view already built for position 0, so the GONE profile
        // button must come from binding position 1 and not from a fresh inflate.
        assertEquals(View.GONE, reused(grid, 0, 1).findViewById(R.id.profile).getVisibility());
    }

    @Test
    public void doctorsNearbyWithoutALocationShowTheDialog() {
        // J5: no position -> the "location not found" dialog and no search.
        Activity activity = Robolectric.buildActivity(DoctorFragmentActivity.class).setup().get();
        // No setLocation call comes before this, so the location manager has no last known fix
        // when the speciality is chosen.
        View page = page(activity, 0);
        select(page.findViewById(R.id.service), 1);

        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("লোকেশন পাওয়া যায় নাই"));
        // The grid stays GONE because no search ran.
        assertEquals(View.GONE, page.findViewById(R.id.gridview).getVisibility());
    }

    @Test
    public void aLocationGrantOnTheFirstRunReachesTheNearbyPage() {
        // J5: the permission asked through the activity comes back to the page, which starts its location.
        Activity activity = Robolectric.buildActivity(DoctorFragmentActivity.class).setup().get();
        TestSupport.setLocation(23.746, 90.376);
        // The activity's permission callback is called directly with request code 400 and a
        // granted fine-location result, after the position was set, so the page finds a fix once
        // it starts location.
        activity.onRequestPermissionsResult(400, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        View page = page(activity, 0);
        select(page.findViewById(R.id.service), 1);

        assertEquals(Arrays.asList("Dr. Rahim Uddin", "Dr. Sharmin Sultana"), names(results(page)));
    }

    @Test
    public void doctorsByAreaMatchDistrictThanaAndSpeciality() {
        // J6: Dhaka, Dhanmondi, "Medicine".
        Activity activity = Robolectric.buildActivity(DoctorFragmentActivity.class).setup().get();
        // Page 1 of the pager is the by-area page; each select below idles the looper so its
        // listener runs before the next choice.
        View page = page(activity, 1);
        select(page.findViewById(R.id.district), 1);
        select(page.findViewById(R.id.thana), 1);
        select(page.findViewById(R.id.service), 1);

        GridView grid = results(page);
        assertEquals(Arrays.asList("Dr. Rahim Uddin"), names(grid));
        checkCardButtons(activity, grid);
    }

    @Test
    public void doctorSearchNeedsThreeLettersAndFindsByName() {
        // J7: two letters only warn; "rahim" finds the doctor.
        Activity activity = Robolectric.buildActivity(DoctorSearchActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.edit);
        name.setText("ra");
        activity.findViewById(R.id.searchDoctor).performClick();
        // The error is set on the field itself, and the grid is not checked because a two-letter
        // query must not search.
        assertEquals("কমপক্ষে ৩টি অক্ষর দিতে হবে", name.getError().toString());

        name.setText("rahim");
        activity.findViewById(R.id.searchDoctor).performClick();
        GridView grid = results(activity.getWindow().getDecorView());
        assertEquals(Arrays.asList("Dr. Rahim Uddin"), names(grid));
        checkCardButtons(activity, grid);
    }

    @Test
    public void chamberDetailShowsTheLabItsPhotosMapDoctorsAndReviews() {
        // J8: from a found doctor's chamber button to the chamber's detail.
        Activity search = Robolectric.buildActivity(DoctorSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit)).setText("rahim");
        search.findViewById(R.id.searchDoctor).performClick();
        // The chamber button's startActivity is only recorded by the shadow, so the recorded
        // intent is used below to build the detail screen by hand.
        tap(results(search.getWindow().getDecorView()), 0, R.id.chamber);
        Intent chamber = shadowOf(search).getNextStartedActivity();

        DetailChamberActivity activity = Robolectric.buildActivity(DetailChamberActivity.class, chamber).setup().get();
        // Idling lets the work posted during setup, such as map and view filling, finish before
        // the texts are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Dhanmondi Diagnostic Centre", text(activity, R.id.company));
        assertEquals("House 12, Road 7, Dhanmondi, Dhaka", text(activity, R.id.address));
        assertEquals("10% off on all tests", text(activity, R.id.discount));
        assertEquals("Free sugar test: Every Friday 9 am to 12 pm", text(activity, R.id.event));
        assertTrue(text(activity, R.id.rating).startsWith("রেটিং: "));

        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        Marker marker = map.getMap().getMarkers().get(0);
        // The first marker must sit at the lab's coordinates to within 1e-9 degrees.
        assertEquals(23.7465, marker.getPosition().latitude, 1e-9);
        assertEquals(90.3762, marker.getPosition().longitude, 1e-9);
        assertEquals("Dhanmondi Diagnostic Centre", marker.getTitle());

        GridView photos = activity.findViewById(R.id.gridview);
        assertEquals(3, photos.getAdapter().getCount());
        // The second of the three photos is clicked, and the link2 extra must carry that photo's
        // file.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageHospitalActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("link2").endsWith("lab-1-a.png"));

        // A lab with a single photo opens it alone.
        Laboratory onePhoto = (Laboratory) chamber.getSerializableExtra("lab");
        // The lab deserialized from the extra is changed to one photo and put into a copy of the
        // intent, so the first activity's intent stays as it was.
        onePhoto.setPictures(Arrays.asList("lab-1-a.png"));
        DetailChamberActivity single = Robolectric.buildActivity(DetailChamberActivity.class,
                new Intent(chamber).putExtra("lab", onePhoto)).setup().get();
        GridView photo = single.findViewById(R.id.gridview);
        photo.performItemClick(photo.getAdapter().getView(0, null, photo), 0, 0);
        Intent alone = shadowOf(single).getNextStartedActivity();
        assertTrue(alone.getStringExtra("link2").endsWith("lab-1-a.png"));
        // With a single photo, the full-image intent carries no link3 extra.
        assertEquals(null, alone.getStringExtra("link3"));

        activity.findViewById(R.id.btnDoc).performClick();
        Intent doctors = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorLabActivity.class.getName(), doctors.getComponent().getClassName());
        // labId travels as the string "1", while getLabId on the Laboratory extra returns the int
        // 1.
        assertEquals("1", doctors.getStringExtra("labId"));

        activity.findViewById(R.id.reviews).performClick();
        // The reviews button passes the lab's id as customerId.
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("customerId"));
    }

    @Test
    public void doctorsAtALabListItsDoctorsWithProfileAndReview() {
        // J9: the chamber's "doctors here" button passes labId and labName; a reused card hides the
        // profile of a doctor without one, and a lab without doctors offers the refresh button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorLabActivity.class)
                .putExtra("labId", "1").putExtra("labName", "Dhanmondi Diagnostic Centre, Dhanmondi");
        // The intent carries labId and labName as the chamber's doctors button would send them.
        Activity activity = Robolectric.buildActivity(DoctorLabActivity.class, intent).setup().get();
        GridView grid = results(activity.getWindow().getDecorView());
        assertEquals(Arrays.asList("Dr. Rahim Uddin", "Dr. Farhana Islam"), names(grid));
        assertEquals(View.GONE, reused(grid, 0, 1).findViewById(R.id.profile).getVisibility());

        // Lab "8" has no doctors in the served data; waiting until refresh is visible shows the
        // empty case took its path.
        Activity empty = Robolectric.buildActivity(DoctorLabActivity.class, new Intent(intent).putExtra("labId", "8")).setup().get();
        TestSupport.waitFor(() -> empty.findViewById(R.id.refresh).getVisibility() == View.VISIBLE);

        // These taps go to the first activity's grid, which stays usable after the second activity
        // was built.
        tap(grid, 0, R.id.profile);
        assertEquals(PROFILE, message(ShadowAlertDialog.getLatestAlertDialog()));
        tap(grid, 1, R.id.review);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        // The second doctor's card passes its own id and the type "Doctor" to the review screen.
        assertEquals("104", review.getStringExtra("customerId"));
        assertEquals("Doctor", review.getStringExtra("customerType"));
    }

    /**
     * Profile text of the first doctor, expected in both the search grid and the lab grid.
     */
    private static final String PROFILE = "Treats diabetes, blood pressure and fever for more than fifteen years.";

    /** The buttons of the first card (Dr. Rahim Uddin, lab 1): chamber, phone list, profile, review. */
    private static void checkCardButtons(Activity activity, GridView grid) {
        tap(grid, 0, R.id.chamber);
        Intent chamber = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailChamberActivity.class.getName(), chamber.getComponent().getClassName());
        // The lab travels as a Serializable extra; its id must be lab 1.
        assertEquals(1, ((Laboratory) chamber.getSerializableExtra("lab")).getLabId());

        tap(grid, 0, R.id.appBtn);
        AlertDialog phones = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("01700000011", "01700000012"), Arrays.asList(shadowOf(phones).getItems()));
        // Clicking item 1 picks the second number, and the dial intent must carry it as a tel:
        // URI.
        shadowOf(phones).clickOnItem(1);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01700000012", dial.getDataString());

        tap(grid, 0, R.id.profile);
        assertEquals(PROFILE, message(ShadowAlertDialog.getLatestAlertDialog()));

        tap(grid, 0, R.id.review);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("101", review.getStringExtra("customerId"));
        assertEquals("Dr. Rahim Uddin", review.getStringExtra("customerName"));
    }

    private static View page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // getView is the fragment's root view, which is null until the pager has created that
        // fragment's view.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // A Spinner reports a selection change through a posted callback, so idling runs the
        // page's listener before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** The result grid once the search has shown it. */
    private static GridView results(View root) {
        GridView grid = root.findViewById(R.id.gridview);
        // The adapter check is needed because the grid can turn visible before its adapter is set.
        TestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null);
        return grid;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so every
            // name is read without scrolling.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.titile)).getText().toString());
        }
        return names;
    }

    /** The card of position `to` bound into the card that showed position `from`, as a scrolling grid reuses it. */
    private static View reused(GridView grid, int from, int to) {
        // The inner call builds the row for from, and the outer call passes it as convertView when
        // binding to.
        return grid.getAdapter().getView(to, grid.getAdapter().getView(from, null, grid), grid);
    }

    /** Taps a card's button on a row built as the grid builds it; the adapter hands the click on. */
    private static void tap(GridView grid, int position, int buttonId) {
        // Each tap builds a new row, so the button's listener is the one bound for that position.
        grid.getAdapter().getView(position, null, grid).findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String message(AlertDialog dialog) {
        // The text is taken from the shadow's record of the dialog's message.
        return shadowOf(dialog).getMessage().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
