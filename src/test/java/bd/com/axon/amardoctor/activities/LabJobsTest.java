/*
 * Drives the lab screens under Robolectric and checks what each search shows. Each test fixes a
 * position through TestSupport, builds an activity, picks a pager page or the search box, and
 * fills the spinners and the multi-select test dialog. It then presses refresh or search and waits
 * until the grid has an adapter before reading the card texts. Cards are read by asking the
 * adapter for a fresh view at each position, so checks see the adapter's data whether or not the
 * grid has been laid out. pressCardButtons then clicks a card's buttons and reads the started
 * intents in click order. The helpers are package-private and static, so other tests in this
 * package can call them.
 */
package bd.com.axon.amardoctor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import bd.com.axon.amardoctor.TestSupport;
import bd.com.axon.amardoctor.adapter.ViewPagerAdapter;
import bd.com.axon.amardoctor.model.Laboratory;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J11-J14: labs for chosen tests nearby and by area, the test article, lab search by name. */
@RunWith(RobolectricTestRunner.class)
public class LabJobsTest {

    // J11: a position and two chosen tests give the nearest seeded labs with those tests' fees; card buttons act.
    @Test
    public void nearbyLabsForChosenTests() {
        // Fixes the device position first; the nearest-first order asserted below depends on it.
        TestSupport.setLocation(23.75, 90.38);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Page 0 is the nearby search and page 1 the search by area, as the two tests use them.
        View page = page(activity, 0);
        // Ticks the first and third tests; the fee line lists the chosen tests in this order, each
        // with that lab's price.
        chooseTests(page, 0, 2);
        page.findViewById(R.id.refresh).performClick();

        // results blocks until the fetch has filled the grid, since the click returns before the
        // cards exist.
        GridView grid = results(page);
        assertEquals(Arrays.asList("Dhanmondi Diagnostic Centre", "Gulshan Care Hospital"), names(grid));
        assertEquals("প্রাপ্ত টেস্ট: রক্তের সিবিসি: 400, বুকের এক্স-রে: 500", text(card(grid, 0), R.id.fee));
        assertEquals("প্রাপ্ত টেস্ট: রক্তের সিবিসি: 600, বুকের এক্স-রে: 700", text(card(grid, 1), R.id.fee));
        // Card 1 is the second lab; its first call number and its event dialog text are checked.
        pressCardButtons(activity, grid, 1, "01700000031", "Health camp \nFree check-up for senior citizens this month");
    }

    // J12: district, thana and chosen tests (client/labs) give that area's labs with the tests' fees;
    // on a phone set to Bangla the sort still reaches the server.
    @Test
    public void labsByArea() {
        TestSupport.setLocation(23.75, 90.38);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // select idles the main looper after each choice, so the district's listener has run
        // before the thana is chosen.
        View page = page(activity, 1);
        select(page, R.id.district, 1);
        select(page, R.id.thana, 1);
        chooseTests(page, 0, 1);
        page.findViewById(R.id.refresh).performClick();

        GridView grid = results(page);
        assertEquals(Arrays.asList("Dhanmondi Diagnostic Centre"), names(grid));
        assertEquals("প্রাপ্ত টেস্ট: রক্তের সিবিসি: 400, ব্লাড সুগার: 150", text(card(grid, 0), R.id.fee));
        pressCardButtons(activity, grid, 0, "01700000011", "Free sugar test \nEvery Friday 9 am to 12 pm");

        // A second, fresh activity, so the earlier district, thana and test choices do not carry
        // over.
        View ecg = page(Robolectric.buildActivity(TestActivity.class).setup().get(), 1);
        select(ecg, R.id.district, 1);
        select(ecg, R.id.thana, 1);
        // Only the test at position 3 is ticked this time, which gives two labs in that area.
        chooseTests(ecg, 3);
        ecg.findViewById(R.id.refresh).performClick();
        GridView labs = results(ecg);
        assertEquals(Arrays.asList("Dhanmondi Diagnostic Centre", "Lake View Eye Clinic"), names(labs));
        // The Bangla default applies only while the sort is chosen and is put back in finally, so
        // a failure cannot leave other tests running under it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("bn", "BD"));
        try {
            // Sort position 3 reorders by rating, high to low.
            select(ecg, R.id.sort, 3);      // rating high to low
        } finally {
            Locale.setDefault(locale);
        }
        // The sorted list arrives later, so the test polls until the first card becomes the
        // higher-rated lab instead of asserting at once.
        TestSupport.waitFor(() -> names(labs).get(0).equals("Lake View Eye Clinic"));
    }

    // J13: a chosen test's detail opens its article (client/blog/byId): title and body, read aloud.
    @Test
    public void testArticleIsShownAndReadAloud() {
        TestSupport.setLocation(23.75, 90.38);
        TestActivity tests = Robolectric.buildActivity(TestActivity.class).setup().get();
        View page = page(tests, 0);
        chooseTests(page, 3);
        // The detail button opens a list dialog of the chosen tests; item 0 is the only one
        // ticked.
        page.findViewById(R.id.detailTest).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // getNextStartedActivity hands back the intent rather than launching it, so it is replayed
        // into a new activity below.
        Intent intent = shadowOf(tests).getNextStartedActivity();
        // The article id travels as a string extra, not a number.
        assertEquals("304", intent.getStringExtra("blogId"));

        // The recorded intent is built into a real ServiceDetailActivity so the article screen
        // runs with the same extras.
        ServiceDetailActivity activity = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        // The article is fetched after setup, so the test waits until the grid gets an adapter.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        String body = "An ECG records the heart's electrical activity in a few minutes.";
        assertEquals("ECG", text(card(grid, 0), R.id.titile));
        assertEquals(body, text(card(grid, 0), R.id.detail));

        // Bangla is marked available, then the engine's init callback is fired by hand with
        // SUCCESS; after that the speaker button must be visible.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("bn", "BD"));
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Button speaker = activity.findViewById(R.id.blogSound);
        assertEquals(View.VISIBLE, speaker.getVisibility());
        speaker.performClick();
        // The text spoken aloud is exactly the article body shown on the card.
        assertEquals(body, shadowOf(engine).getLastSpokenText());

        // An article without pictures is shown all the same.
        ServiceDetailActivity bare = Robolectric.buildActivity(ServiceDetailActivity.class,
                new Intent(intent).putExtra("blogId", "305")).setup().get();
        // The second intent is a copy of the first with only blogId changed to the article that
        // has no pictures.
        GridView bareGrid = bare.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> bareGrid.getAdapter() != null);
        assertEquals("Ultrasonogram", text(card(bareGrid, 0), R.id.titile));
    }

    // J14: a lab name search (client/labs/keyword) lists the labs whose name has it; card buttons act.
    @Test
    public void labSearchByName() {
        // Searching by name needs no position, so none is set here.
        LabSearchActivity activity = Robolectric.buildActivity(LabSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit)).setText("care");
        // The button id is searchDoctor even on the lab search screen.
        activity.findViewById(R.id.searchDoctor).performClick();

        // The activity's decor view is passed as the root, since results accepts any view that
        // holds the grid.
        GridView grid = results(activity.getWindow().getDecorView());
        // The lower-case query "care" matches both names that contain "Care", so the match ignores
        // case.
        assertEquals(Arrays.asList("Gulshan Care Hospital", "Kotwali Kidney Care"), names(grid));
        pressCardButtons(activity, grid, 0, "01700000031", "Health camp \nFree check-up for senior citizens this month");
    }

    /**
     * Presses a lab card's chamber, call (and its first number), event (when given) and review
     * buttons, and checks what each opens.
     */
    static void pressCardButtons(Activity activity, GridView grid, int position, String phone, String event) {
        // The title is read once and compared with both the chamber extra and the review extra.
        String name = text(card(grid, position), R.id.titile);
        Intent detail = press(activity, grid, position, R.id.chamber);
        assertEquals(DetailChamberActivity.class.getName(), detail.getComponent().getClassName());
        Laboratory lab = (Laboratory) detail.getSerializableExtra("lab");
        // The serialized lab holds its name in lower case while the card shows the name as
        // written, so the title is lowered before comparing.
        assertEquals(name.toLowerCase(), lab.getName());

        // Call opens a list of numbers; item 0, the first number, must start a dial intent with a
        // tel: URI.
        card(grid, position).findViewById(R.id.call).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("tel:" + phone, shadowOf(activity).getNextStartedActivity().getDataString());

        // Callers pass null to skip the event button.
        if (event != null) {
            card(grid, position).findViewById(R.id.event).performClick();
            // dialogText gives "" when there is no dialog or no message view, so a missing event
            // dialog fails as a text mismatch rather than an exception.
            assertEquals(event, dialogText());
        }

        Intent review = press(activity, grid, position, R.id.review);
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        // The review screen gets the lab's numeric id as a string, its displayed name, and the
        // type "Lab".
        assertEquals(String.valueOf(lab.getLabId()), review.getStringExtra("customerId"));
        assertEquals(name, review.getStringExtra("customerName"));
        assertEquals("Lab", review.getStringExtra("customerType"));
    }

    /** The view of the pager's page at position. */
    static View page(FragmentActivity activity, int position) {
        // Idles the main looper first so pending work such as fragment setup has run before the
        // page's view is read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.pager);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * Spinner listeners are triggered through posted work, so the looper is idled right after
     * setSelection.
     */
    static void select(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the tests at these positions in the multi-select spinner's dialog and presses OK. */
    static void chooseTests(View root, int... positions) {
        // Clicking the multi-select spinner shows its dialog, which is then the latest dialog.
        root.findViewById(R.id.mySpinner1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int position : positions) {
            // Positions are clicked in the order given, with each item's id set equal to its
            // position.
            dialog.getListView().performItemClick(null, position, position);
        }
        // OK closes the dialog, and idling lets the spinner's callback finish before the caller
        // continues.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the fetched cards in root's grid. */
    static GridView results(View root) {
        GridView grid = root.findViewById(R.id.gridview);
        // The grid must be both visible and given an adapter; an adapter alone may be set before
        // the grid is shown.
        TestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null);
        return grid;
    }

    static View card(GridView grid, int position) {
        // Passing null as the convert view makes the adapter build a new row each call, so a row
        // is never reused between positions.
        return grid.getAdapter().getView(position, null, grid);
    }

    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // Walks the adapter's count, not the grid's child views, which may not exist without
        // layout.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(text(card(grid, i), R.id.titile));
        }
        return names;
    }

    /** Clicks a card's button and returns the activity it started. */
    static Intent press(Activity activity, GridView grid, int position, int button) {
        card(grid, position).findViewById(button).performClick();
        // getNextStartedActivity removes and returns the oldest recorded intent, so each click's
        // intent must be read before the next click. It returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing dialog and a dialog without a message view both end in "".
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Whether the latest dialog shows a view with this text (a custom title, for example). */
    static boolean dialogShows(String text) {
        // Searches the dialog's whole view tree, so text in a custom title view is found, not just
        // the standard message.
        return shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Depth-first search: a TextView matches only when its full text equals the argument.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Reached when neither this view nor any descendant matches.
        return false;
    }
}
