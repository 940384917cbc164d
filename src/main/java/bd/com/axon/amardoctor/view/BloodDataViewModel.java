/*
 * Turns a BloodData record into labelled Bengali lines for a blood request listing. Most getters
 * format model fields directly; the publish line passes the stored posting time through
 * timeDifference to show how long ago the request appeared.
 */
package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.BloodData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BloodDataViewModel {
    private final BloodData bloodData;

    public BloodDataViewModel(BloodData bloodData) {
        this.bloodData = bloodData;
    }

    public String getStatus() {
        String str = "স্ট্যাটাস: ";
        // Only status 0 means a donor is still needed; every other value is shown as donor found.
        if (bloodData.getStatus() == 0) {
            str += "ডোনার লাগবে";
        } else {
            str += "ডোনার পাওয়া গেছে";
        }
        return str;
    }

    public String getBlood() {
        return String.format("রক্তের গ্রুপ: %s", bloodData.getBlood());
    }

    public String getHospital() {
        return String.format("হাসপাতাল: %s, %s", bloodData.getHospital(), bloodData.getThana());
    }

    public String getDate() {
        return String.format("কবে লাগবে: %s, যাতায়াত খরচ: %s", bloodData.getRequired_date(), bloodData.getTransport());
    }

    public String getPublishDate() {
        return String.format("প্রকাশিত: %s", this.getTimeDiff());
    }

    private String getTimeDiff() {
        return timeDifference(bloodData.getDay_app());
    }

    public String getMessage() {
        return bloodData.getMessage();
    }

    /**
     * Parses in the device's default time zone, and the absolute gap makes a future time read the
     * same as a past one. Example: a gap of 1565 minutes gives 1565/1440 = 1 day, (1565/60)%24 =
     * 26%24 = 2 hours and 1565%60 = 5 minutes.
     */
    private String timeDifference(String date) {
        String msg = "";
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date pastDate = dateFormat.parse(date);
            long minutes = TimeUnit.MINUTES.convert(Math.abs(System.currentTimeMillis() - pastDate.getTime()), TimeUnit.MILLISECONDS);
            long days = minutes / 24 / 60;
            long hours = (minutes / 60) % 24;
            long minute = minutes % 60;
            msg = String.format("%s দিন %s ঘন্টা %s মিনিট আগে", days, hours, minute);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
