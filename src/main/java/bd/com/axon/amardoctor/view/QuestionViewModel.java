/*
 * Wraps a Questions record and turns its fields into Bengali display strings for a view, mostly by
 * putting a label in front of one field with String.format. The status code picks between two
 * fixed texts: 0 means open and anything else means closed. getPublishDate and getReplyDate both
 * read the same day_app timestamp through timeDifference. That method reports the days, hours and
 * minutes between that timestamp and now.
 */
package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.Questions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class QuestionViewModel {

    private final Questions question;

    public QuestionViewModel(Questions question) {
        this.question = question;
    }

    public String getStatus() {
        // status 0: question still open, anything else: closed
        return question.getStatus() == 0
                ? "স্ট্যাটাস: প্রশ্নোত্তর চালু আছে" : "স্ট্যাটাস: প্রশ্নোত্তর শেষ হয়েছে";
    }

    public String getPatient() {
        return String.format("রোগী: %s, %s, %s, %s", question.getGender(), question.getAge(),
                question.getMarital_status(), question.getProfession());
    }

    public String getMessageId() {
        return String.format("মেসেজ আইডি: %s", question.getId());
    }

    public String getDuration() {
        return String.format("কত দিন ধরে: %s", question.getProblem_duration());
    }

    public String getMessage() {
        return String.format("বিস্তারিত: %s", question.getMessage());
    }

    public String getReply() {
        return question.getReply();
    }

    public String getCommenter() {
        return question.getCommenter();
    }

    /**
     * An empty photo1 gives null rather than a URL, so callers must handle null. Otherwise the
     * file name goes under an appchat path on a fixed base address.
     */
    public String getPictureLink() {
        return !question.getPhoto1().isEmpty() ? String.format("%s/appchat/%s", "https://www.host.example/app",
                question.getPhoto1()) : null ;
    }

    private String getTimeDiff() {
        return timeDifference(question.getDay_app());
    }

    public String getPublishDate() {
        return String.format("প্রশ্ন করেছেন: %s", getTimeDiff());
    }

    public int getStatusCode() {
        return question.getStatus();
    }

    /**
     * Gives the same elapsed time as getPublishDate, without the label, because both come from
     * day_app.
     */
    public String getReplyDate() {
        return getTimeDiff();
    }

    /**
     * Parse failures print the stack trace and return an empty string. Math.abs makes future
     * timestamps show as positive elapsed time. For example, 1510 minutes becomes 1 day
     * (1510/1440), 1 hour (25 % 24) and 10 minutes (1510 % 60).
     */
    private String timeDifference(String inputDate) {
        String diff = "";
        // The parse uses the default time zone, so the result depends on where the device is.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date oldDate;
        try {
            oldDate = df.parse(inputDate);
            long timeDiff =  System.currentTimeMillis() - oldDate.getTime();
            long mins = TimeUnit.MINUTES.convert(Math.abs(timeDiff),
                    TimeUnit.MILLISECONDS);
            diff = String.format("%s দিন %s ঘন্টা %s মিনিট আগে",
                    mins / 24 / 60, mins / 60 % 24,
                    mins % 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

}
