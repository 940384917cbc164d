/*
 * Robolectric tests cover the user profile, the blood request form, the sender's own request list
 * and its status toggle, nearby requests with donor notification, and the blood bank dialer.
 * Several tests call RemoteDataFetcher directly to seed server rows or read them back, then drive
 * the screens and compare what they show or store. Each test instance gets a phone number ending
 * in nanoTime digits, so server rows from other tests or runs do not match its lookups. signIn
 * writes the phone and name into the "sharedpreferences" file that the screens read when they are
 * built. press, dialogText and row read the latest dialog or the laid-out grid rows, and
 * TestSupport.waitFor is used wherever a screen fills in from a server reply.
 */
package bd.com.axon.amardoctor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import bd.com.axon.amardoctor.TestSupport;
import bd.com.axon.amardoctor.model.BloodData;
import bd.com.axon.amardoctor.model.Login;
import bd.com.axon.amardoctor.model.Person;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42-J46: profile, blood request, my requests, nearby requests, blood-bank dialer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndBloodTest {

    /**
     * One fetcher for the app endpoint seeds blood requests and reads a sender's history back.
     */
    private static final RemoteDataFetcher APP = RemoteDataFetcher.getInstance("https://www.clinic-portal.example/app");

    /**
     * The remainder keeps at most eight digits, so the number is "017" followed by those digits,
     * e.g. a remainder of 12345678 gives 01712345678.
     */
    private final String phone = "017" + (System.nanoTime() % 100000000L);

    // J42: the profile loads, an edit is saved and reloads; btnSpecial opens RegistrationActivity.
    @Test
    public void profileSavesAndReloads() {
        // User codes and verification go through a second fetcher on a different endpoint.
        RemoteDataFetcher ad = RemoteDataFetcher.getInstance("https://www.clinic-portal.example/ad");
        // The newCode reply is an array of Login, and the first entry's password holds the code
        // that the verify call below needs.
        String code = new Gson().fromJson(ad.fetch("client/user/newCode", "mobilePhone", phone), Login[].class)[0].getPassword();
        // Verifying with the phone, name and code creates the user and returns a Person, whose id
        // marks the test user as verified.
        Person person = new Gson().fromJson(ad.fetch("client/user/verify", "mobilePhone", phone, "name", "Rina " + phone,
                "verifyCode", code), Person[].class)[0];
        TestSupport.verified(String.valueOf(person.getPersonId()));

        UserProfileActivity edit = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The profile loads from the server after setup, so the test waits until the name field
        // shows the verified name.
        TestSupport.waitFor(() -> text(edit, R.id.name).equals("Rina " + phone));
        ((EditText) edit.findViewById(R.id.street)).setText("Road " + phone);
        ((EditText) edit.findViewById(R.id.age)).setText("31");
        // Positions 1 and 2 of the district and thana spinners are read back as Dhaka and Mirpur
        // after the reload.
        select(edit, R.id.district, 1);
        select(edit, R.id.thana, 2);
        ((RadioButton) edit.findViewById(R.id.radioButton2)).setChecked(true);
        edit.findViewById(R.id.buttonUpload).performClick();
        // Saving is finished only when the success dialog appears, so the reload below sees the
        // saved values.
        TestSupport.waitFor(() -> dialogText().equals("অভিনন্দন! আপনার প্রোফাইল আপডেট হয়েছে।"));

        // A fresh activity instance must load the saved values from the server rather than keep
        // the edited views.
        UserProfileActivity shown = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        TestSupport.waitFor(() -> text(shown, R.id.street).equals("Road " + phone));
        assertEquals("31", text(shown, R.id.age));
        assertEquals("Dhaka", text(shown, R.id.district_ori));
        assertEquals("Mirpur", text(shown, R.id.thana_ori));
        assertTrue(((RadioButton) shown.findViewById(R.id.radioButton2)).isChecked());
        // Saving also stores the latitude "23.806" under userLat in preferences.
        assertEquals("23.806", prefs().getString("userLat", ""));

        // btnSpecial must start RegistrationActivity, and getNextStartedActivity takes that intent
        // from the queue.
        shown.findViewById(R.id.btnSpecial).performClick();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    // J43: the filled form goes to blood/bloodDemand.php with this install's token.
    @Test
    public void bloodRequestIsPosted() {
        // A fresh phone number means the history lookup below finds only this test's request.
        signIn(phone, "Rina");
        BloodRequestActivity activity = Robolectric.buildActivity(BloodRequestActivity.class).setup().get();
        // Position 5 of the blood spinner is stored as "O positive".
        select(activity, R.id.blood, 5);
        ((EditText) activity.findViewById(R.id.hospital)).setText("Hospital " + phone);
        select(activity, R.id.district, 1);
        select(activity, R.id.thana, 2);
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(0)).setChecked(true);
        // The date button opens a dialog, and its positive button keeps the default date. The date
        // written into editText must be the one stored as required_date.
        activity.findViewById(R.id.imageButton1).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) activity.findViewById(R.id.message)).setText("Two bags");
        activity.findViewById(R.id.buttonUpload).performClick();
        TestSupport.waitFor(() -> dialogText().equals("অভিনন্দন! আপনার অনুরোধ সফল হয়েছে।"));

        // Sending a request subscribes this install to the "blood" messaging topic.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("blood"));
        // The first row of the sender's history is taken as this request, because the number is
        // new.
        BloodData stored = new Gson().fromJson(APP.fetch("blood/bloodSendHistory.php", "sender", phone), BloodData[].class)[0];
        assertEquals("Hospital " + phone, stored.getHospital());
        assertEquals("O positive", stored.getBlood());
        assertEquals("Mirpur", stored.getThana());
        assertEquals(text(activity, R.id.editText), stored.getRequired_date());
        // reg_id must equal this install's instance token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored.getReg_id());
    }

    // J44: a pushed "message" dialog leads to my requests; the status toggle closes one and the reload shows it.
    @Test
    public void myRequestStatusToggles() {
        // Seeds an open request for this number before the screen is built.
        post(phone, "Hospital " + phone);
        signIn(phone, "Rina");
        // The intent carries a "message" extra like a pushed notice. The screen must show it in a
        // dialog, which the negative button then closes.
        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), BloodSendHistoryActivity.class)
                .putExtra("message", "Karim - 01711111111");
        BloodSendHistoryActivity activity = Robolectric.buildActivity(BloodSendHistoryActivity.class, pushed).setup().get();
        assertEquals("Karim - 01711111111", dialogText());
        press(DialogInterface.BUTTON_NEGATIVE);
        View row = row(activity, "Hospital " + phone);
        // A request seeded with post starts in the status that still needs a donor.
        assertEquals("স্ট্যাটাস: ডোনার লাগবে", text(row, R.id.status));

        // The status button asks for confirmation, and the positive button sends the change.
        row.findViewById(R.id.statusBtn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> "অভিনন্দন! স্ট্যাটাস আপডেট সফল হয়েছে".equals(ShadowToast.getTextOfLatestToast()));
        // After the update the screen starts itself again, and that intent is built into a new
        // instance. Its dialog is closed before the row is read.
        Intent reload = shadowOf(activity).getNextStartedActivity();
        BloodSendHistoryActivity again = Robolectric.buildActivity(BloodSendHistoryActivity.class, reload).setup().get();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("স্ট্যাটাস: ডোনার পাওয়া গেছে", text(row(again, "Hospital " + phone), R.id.status));
    }

    // J45: a nearby request; call the requester, notify; the donor then shows in J44's donor list -> dialer.
    @Test
    public void notifiedDonorShowsInRequestersDonorList() {
        // The requester keeps this test's digits but starts with "018", so it differs from the
        // donor's number.
        String requester = "018" + phone.substring(3);
        post(requester, "Hospital " + phone);
        signIn(phone, "Donor " + phone);
        // Gives the nearby screen a stored location for its query.
        prefs().edit().putString("userLat", "23.806").putString("userLon", "90.368").commit();
        BloodGetHistoryActivity nearby = Robolectric.buildActivity(BloodGetHistoryActivity.class).setup().get();
        View row = row(nearby, "Hospital " + phone);
        // The agreed button opens a dialog in which the positive button dials the requester and
        // the negative button notifies them.
        row.findViewById(R.id.agreedBtn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:" + requester, shadowOf(nearby).getNextStartedActivity().getDataString());
        row.findViewById(R.id.agreedBtn).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        TestSupport.waitFor(() -> dialogText().startsWith("আপনার নোটিফিকেশন সফল হয়েছে।"));

        // Switches the stored identity to the requester, so the send history lists the seeded
        // request and its donors.
        signIn(requester, "Rina");
        BloodSendHistoryActivity mine = Robolectric.buildActivity(BloodSendHistoryActivity.class).setup().get();
        row(mine, "Hospital " + phone).findViewById(R.id.donorBtn).performClick();
        // The donor list arrives asynchronously in a support AlertDialog, so the wait holds until
        // that dialog exists and has a list view.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView donors = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Each donor item reads "name - phone".
        assertEquals("Donor " + phone + " - " + phone, donors.getAdapter().getItem(0));
        // Clicking item 0 with a null view must dial that donor's phone.
        donors.performItemClick(null, 0, 0);
        assertEquals("tel:" + phone, shadowOf(mine).getNextStartedActivity().getDataString());
    }

    // J46: blood group -> its number -> dialer; the request button opens J43.
    @Test
    public void bloodBankDialsTheGroupsNumber() {
        BloodBankActivity activity = Robolectric.buildActivity(BloodBankActivity.class).setup().get();
        Button number = activity.findViewById(R.id.btn2);
        // The number button stays hidden until a blood group is chosen.
        assertEquals(View.GONE, number.getVisibility());
        select(activity, R.id.blood, 1);
        assertEquals(View.VISIBLE, number.getVisibility());
        number.performClick();
        // Group position 1 maps to this number, which the button dials.
        assertEquals("tel:+88 01700-000131", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.bloodBtn).performClick();
        assertEquals(BloodRequestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The preferences file that the screens read for the user's phone, name and location.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    }

    /**
     * Marks a user as verified, then sets the phone and name. commit writes synchronously, so the
     * next activity built reads them.
     */
    private static void signIn(String phone, String name) {
        TestSupport.verified("1");
        prefs().edit().putString("userPhone", phone).putString("userName", name).commit();
    }

    /**
     * Seeds a blood request straight on the server, with the district, thana and group that the
     * checks expect and a reg_id derived from the sender.
     */
    private static void post(String sender, String hospital) {
        APP.fetch("blood/bloodDemand.php", "hospital", hospital, "message", "Two bags", "district", "Dhaka",
                "thana", "Mirpur", "blood", "O positive", "sender", sender, "reg_id", "token-" + sender,
                "required_date", "01-Jan-30", "transport", "হ্যাঁ");
    }

    /**
     * Idling runs the selection callback that the spinner posts, so dependent views update before
     * the next step.
     */
    private static void select(android.app.Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns an empty string when there is no dialog or no message view, so waitFor conditions
     * compare strings instead of throwing.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Presses a button of the latest dialog, a framework or a support AlertDialog. */
    private static void press(int which) {
        // Any other dialog type fails the cast. The idle after the click runs the handler's posted
        // work.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The laid-out row of the listed request at that hospital. */
    private static View row(android.app.Activity activity, String hospital) {
        // The grid's adapter is set only after the server reply, so the lookup waits for it.
        GridView grid = activity.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for each item.
            View row = grid.getAdapter().getView(i, null, grid);
            // Matching uses contains because the hospital view may hold more text than the name.
            if (text(row, R.id.hospital).contains(hospital)) {
                return row;
            }
        }
        // Reaching here means no row matched, which fails the test with the hospital named.
        throw new AssertionError(hospital + " is not listed");
    }
}
