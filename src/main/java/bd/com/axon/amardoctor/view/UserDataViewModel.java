/*
 * Formats one UserData measurement record into labelled Bengali lines for display. Each getter
 * returns an empty string when its field is unset, so a view can show only the lines that exist.
 * Numbers count as unset at zero or below, and objects count as unset when null. Two of the date
 * fields are reformatted through dateConvert, while the next-period and danger-period values are
 * shown as stored.
 */
package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.UserData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UserDataViewModel {

    private final UserData userData;

    public UserDataViewModel(UserData userData) {
        this.userData = userData;
    }

    public String getBpValue() {
        // Only the lower reading is checked. A record with a higher value but no lower value shows
        // nothing.
        return userData.getLowerValue() > 0
                ? String.format("নিম্ন প্রেশার: %d, উচ্চ প্রেশার: %d",
                userData.getLowerValue(), userData.getHigherValue()) : "";
    }

    public String getSugerLevel() {
        return userData.getSugerLevel() > 0
                ? String
                .format("সুগার লেভেল: %.1f mg/dL, অথবা %.1f mmol/L",
                        userData.getSugerLevel(), userData.getSugerLevel() / 18.0)
                : "";
    }

    public String getMeasureTime() {
        return userData.getMeasureTime() != null
                ? String.format("পরিমাপের সময়: %s", userData.getMeasureTime()) : "";
    }

    public String getAgeMonth() {
        return userData.getAgeMonth() > 0
                ? String.format("শিশুর বয়স: %d মাস", userData.getAgeMonth()) : "";
    }

    public String getWeightKg() {
        // %s prints the weight as it is, with no fixed number of decimals.
        return userData.getWeightKg() > 0
                ? String.format("ওজন: %s কেজি", userData.getWeightKg()) : "";
    }

    public String getPeriodStart() {
        return userData.getPeriodStart() != null
                ? String.format("পিরিয়ড শুরু: %s", dateConvert(userData.getPeriodStart())) : "";
    }

    public String getPeriodNext() {
        return userData.getPeriodNext() != null
                ? String.format("পরবর্তী সম্ভাব্য পিরিয়ড: %s", userData.getPeriodNext()) : "";
    }

    public String getDangerPeriod() {
        return userData.getDangerPeriod() != null
                ? String.format("ডেঞ্জার পিরিয়ড: %s", userData.getDangerPeriod()) : "";
    }

    public String getPeriodCycle() {
        return userData.getPeriodCycle() > 0
                ? String.format("পিরিয়ড সাইকেল: %d দিন", userData.getPeriodCycle()) : "";
    }

    public String getMeasureDate() {
        return userData.getMeasureDate() != null
                ? String.format("পরিমাপের তারিখ: %s", dateConvert(userData.getMeasureDate())) : "";
    }

    public String getComment() {
        // A comment that is null or empty hides the line.
        return (userData.getComment() != null && !userData.getComment().isEmpty())
                ? String.format("মন্তব্য: %s", userData.getComment()) : "";
    }

    /**
     * Parses dd-MM-yyyy and writes dd-MMM-yy: the month number becomes a short month name in the
     * default locale, and the year shrinks to two digits. Input that can't be parsed gives an
     * empty string.
     */
    private String dateConvert(String inputDate) {
        SimpleDateFormat fromUser = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yy");
        String reformattedStr = "";
        try {
            reformattedStr = myFormat.format(fromUser.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }

}
