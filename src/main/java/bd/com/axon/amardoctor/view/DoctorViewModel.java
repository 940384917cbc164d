/*
 * Presents a Doctor as display strings for a profile or listing. The constructor validates counts,
 * fees and experience first and throws on any negative value, so the later getters work on
 * non-negative numbers. The schedule comes from getTimings, which checks each weekday's start time
 * and formats open days through app_time and time_convert, turning 24-hour values into 12-hour
 * text.
 */
package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.Doctor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.text.WordUtils;

public class DoctorViewModel {
    private final Doctor doctor;

    public DoctorViewModel(Doctor doctor) {
        this.doctor = doctor;
        this.checkBoundary(this.doctor);
    }

    /**
     * The checks run in order and stop at the first negative value, so only that field's message
     * is reported; zero passes every check.
     */
    private void checkBoundary(Doctor doctor) {
        if (doctor.getUsersRated() < 0) {
            throw new IllegalArgumentException("User number must be positive");
        } else if (doctor.getAverageRating() < 0) {
            throw new IllegalArgumentException("Rating must be positive");
        } else if (doctor.getFirstFee() < 0) {
            throw new IllegalArgumentException("First Fee must be positive");
        } else if (doctor.getNextFee() < 0) {
            throw new IllegalArgumentException("Next Fee must be positive");
        } else if (doctor.getExperience() < 0) {
            throw new IllegalArgumentException("Experience must be positive");
        }
    }

    public String getName() {
        return WordUtils.capitalize(doctor.getName());
    }

    public String getProfile() {
        return doctor.getProfile();
    }

    public String getQualification() {
        return doctor.getQualification();
    }

    public String getExperience() {
        String str;
        // Zero experience is treated as unknown and gets the no-data text rather than zero years.
        if (doctor.getExperience() > 0) {
            str = String.format("অভিজ্ঞতা: %d বছর", doctor.getExperience());
        } else {
            str = "অভিজ্ঞতা: তথ্য নেই";
        }
        return str;
    }

    public String getWorkPlace() {
        String str;
        // getAddress must be non-null here; only a missing company falls back to the no-data text.
        if (doctor.getAddress().getCompany() != null) {
            str = String.format("কর্মস্থল: %s", doctor.getAddress().getCompany());
        } else {
            str = "কর্মস্থল: তথ্য নেই";
        }
        return str;
    }

    /**
     * Builds one or two lines and leaves out any fee of zero. Returns null when both fees are
     * zero, so callers must handle null. Example: first 500 and next 300 give two lines joined by
     * a newline, while only next 300 gives just the second line with no leading newline.
     */
    public String getFee() {
        String str = null;
        if (doctor.getFirstFee() > 0) {
            str = String.format("প্রথম ভিজিট: %d টাকা", doctor.getFirstFee());

        }
        if (doctor.getNextFee() > 0) {
            if (str == null) {
                str = String.format("পরের ভিজিট: %d টাকা", doctor.getNextFee());
            } else {
                str += String.format("\nপরের ভিজিট: %d টাকা", doctor.getNextFee());
            }
        }
        return str;
    }

    public String getRating() {
        // The average is shown with one decimal and the rater count as a whole number, for example
        // 4.25 from 8 raters shows as 4.3/5 (8).
        return String.format("রেটিং: %.1f/5 (%d জন)", doctor.getAverageRating(), doctor.getUsersRated());
    }

    public String getLaboratory() {
        // Both the chamber name and its locality are capitalized word by word.
        return String.format("চেম্বার: %s, %s", WordUtils.capitalize(doctor.getLaboratory().getName()),
                WordUtils.capitalize(doctor.getAddress().getLocality()));
    }

    public String getPictureLink() {
        // Unlike the blog and drug links, this returns the first stored value as it is, or null
        // when there are no pictures.
        String str = null;
        if (doctor.getPictures().size() > 0) {
            str = doctor.getPictures().get(0);
        }
        return str;
    }

    public String getTimings() {
        String str, sat, sun, mon, tues, wed, thur, fri;
        // Counts closed days so that a fully closed week can be replaced by a single message. A
        // day is closed when its start is null or exactly "0:00:00" ignoring case; a value such as
        // "00:00:00" does not match and is formatted as a time, and end times are never checked.
        int closedDays = 0;
        if (doctor.getSatStart() == null || doctor.getSatStart().equalsIgnoreCase("0:00:00")) {
            closedDays++;
            sat = "বন্ধ";
        } else {
            sat = app_time(doctor.getSatStart(), doctor.getSatEnd());
        }
        if (doctor.getSunStart() == null || doctor.getSunStart().equalsIgnoreCase("0:00:00")) {
            closedDays++;
            sun = "বন্ধ";
        } else {
            sun = app_time(doctor.getSunStart(), doctor.getSunEnd());
        }
        if (doctor.getMonStart() == null || doctor.getMonStart().equalsIgnoreCase("0:00:00")) {
            closedDays++;
            mon = "বন্ধ";
        } else {
            mon = app_time(doctor.getMonStart(), doctor.getMonEnd());
        }
        if (doctor.getTuesStart() == null || doctor.getTuesStart().equalsIgnoreCase("0:00:00")) {
            closedDays++;
            tues = "বন্ধ";
        } else {
            tues = app_time(doctor.getTuesStart(), doctor.getTuesEnd());
        }
        if (doctor.getWedStart() == null || doctor.getWedStart().equalsIgnoreCase("0:00:00")) {
            closedDays++;
            wed = "বন্ধ";
        } else {
            wed = app_time(doctor.getWedStart(), doctor.getWedEnd());

        }
        if (doctor.getThurStart() == null || doctor.getThurStart().equalsIgnoreCase("0:00:00")) {
            closedDays++;
            thur = "বন্ধ";
        } else {
            thur = app_time(doctor.getThurStart(), doctor.getThurEnd());
        }
        if (doctor.getFriStart() == null || doctor.getFriStart().equalsIgnoreCase("0:00:00")) {
            closedDays++;
            fri = "বন্ধ";
        } else {
            fri = app_time(doctor.getFriStart(), doctor.getFriEnd());
        }

        // Only when all seven days are closed does one fixed message replace the week list; any
        // open day produces the full list.
        if (closedDays == 7) {
            str = "সময়সূচী জানার জন্য সরাসরি চেম্বারে ফোন করতে পারেন।";
        } else {
            // The week starts on Saturday, one line per day, with closed days showing the closed
            // text.
            str = "শনিবার: " + sat
                    + "\nরবিবার: " + sun
                    + "\nসোমবার: " + mon
                    + "\nমঙ্গলবার: " + tues
                    + "\nবুধবার: " + wed
                    + "\nবৃহস্পতিবার: " + thur
                    + "\nশুক্রবার: " + fri;
        }
        return str;
    }

    private String app_time(String start, String stop) {
        return this.time_convert(start) + " - " + this.time_convert(stop);
    }

    /**
     * Example: "14:30:00" becomes "2:30 PM" under an English-style default locale, and uppercasing
     * makes the AM/PM marker capital. A parse failure gives an empty string, so that side of the
     * range is blank.
     */
    private String time_convert(String time) {
        String str;
        DateFormat timeFormat24 = new SimpleDateFormat("HH:mm:ss"); //HH for hour of the day (0 - 23)
        DateFormat timeFormat12 = new SimpleDateFormat("h:mm aa");
        try {
            Date date = timeFormat24.parse(time);
            str = timeFormat12.format(date);
        } catch (ParseException e) {
            str = "";
            e.printStackTrace();
        }
        str = str.toUpperCase();
        return str;
    }
}
