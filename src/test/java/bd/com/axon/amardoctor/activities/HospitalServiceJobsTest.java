/*
 * Checks the operation, special service, emergency service and foreign hospital screens with the
 * search helpers shared from LabJobsTest. The first three tests set a position, build the
 * activity, search on pager page 0 (nearby) and page 1 (by area), then check the card names in
 * order, the fee line and the card's buttons through pressCardButtons. The foreign hospital test
 * reaches its screen from the launcher through the blog, a post and its tag button, then searches
 * by country, service type and service.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import bd.com.axon.amardoctor.TestSupport;
import sr.appointment.R;

import static bd.com.axon.amardoctor.activities.LabJobsTest.card;
import static bd.com.axon.amardoctor.activities.LabJobsTest.dialogShows;
import static bd.com.axon.amardoctor.activities.LabJobsTest.dialogText;
import static bd.com.axon.amardoctor.activities.LabJobsTest.names;
import static bd.com.axon.amardoctor.activities.LabJobsTest.page;
import static bd.com.axon.amardoctor.activities.LabJobsTest.pressCardButtons;
import static bd.com.axon.amardoctor.activities.LabJobsTest.results;
import static bd.com.axon.amardoctor.activities.LabJobsTest.select;
import static bd.com.axon.amardoctor.activities.LabJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J18: operations, special services, emergency services, foreign hospitals. */
@RunWith(RobolectricTestRunner.class)
public class HospitalServiceJobsTest {

    // J15: an operation nearby (client/hospitals/nearby) and by area (client/hospitals) lists hospitals with its fee.
    @Test
    public void operationHospitalsNearbyAndByArea() {
        // Set before the activity is built so the nearby page searches around 23.75, 90.38.
        TestSupport.setLocation(23.75, 90.38);
        OperationFragmentActivity activity = Robolectric.buildActivity(OperationFragmentActivity.class).setup().get();
        View nearby = page(activity, 0);
        // The nearby page needs only the service choice, with no district or thana.
        select(nearby, R.id.service, 1);
        GridView grid = results(nearby);
        assertEquals(Arrays.asList("Gulshan Care Hospital", "Mirpur General Hospital"), names(grid));
        // The fee line is the card's fixed prefix followed by the amount, here 60000.
        assertEquals("মোট খরচ: 60000 টাকা", text(card(grid, 0), R.id.fee));
        // Passes card 0's expected phone number and notice text for pressCardButtons to check.
        pressCardButtons(activity, grid, 0, "01700000031", "Health camp \nFree check-up for senior citizens this month");

        View area = page(activity, 1);
        // District 2, thana 2 and service 1 narrow the area results to one hospital, Panchlaish
        // Medical Centre.
        select(area, R.id.district, 2);
        select(area, R.id.thana, 2);
        select(area, R.id.service, 1);
        grid = results(area);
        assertEquals(Arrays.asList("Panchlaish Medical Centre"), names(grid));
        assertEquals("মোট খরচ: 30000 টাকা", text(card(grid, 0), R.id.fee));
        pressCardButtons(activity, grid, 0, "01700000061", "Blood donation camp \nSaturday 10 am to 4 pm");
    }

    // J16: a special service nearby (chosen offline, then refreshed) and by area
    // (client/specialService...) with its fee, fee dialog and article.
    @Test
    public void specialServicesNearbyAndByArea() {
        TestSupport.setLocation(23.75, 90.38);
        SpecialServiceActivity activity = Robolectric.buildActivity(SpecialServiceActivity.class).setup().get();
        View nearby = page(activity, 0);
        // Keeps the active network, removes it so the service is chosen offline, then puts it
        // back; the refresh button then loads the results.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        select(nearby, R.id.service, 1);
        shadowOf(network).setActiveNetworkInfo(online);
        nearby.findViewById(R.id.refresh).performClick();
        GridView grid = results(nearby);
        assertEquals(Arrays.asList("Dhanmondi Diagnostic Centre", "Gulshan Care Hospital"), names(grid));
        assertEquals("সর্বোচ্চ খরচ: 800 টাকা", text(card(grid, 0), R.id.fee));
        card(grid, 0).findViewById(R.id.feeDetail).performClick();
        // The fee dialog text is compared exactly, comma-separated and without spaces.
        assertEquals("800,400,150,500,300,1200", dialogText());
        pressCardButtons(activity, grid, 0, "01700000011", "Free sugar test \nEvery Friday 9 am to 12 pm");
        // The detail button starts ServiceDetailActivity with the article id as the string 401.
        nearby.findViewById(R.id.detailTest).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("401", article.getStringExtra("blogId"));

        View area = page(activity, 1);
        select(area, R.id.district, 2);
        select(area, R.id.thana, 3);
        // Thana 3 and service 3 by area give a single card whose fee is 22000.
        select(area, R.id.service, 3);
        grid = results(area);
        assertEquals(Arrays.asList("Panchlaish Medical Centre"), names(grid));
        assertEquals("সর্বোচ্চ খরচ: 22000 টাকা", text(card(grid, 0), R.id.fee));
        card(grid, 0).findViewById(R.id.feeDetail).performClick();
        assertEquals("22000,350,120,450,300,1100", dialogText());
        pressCardButtons(activity, grid, 0, "01700000061", "Blood donation camp \nSaturday 10 am to 4 pm");
    }

    // J17: emergency services nearby (client/emergency/nearby) and by area (client/emergency); card buttons act.
    @Test
    public void emergencyServicesNearbyAndByArea() {
        TestSupport.setLocation(23.75, 90.38);
        EmergencyServiceFragmentActivity activity =
                Robolectric.buildActivity(EmergencyServiceFragmentActivity.class).setup().get();
        View nearby = page(activity, 0);
        // The emergency nearby page lists without a service choice; refresh alone starts the
        // search.
        nearby.findViewById(R.id.refresh).performClick();
        GridView grid = results(nearby);
        assertEquals(Arrays.asList("Dhanmondi Diagnostic Centre", "Gulshan Care Hospital", "Mirpur General Hospital"),
                names(grid));
        // Card 2 is the third, Mirpur General Hospital; null means no notice text is expected.
        pressCardButtons(activity, grid, 2, "01700000021", null);

        View area = page(activity, 1);
        select(area, R.id.district, 2);
        select(area, R.id.thana, 2);
        grid = results(area);
        assertEquals(Arrays.asList("Panchlaish Medical Centre"), names(grid));
        pressCardButtons(activity, grid, 0, "01700000061", null);
    }

    // J18: from the launcher, the blog tile, a post tagged 6 and its tag button open the foreign
    // hospitals; a country, service type and service (client/foreign) list them; card buttons act.
    @Test
    public void foreignHospitals() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Lets the launcher's pager create its first page before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so this
        // is the first page's grid of tiles.
        GridView tiles = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.gridview);
        // Tile 7, the eighth, starts BlogActivity, which is then built from the started Intent.
        tiles.performItemClick(tiles.getAdapter().getView(7, null, tiles), 7, 0);
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((Spinner) blog.findViewById(R.id.blog_type)).setSelection(2);
        GridView posts = blog.findViewById(R.id.gridview);
        // Posts load asynchronously, so the test waits for the grid to show.
        TestSupport.waitFor(() -> posts.getVisibility() == View.VISIBLE);
        posts.performItemClick(posts.getAdapter().getView(0, null, posts), 0, 0);
        DetailBlogActivity post = Robolectric.buildActivity(DetailBlogActivity.class,
                shadowOf(blog).getNextStartedActivity()).setup().get();
        // The tag button of the first post of blog type 2 must start ForeignHospitalActivity.
        post.findViewById(R.id.tagBtn).performClick();
        Intent foreign = shadowOf(post).getNextStartedActivity();
        assertEquals(ForeignHospitalActivity.class.getName(), foreign.getComponent().getClassName());

        ForeignHospitalActivity activity = Robolectric.buildActivity(ForeignHospitalActivity.class, foreign).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Country, service type and service are picked at positions 1, 3 and 4.
        select(screen, R.id.country, 1);
        select(screen, R.id.service_type_cun, 3);
        select(screen, R.id.service, 4);
        GridView grid = results(screen);
        assertEquals(Arrays.asList("Chennai Heart Institute"), names(grid));
        assertEquals("Greams Road, Chennai, India", text(card(grid, 0), R.id.address));
        assertEquals("মোট খরচ: 250000 টাকা", text(card(grid, 0), R.id.fee));
        // The foreign card's number is in the +88 form and no notice text is expected.
        pressCardButtons(activity, grid, 0, "+88 01700-000001", null);
        // The ourService button must bring up a dialog showing the given text.
        card(grid, 0).findViewById(R.id.ourService).performClick();
        assertTrue(dialogShows("আমার ডক্টরের সার্ভিসসমূহ"));
    }
}
