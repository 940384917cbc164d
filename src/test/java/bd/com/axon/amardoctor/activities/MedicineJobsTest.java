/*
 * Exercises the medicine screens under Robolectric. These are brand and generic search by prefix,
 * the drug detail list, the drug-and-device category grid with its photo, use and call buttons,
 * and the ICD code lookup. Pages are found by fragment type after idling the main looper. Rows are
 * read by inflating each adapter position afresh, and button taps return the intent the shadow
 * activity recorded. Search text is typed key by key and then one letter is removed, so the box
 * goes through each intermediate text before the final one, whose seeded results the tests assert.
 */
package bd.com.axon.amardoctor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import bd.com.axon.amardoctor.TestSupport;
import bd.com.axon.amardoctor.model.DrugNDevice;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21-J25: medicine by brand and generic, drug detail, drugs and devices, ICD lookup. */
@RunWith(RobolectricTestRunner.class)
public class MedicineJobsTest {

    /**
     * Returns the view of the first attached fragment of the given type. If there is none it
     * throws an AssertionError, so a missing page fails by name instead of as a later null
     * pointer.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of the given view in each row of a grid or list. */
    private static List<String> rows(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A textId of 0 means the row itself is the TextView, as in the simple list rows used
            // for generics, features and ICD codes.
            texts.add(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText().toString());
        }
        return texts;
    }

    /** Types the word key by key, then takes the last letter back, as a keyboard does. */
    private static void typeAndBackspace(EditText edit, String word) {
        for (char key : word.toCharArray()) {
            edit.append(String.valueOf(key));
        }
        // Removes only the final character: typing "Par" leaves "Pa", and typing "feverr" leaves
        // "fever" as the search text.
        edit.getText().delete(word.length() - 1, word.length());
    }

    private static Intent tap(Activity activity, AdapterView<?> list, int position, int buttonId) {
        // Builds a fresh row for the position and clicks the button inside it, then returns
        // whatever intent that click started, or null.
        list.getAdapter().getView(position, null, list).findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    // J21: a brand prefix typed key by key lists the seeded brands; callOrder opens the generic's brands, features the detail.
    @Test
    public void brandPrefixListsBrandsAndItsButtonsOpenGenericAndDetail() {
        MedicineFragmentActivity activity = Robolectric.buildActivity(MedicineFragmentActivity.class).setup().get();
        View page = page(activity, MedicineFragment.class);
        typeAndBackspace(page.findViewById(R.id.edit), "Par");
        GridView grid = page.findViewById(R.id.listView);

        assertEquals(View.VISIBLE, grid.getVisibility());
        // After "Par" then backspace, the query is "Pa"; "Paracet" appears twice, so duplicate
        // brands are kept in order.
        assertEquals(List.of("Pamoxin", "Paracet", "Paracet"), rows(grid, R.id.titile));

        // Row 1 is the first Paracet; its generic button must carry genericId "1".
        Intent generic = tap(activity, grid, 1, R.id.callOrder);
        assertEquals(MedicineGenericActivity.class.getName(), generic.getComponent().getClassName());
        assertEquals("1", generic.getStringExtra("genericId"));

        Intent detail = tap(activity, grid, 1, R.id.features);
        assertEquals(DetailMedicineActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Paracet", detail.getStringExtra("drug"));
        assertEquals("Paracetamol", detail.getStringExtra("genericName"));
    }

    // J22: the generic tab lists generics of a prefix; a tap lists that generic's brands; features opens J23.
    @Test
    public void genericListsItsBrands() {
        MedicineFragmentActivity activity = Robolectric.buildActivity(MedicineFragmentActivity.class).setup().get();
        View page = page(activity, MedicineGenericFragment.class);
        ((EditText) page.findViewById(R.id.edit)).setText("Met");
        ListView generics = page.findViewById(R.id.genericList);
        assertEquals(List.of("Metformin"), rows(generics, 0));

        // The click passes a freshly built row as the view argument, and the started intent is
        // then replayed into the brand list screen.
        generics.performItemClick(generics.getAdapter().getView(0, null, generics), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MedicineGenericActivity brands = Robolectric.buildActivity(MedicineGenericActivity.class, intent).setup().get();
        GridView grid = brands.findViewById(R.id.listView);
        assertEquals(List.of("Metfor", "Glucomet", "Diabex"), rows(grid, R.id.titile));

        Intent detail = tap(brands, grid, 1, R.id.features);
        assertEquals(DetailMedicineActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Glucomet", detail.getStringExtra("drug"));
        // The detail for a brand reached through its generic carries that generic's id, here "3".
        assertEquals("3", detail.getStringExtra("genericId"));
    }

    // J23: the detail shows the brand with its generic and the generic's indications, side effects, etc.
    @Test
    public void drugDetailShowsTheGenericsFeatures() {
        // Built straight from extras, so the detail screen is tested without the search screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMedicineActivity.class)
                .putExtra("drug", "Omeprol").putExtra("genericId", "2").putExtra("genericName", "Omeprazole");
        DetailMedicineActivity activity = Robolectric.buildActivity(DetailMedicineActivity.class, intent).setup().get();

        // The heading joins the brand and the generic name as "brand (generic)".
        assertEquals("Omeprol (Omeprazole)", ((TextView) activity.findViewById(R.id.medicine)).getText().toString());
        List<String> features = rows((ListView) activity.findViewById(R.id.genericList), 0);
        // Seven feature rows are expected, each a label, a colon and a line break, then the text;
        // only rows 0, 1 and 3 are checked.
        assertEquals(7, features.size());
        assertEquals("Indications: \nGastric and duodenal ulcer, reflux disease, acidity.", features.get(0));
        assertEquals("Side Effects: \nHeadache, diarrhoea, nausea.", features.get(1));
        assertTrue(features.get(3).startsWith("Pregnancy Category: \nPregnancy Category - C"));
    }

    // J24: a category lists the stand-in's devices; photos, use method (its dialog, or the link in
    // its text) and call reach their screens; a reused row shows what this item has.
    @Test
    public void categoryListsDevicesAndTheirButtonsWork() {
        DrugNDeviceActivity activity = Robolectric.buildActivity(DrugNDeviceActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.service)).setSelection(2);
        GridView grid = activity.findViewById(R.id.gridview);
        // The list is fetched after the selection, so the test waits for the grid to become
        // visible.
        TestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Digital blood pressure monitor", "Glucometer kit"), rows(grid, R.id.titile));

        Intent photos = tap(activity, grid, 0, R.id.photoBtn);
        assertEquals(FullImageDrugActivity.class.getName(), photos.getComponent().getClassName());
        FullImageDrugActivity full = Robolectric.buildActivity(FullImageDrugActivity.class, photos).setup().get();
        // The photo screen for the first device shows two images.
        assertEquals(2, ((GridView) full.findViewById(R.id.gridview)).getAdapter().getCount());

        // Row 1's use method is plain text and opens an alert dialog; row 0's text holds a link,
        // so the same button starts an ACTION_VIEW intent instead.
        tap(activity, grid, 1, R.id.useBtn);
        assertEquals("Prick the finger, touch the strip and read the result in 5 seconds.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Intent video = tap(activity, grid, 0, R.id.useBtn);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("https://www.health-portal.example/ad/drug/bp-210-use"), video.getData());

        tap(activity, grid, 1, R.id.callOrder);
        // The call button lists numbers in a dialog; choosing item 0 must start ACTION_DIAL with
        // that number.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+88 01700-000001"), dial.getData());
    }

    // J24 (the FifthFragment tab): a category lists products; photos opens FullImageDrugActivity,
    // use method its dialog or the link in its text; a fetch that ends after the screen has closed
    // shows nothing.
    @Test
    public void drugTabListsProductsAndOpensPhotos() {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity activity = controller.get();
        // Tab 1 holds FifthFragment, so it is selected before the page is looked up by type.
        activity.getActionBar().getTabAt(1).select();
        View page = page(activity, FifthFragment.class);
        ((Spinner) page.findViewById(R.id.service)).setSelection(1);
        GridView grid = page.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Paracet", "Omeprol", "Metfor"), rows(grid, R.id.titile));

        Intent photos = tap(activity, grid, 2, R.id.photoBtn);
        assertEquals(FullImageDrugActivity.class.getName(), photos.getComponent().getClassName());
        // The photo intent carries the whole row object, here the brand at row 2.
        assertEquals("Metfor", ((DrugNDevice) photos.getSerializableExtra("drug")).getBrandName());

        tap(activity, grid, 0, R.id.useBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Row 0 has a text use method and shows a dialog; row 2's is a link, so tapping it starts
        // a view intent.
        assertEquals("One tablet up to four times a day after food.", shadowOf(dialog).getMessage().toString());
        assertEquals(Uri.parse("https://www.health-portal.example/ad/drug/metfor-use"),
                tap(activity, grid, 2, R.id.useBtn).getData());

        List<Runnable> fetches = new ArrayList<>();
        // From here on, AsyncTask work is only collected in the list instead of run, so the
        // category fetch can be held back.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ((Spinner) page.findViewById(R.id.service)).setSelection(2);
        ShadowLooper.idleMainLooper();
        // The screen is paused, stopped and destroyed before the held fetch runs.
        controller.pause().stop().destroy();
        fetches.forEach(Runnable::run);
        // Delivers the fetch's result after destruction; the test has no assertion here and passes
        // only if nothing throws.
        ShadowLooper.idleMainLooper();
    }

    // J25: typing part of a name key by key lists the matching ICD codes; a tap shows the code in a dialog.
    @Test
    public void icdSearchListsCodesAsYouType() {
        ICDShowActivity activity = Robolectric.buildActivity(ICDShowActivity.class).setup().get();
        // Ends with "fever" in the box, which matches four codes in the order shown.
        typeAndBackspace(activity.findViewById(R.id.edit), "feverr");
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(List.of("A01.0 - Typhoid fever", "A90 - Dengue fever [classical dengue]",
                "A91 - Dengue haemorrhagic fever", "R50.9 - Fever, unspecified"), rows(list, 0));

        // Position 3 is the unspecified-fever code; its dialog must show the same row text.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("R50.9 - Fever, unspecified",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
