/*
 * Wraps an Ambulance for display as labelled Bengali strings. The constructor picks the seat and
 * facility text once from the type argument, while name, fare and area are read from the model on
 * every getter call.
 */
package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.Ambulance;

import org.apache.commons.lang3.text.WordUtils;

public class AmbulanceViewModel {
    private final Ambulance ambulance;
    private String seat;
    private String facility;

    public AmbulanceViewModel(Ambulance ambulance, String type) {
        this.ambulance = ambulance;
        // Matching is by case-sensitive substring, so a type such as "microbus" counts as micro,
        // and if both words occur the car seat text wins. Any other type gets the fixed facility
        // text and an empty seat line.
        boolean isAmbCar = type.contains("car");
        boolean isAmbMicro = type.contains("micro");
        if (isAmbCar || isAmbMicro) {
            facility = String.format("জ্বালানী: %s", ambulance.getFuelType());
            if (isAmbCar) {
                seat = "সিট সংখ্যা: ৪";
            } else {
                seat = "সিট সংখ্যা: ৭-১২";
            }

        } else {
            facility = "বিশেষ সুবিধা: \nপ্রাথমিক চিকিৎসা, অক্সিজেন ও রক্ত প্রদানের ব্যবস্থা, ২৪ ঘন্টা সার্ভিস";
            seat = "";
        }
    }

    public String getName() {
        return WordUtils.capitalize(ambulance.getName());
    }

    public String getFare() {
        String fare = "ভাড়া: ";
        // A null fare is shown as a fixed negotiable-fare text instead of an amount.
        if (ambulance.getFare() == null) {
            fare += "দূরত্বভেদে ভাড়া নেগোশিয়েবল";
        } else {
            fare += ambulance.getFare();
        }
        return fare;
    }

    public String getFacility() {
        return facility;
    }

    public String getArea() {
        return String.format("এলাকা: %s", ambulance.getArea());
    }

    public String getSeatInfo() {
        return seat;
    }

    public String getPhotoInfo() {
        // Always returns an empty string, whatever the model holds.
        return "";
    }

}
