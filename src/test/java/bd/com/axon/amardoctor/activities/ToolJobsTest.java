/*
 * Exercises four tool screens under Robolectric: books by category, the Glasgow coma scale sum,
 * the BMI calculator and the health topic grid. Each test builds its activity, sets spinners or
 * text fields, and clicks. It then reads the outcome from the latest alert dialog, the latest
 * toast, the spoken text or the next started activity. message returns the text of the most recent
 * alert dialog and serves both the scale check and the BMI check.
 */
package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import bd.com.axon.amardoctor.TestSupport;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26-J29: medical books, Glasgow coma scale, BMI, health topics. */
@RunWith(RobolectricTestRunner.class)
public class ToolJobsTest {

    /**
     * This reads whichever alert dialog came last, so each call has to follow the click that shows
     * the dialog.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // J26: a verified user picks a category, sees the stand-in's books, and download opens the link.
    @Test
    public void booksOfACategoryAndDownloadOpensTheLink() {
        TestSupport.verified("book" + System.nanoTime());
        BookDownloadActivity activity = Robolectric.buildActivity(BookDownloadActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.category)).setSelection(1);
        ListView list = activity.findViewById(R.id.gridview);
        // The list becomes visible once the chosen category's books are in, so its count is read
        // only after that.
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The category at index 1 holds two books; the second row is the one checked.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Clinical Methods", ((TextView) row.findViewById(R.id.titile)).getText().toString());

        row.findViewById(R.id.downloadBtn).performClick();
        // The download button starts a VIEW intent on the book's link rather than fetching the
        // file; getNextStartedActivity returns that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.health-portal.example/ad/book/attachments/clinical-methods.pdf"),
                intent.getData());
    }

    // J27: eye, verbal and motor responses give their summed score.
    @Test
    public void glasgowComaScaleSumsTheResponses() {
        MedicalScoringActivity activity = Robolectric.buildActivity(MedicalScoringActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.eye)).setSelection(3);     // opens to pain: 2
        ((Spinner) activity.findViewById(R.id.verbal)).setSelection(2);  // confused: 4
        ((Spinner) activity.findViewById(R.id.motor)).setSelection(1);   // obeys commands: 6
        // With the choices in the side comments, the total is 2 + 4 + 6 = 12.
        activity.findViewById(R.id.calculate).performClick();

        // startsWith lets any text after the total vary; passing message() as the failure message
        // shows the full dialog text when the check fails.
        assertTrue(message(), message().startsWith("Total Score is 12."));
    }

    // J28: weight, feet and inch give the BMI value and its state's message, shown and spoken; a
    // weight that is no number asks for the weight again.
    @Test
    public void bmiShowsAndSpeaksValueAndState() {
        BMICalculationActivity activity = Robolectric.buildActivity(BMICalculationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.gram)).setText(".");
        ((Spinner) activity.findViewById(R.id.feet)).setSelection(2);    // 5 feet
        ((Spinner) activity.findViewById(R.id.inch)).setSelection(10);   // 9 inch
        // "." is not a number, so the weight is refused with a toast and no BMI is computed.
        activity.findViewById(R.id.calculate).performClick();
        assertEquals("দয়া করে ওজন লিখুন!", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.gram)).setText("90");
        // Weight 90 with 5 feet 9 inches, that is 69 in = 1.7526 m, gives 90 / 3.0716 ≈ 29.30,
        // shown to two decimals along with the state message for that value.
        activity.findViewById(R.id.calculate).performClick();

        String expected = "আপনার BMI হচ্ছে 29.30 \nআপনার ওজন স্বাভাবিকের চেয়ে বেশি।";
        assertEquals(expected, message());
        // getLastTextToSpeechInstance returns the most recently created engine, and its last
        // spoken text must equal the dialog text.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(expected, shadowOf(tts).getLastSpokenText());
    }

    // J29: each page topic opens its asset page, with a heading, in WebShowActivity.
    @Test
    public void healthTopicsOpenTheirAssetPages() throws Exception {
        HealthRelatedActivity activity = Robolectric.buildActivity(HealthRelatedActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        // Tiles 0, 1, 4 and 5 are paired by index with the pages they open; the other tiles are
        // not checked here.
        int[] tiles = {0, 1, 4, 5};
        String[] pages = {"mother", "child", "diabet", "heart"};
        Intent intent = null;
        for (int i = 0; i < tiles.length; i++) {
            // performItemClick with the tile's own view, position and id fires the grid's item
            // listener as a tap would.
            grid.performItemClick(grid.getAdapter().getView(tiles[i], null, grid), tiles[i], tiles[i]);
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebShowActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("file:///android_asset/" + pages[i] + ".html", intent.getStringExtra("link"));
            // This also checks that the asset exists and holds a heading, so a page name that
            // points to a missing file fails here.
            try (InputStream in = activity.getAssets().open(pages[i] + ".html")) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
            }
        }

        // The intent of the last tile, heart, is replayed into WebShowActivity to check that its
        // web view loads the link extra.
        WebShowActivity web = Robolectric.buildActivity(WebShowActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/heart.html",
                shadowOf((WebView) web.findViewById(R.id.wv2)).getLastLoadedUrl());
    }
}
