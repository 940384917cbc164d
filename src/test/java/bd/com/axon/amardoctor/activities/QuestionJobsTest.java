/*
 * Robolectric tests drive the ask-a-doctor form, the question history and thread screens, and the
 * feedback photo upload, checking the results through a RemoteDataFetcher on the service endpoint.
 * verifiedSender gives each test a new e-mail address, because the screens send the e-mail first
 * and a test must not meet questions left open by other tests. pick grants storage permission,
 * presses the choose button and answers the started picker intent with a PNG file written into the
 * cache directory. nextMessage waits until the latest dialog is no longer a ProgressDialog, then
 * reads that dialog's message. The thread test seeds a question on the server first, then follows
 * the screens from the form to the history to the thread.
 */
package bd.com.axon.amardoctor.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import bd.com.axon.amardoctor.TestSupport;
import bd.com.axon.amardoctor.model.Questions;
import bd.com.axon.amardoctor.service.RemoteDataFetcher;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J47-J49: asking a doctor, my questions and a thread, the feedback photo. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    /**
     * Reads a sender's questions back and seeds a question with a picture.
     */
    private static final RemoteDataFetcher SERVER = RemoteDataFetcher.getInstance("https://www.service.example/app");

    // J47: the form with a picked picture is accepted and stored with it; a second question while
    // that one is open gets the "entryOpen" answer.
    @Test
    public void askADoctorWithAPicture() throws IOException {
        String sender = verifiedSender();
        QuestionsActivity activity = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        // The form's r1 section is shown as soon as the form opens.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.r1).getVisibility());

        pick(activity);
        // One picked picture gives one entry in the lvResults grid.
        assertEquals(1, ((GridView) activity.findViewById(R.id.lvResults)).getAdapter().getCount());
        ((Spinner) activity.findViewById(R.id.topic)).setSelection(1);
        ((RadioGroup) activity.findViewById(R.id.sexGroup)).getChildAt(0).performClick();
        ((RadioGroup) activity.findViewById(R.id.marriedGroup)).getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.age)).setText("30");
        ((EditText) activity.findViewById(R.id.duration)).setText("3 days");
        ((EditText) activity.findViewById(R.id.reply)).setText("Headache every morning");

        activity.findViewById(R.id.buttonUpload).performClick();
        // The acceptance message must follow the progress dialog.
        assertTrue(nextMessage().startsWith("অভিনন্দন! আপনার নতুন প্রশ্ন গৃহীত হয়েছে।"));
        Questions stored = new Gson().fromJson(SERVER.fetch("appchat/question-send-history.php", "sender", sender),
                Questions[].class)[0];
        assertEquals("Headache every morning", stored.getMessage());
        // The stored photo1 is a name ending in .png, not the picture's bytes.
        assertTrue(stored.getPhoto1().endsWith(".png"));

        // The first question is still unanswered, so a second upload must get the "previous
        // question not yet answered" message.
        activity.findViewById(R.id.buttonUpload).performClick();
        assertTrue(nextMessage().startsWith("আপনার আগের প্রশ্নের উত্তর এখনো সম্পন্ন হয় নাই।"));
    }

    // J48: my questions list the question; its answer button opens the thread with the picture; a
    // reply is sent; a closed thread refuses a reply.
    @Test
    public void myQuestionsAndThread() throws IOException {
        String sender = verifiedSender();
        // Seeds a question whose photo1 is the Base64 text of a generated PNG.
        SERVER.fetch("appchat/chat-start.php", "sender", sender, "age", "40", "gender", "Female",
                "duration", "1 week", "message", "Rash on the arm", "photo1", Base64.encodeToString(png(), Base64.DEFAULT));

        QuestionsActivity form = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        // buttonQues starts the history screen, whose intent is built into a real activity.
        form.findViewById(R.id.buttonQues).performClick();
        QuestionSendHistoryActivity history = Robolectric.buildActivity(QuestionSendHistoryActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        GridView list = history.findViewById(R.id.gridview);
        // The list becomes visible only after the server reply.
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("বিস্তারিত: Rash on the arm", ((TextView) row.findViewById(R.id.reply)).getText().toString());
        row.findViewById(R.id.answerBtn).performClick();

        Intent thread = shadowOf(history).getNextStartedActivity();
        // The answer button opens the thread with status "0". The thread opened with status "1"
        // below refuses replies.
        assertEquals("0", thread.getStringExtra("status"));
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, thread).setup().get();
        // With empty arrays the screen must still go on to load the thread, which the wait below
        // checks.
        detail.onRequestPermissionsResult(1, new String[0], new int[0]);    // an interrupted storage request
        GridView replies = detail.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> replies.getVisibility() == View.VISIBLE);
        View first = replies.getAdapter().getView(0, null, replies);
        assertEquals("Rash on the arm", ((TextView) first.findViewById(R.id.reply)).getText().toString());
        ImageView photo = first.findViewById(R.id.thumbImage);
        // Volley hands a loaded picture on 100 ms after it arrives.
        TestSupport.waitFor(() -> {
            // Each check advances the main looper clock by 100 ms and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.getDrawable() != null;
        });

        ((EditText) detail.findViewById(R.id.reply)).setText("It itches at night");
        detail.findViewById(R.id.replyBtn).performClick();
        // The reply goes to the open thread and must be confirmed with this message.
        assertEquals("আপনার রিপ্লাই সফল হয়েছে।", nextMessage());

        // The seeded thread 1 is closed.
        QuestionDetailActivity closed = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("chat_id", "1").putExtra("status", "1")).setup().get();
        closed.findViewById(R.id.replyBtn).performClick();
        // A thread opened with status "1" answers the reply button with a toast instead of
        // sending.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("এই প্রশ্নোত্তর পর্বটি শেষ হয়েছে!"));
    }

    // J49: one picked picture with hospital and phone goes to add_feedback.php.
    @Test
    public void feedbackPhoto() throws IOException {
        SimpleImagePickerActivity activity = Robolectric.buildActivity(SimpleImagePickerActivity.class).setup().get();
        // Picks one picture before the hospital and phone fields are filled.
        pick(activity);
        ((EditText) activity.findViewById(R.id.hospital)).setText("Dhaka Medical College Hospital");
        ((EditText) activity.findViewById(R.id.phone)).setText("01700000099");
        activity.findViewById(R.id.buttonUpload).performClick();
        assertEquals("অভিনন্দন। আপনার আন্তরিক সহায়তার জন্য অসংখ্য ধন্যবাদ।", nextMessage());
    }

    /** A verified user whose stored e-mail, which the screens send before the phone, is new. */
    private static String verifiedSender() {
        // nanoTime makes the address new on each call.
        String sender = "q" + System.nanoTime() + "@test.example";
        TestSupport.verified(sender);
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)
                .edit().putString("userEmail", sender).commit();
        return sender;
    }

    /** A small PNG picture. */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Draws a 40 by 30 RGB image, black by default, and encodes it as PNG with ImageIO on the
        // JVM.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The pick button, then the picker's answer: a PNG file written here. */
    private static void pick(Activity activity) throws IOException {
        // With the permission already granted, the choose button starts the picker directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.buttonChoose1).performClick();
        // receiveResult matches the result to the request by this same intent, so it is taken from
        // the started-for-result queue.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A new file name for each pick.
        File file = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".png");
        Files.write(file.toPath(), png());
        // The result carries the file's URI, which the screen loads as the picked picture.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Waits out the progress dialog and returns the message of the dialog that follows. */
    private static String nextMessage() {
        // Uploads show a ProgressDialog first, so the wait lasts until a later dialog replaces it.
        TestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
