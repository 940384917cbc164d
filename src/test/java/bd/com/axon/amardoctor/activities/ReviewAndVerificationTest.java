/*
 * Drives ReviewActivity for doctor 101 under Robolectric through two flows: a verified user sends
 * a review and then finds it listed when the screen is built again, and a user verifies with a
 * code sent by e-mail. Both tests build the activity from the same intent from reviewsOfDoctor101,
 * then wait for the list's adapter before touching the form. rows flattens each row's four text
 * views into one newline-joined string, so a single contains call can match a whole row.
 * mailedCode reads the code from files under target/stub/mail. press idles the main looper so that
 * a click's results land before the next assertion.
 */
package bd.com.axon.amardoctor.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bd.com.axon.amardoctor.TestSupport;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 reviews and J41 verification, against the stand-in (e-mail codes arrive in target/stub/mail). */
@RunWith(RobolectricTestRunner.class)
public class ReviewAndVerificationTest {

    @Test
    public void aVerifiedUserWritesAReviewThatIsThenListed() {
        // J10: a doctor card's review button opens the list; a verified user sends one; reopened, it is listed.
        TestSupport.verified("7" + System.nanoTime() % 100000);
        // The nanoTime suffix makes the reason unique to this run, so the later contains check can
        // match only the review sent here, not one left by an earlier run.
        String reason = "On time " + System.nanoTime();
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class, reviewsOfDoctor101()).setup().get();
        ListView list = activity.findViewById(R.id.gridview);
        // Rows are read only once the list has an adapter; reading earlier would find no adapter
        // to ask.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertTrue(rows(list).contains("Karim Ahmed"));

        // With a verified user, the review fields are reached through activity.findViewById, not
        // through a dialog as in the unverified flow below.
        activity.findViewById(R.id.reviewView).performClick();
        ((EditText) activity.findViewById(R.id.reason)).setText(reason);
        ((EditText) activity.findViewById(R.id.detail)).setText("Saw me at the booked time.");
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        activity.findViewById(R.id.sendReview).performClick();
        // The test checks the exact message text, not just that a dialog exists, so an unrelated
        // dialog cannot pass for a sent review.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "আপনার রেটিং ও রিভিউ সফল হয়েছে। আপনার মূল্যবান মতামতের জন্য অসংখ্য ধন্যবাদ।"
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        // A freshly built activity loads its list again, so the new review has to come back from
        // the data source rather than from the first activity's state.
        ReviewActivity again = Robolectric.buildActivity(ReviewActivity.class, reviewsOfDoctor101()).setup().get();
        ListView newList = again.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> newList.getAdapter() != null);
        // The expected text is name, rating line and reason, each followed by a newline as rows
        // builds it; the rating of 4 set above shows as 4/5.
        assertTrue(rows(newList).contains("Test User\nরেটিং: 4/5\n" + reason));
    }

    @Test
    public void anEmailedCodeVerifiesAndAWrongOneStoresNothing() throws Exception {
        // J41: e-mail + name -> code mailed over SMTPS; a wrong code stores nothing and says so in a
        // reopened form, where the mailed one stores password, userName and userId.
        String email = "j41." + System.nanoTime() + "@example.com";
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class, reviewsOfDoctor101()).setup().get();
        // The list is awaited so that the review button acts on a loaded screen.
        TestSupport.waitFor(() -> ((ListView) activity.findViewById(R.id.gridview)).getAdapter() != null);
        // These are the preferences checked before and after verification for the password,
        // userName and userId keys.
        SharedPreferences prefs = activity.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);

        activity.findViewById(R.id.reviewView).performClick();
        // With no verified user, the review button opens a dialog form that holds the e-mail and
        // name fields.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.titile)).setText("Rina Das");
        // In this first form, the negative button is the one that requests the code.
        press(form, DialogInterface.BUTTON_NEGATIVE);
        // The address is unique to this run, so a mail left from an older run cannot supply the
        // code.
        String code = mailedCode(email);

        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // After the request, a new dialog takes the form's place and carries the typed e-mail
        // over.
        assertNotEquals(form, second);
        assertEquals(email, ((EditText) second.findViewById(R.id.email)).getText().toString());
        ((EditText) second.findViewById(R.id.code)).setText(code.equals("000000") ? "111111" : "000000");
        // The wrong code always differs from the mailed one: 111111 if the mail held 000000,
        // otherwise 000000, so the rejection is certain.
        press(second, DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> "দুঃখিত, ভেরিফিকেশন সফল হয়নি!".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must leave no password key in the preferences.
        assertFalse(prefs.contains("password"));

        // After the rejection another dialog is shown for a new try, distinct from the second one.
        AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(second, third);
        assertTrue(third.isShowing());
        ((EditText) third.findViewById(R.id.code)).setText(code);
        press(third, DialogInterface.BUTTON_POSITIVE);
        // Storing happens after the press returns, so the test waits for the key before reading
        // it.
        TestSupport.waitFor(() -> prefs.contains("password"));
        assertEquals(code, prefs.getString("password", ""));
        assertEquals("Rina Das", prefs.getString("userName", ""));
        // userId must be one or more digits and nothing else.
        assertTrue(prefs.getString("userId", "").matches("\\d+"));
    }

    /**
     * The extras name doctor 101 of type Doctor; both tests open the same screen through this
     * intent.
     */
    private static Intent reviewsOfDoctor101() {
        return new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class).putExtra("customerId", "101")
                .putExtra("customerName", "Dr. Rahim Uddin").putExtra("customerType", "Doctor");
    }

    /** Each row's four texts joined by newlines. */
    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so no
            // earlier binding leaks into the text that is read.
            View row = list.getAdapter().getView(i, null, list);
            // The order of the ids fixes the order inside each row's block: name, rating, reason,
            // detail. An empty text still adds its newline.
            for (int id : new int[]{R.id.reviewName, R.id.reviewRating, R.id.reviewReason, R.id.reviewDetail}) {
                all.append(((TextView) row.findViewById(id)).getText()).append('\n');
            }
        }
        return all.toString();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs whatever the click posted, such as a new dialog or toast, before the caller
        // looks for it.
        ShadowLooper.idleMainLooper();
    }

    /** The code in the stand-in's kept mail to this address. */
    private static String mailedCode(String email) {
        File folder = new File("target/stub/mail");
        // A one-element array lets the lambda pass the code out, since a lambda cannot assign a
        // local variable.
        String[] code = new String[1];
        TestSupport.waitFor(() -> {
            File[] mails = folder.listFiles();
            // listFiles returns null while the folder does not exist yet; that counts as no mail,
            // and the wait goes on.
            for (File mail : mails == null ? new File[0] : mails) {
                try {
                    String text = new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("Your verification code: (\\d+)").matcher(text);
                    // A mail counts only if its envelope header names this address; if several
                    // mails match, the last one read wins.
                    if (text.contains("X-Envelope-To: <" + email + ">") && m.find()) {
                        code[0] = m.group(1);
                    }
                } catch (java.io.IOException e) {
                    // still being written
                }
            }
            // A false result keeps the wait going until a matching mail has been parsed.
            return code[0] != null;
        });
        return code[0];
    }
}
