/*
 * Adapts a Toilet record into display strings. Names, area and address are capitalised word by
 * word. A facility label is picked from the two 0/1 flags. Opening hours are turned from 24-hour
 * text into 12-hour text, and the photo link falls back to an empty string.
 */
package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.Toilet;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.text.WordUtils;

public class ToiletViewModel {

    private final Toilet toilet;

    public ToiletViewModel(Toilet toilet) {
        this.toilet = toilet;
    }

    public String getName() {
        return WordUtils.capitalize(toilet.getName());
    }

    public String getThana() {
        return String.format("এলাকা: %s", WordUtils.capitalize(toilet.getThana()));
    }

    public String getFacility() {
        String facility = "";
        // Only the value 1 counts as set. If neither flag is 1, the result stays empty.
        facility = toilet.getLady() == 1 ? "নারীদের জন্য সুব্যবস্থা" : "";
        // When disabled is 1, its combined label replaces the lady label whatever lady holds.
        facility = toilet.getDisabled() == 1 ? "নারী ও প্রতিবন্ধীদের জন্য সুব্যবস্থা"
                : facility;
        return facility;
    }

    public String getAddress() {
        return WordUtils.capitalize(toilet.getAddress());
    }

    public String getOpenTime() {
        return String.format("খোলা থাকবে: %s - %s", time_convert(toilet.getStartTime()),
                time_convert(toilet.getEndTime()));
    }

    public String getPhotoInfo() {
        return toilet.getLink() != null ? toilet.getLink() : "";
    }

    /**
     * Turns HH:mm:ss into h:mm plus an AM/PM marker, so 14:30:00 becomes 2:30 followed by the
     * locale's PM marker. Text that can't be parsed gives an empty string.
     */
    private String time_convert(String time) {
        SimpleDateFormat _24 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat _12 = new SimpleDateFormat("h:mm aa");
        String twelveTime = "";
        try {
            twelveTime = _12.format(_24.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return twelveTime;
    }

}
