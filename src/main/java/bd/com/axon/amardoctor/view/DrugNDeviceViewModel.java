/*
 * Formats a DrugNDevice record, which carries both medicine fields and device fields, into display
 * strings. Optional text fields fall back to empty strings, while brand and use method are passed
 * through unchanged and may be null.
 */
package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.DrugNDevice;

public class DrugNDeviceViewModel {
    private final DrugNDevice dnd;

    public DrugNDeviceViewModel(DrugNDevice dnd) {
        this.dnd = dnd;
    }

    public String getDescription() {
        String str = "";
        if (dnd.getDescription() != null) {
            str = dnd.getDescription();
        }
        return str;
    }

    public String getBrand() {
        return dnd.getBrandName();
    }

    public String getModel() {
        // An empty string is returned when the model name is null; the country of origin is not
        // checked and goes straight into the parentheses.
        return dnd.getModelName() != null ?
                String.format("%s (%s)", dnd.getModelName(), dnd.getCountryOrigin()) : "";
    }

    public String getWarranty() {
        String str = "";
        if (dnd.getWarrantyInfo() != null) {
            str = dnd.getWarrantyInfo();
        }
        return str;
    }

    public String getGenericName() {
        String str = "";
        // There are three cases: generic name and strength together give "generic, strength",
        // strength alone gives just the strength, and a missing strength gives an empty string
        // even when a generic name is set.
        if (dnd.getGenericName() != null && dnd.getStrength() != null) {
            str = String.format("%s, %s", dnd.getGenericName(), dnd.getStrength());
        } else if (dnd.getGenericName() == null && dnd.getStrength() != null) {
            str = dnd.getStrength();
        }
        return str;
    }

    public String getPrice() {
        // The price is rounded to whole taka, for example 12.5 becomes 13, and a delivery fee
        // text, when present, is appended in parentheses.
        return dnd.getDeliveryFee() != null ?
                String.format("মূল্য: %d টাকা (%s)", Math.round(dnd.getPrice()), dnd.getDeliveryFee()) :
                String.format("মূল্য: %d টাকা", Math.round(dnd.getPrice()));
    }

    public String getUseMethod() {
        return dnd.getUseMethod();
    }

    public String getDiscount() {
        String str = "";
        if (dnd.getDiscountPercentage() != null) {
            str = dnd.getDiscountPercentage();
        }
        return str;
    }

    public String getPictureLink() {
        String link = null;
        // Returns null rather than an empty string when there are no pictures; otherwise it joins
        // the base path, the drug attachments folder and the first name.
        if (dnd.getPictures().size() > 0) {
            link = String.format("%s%s%s", "https://www.health-portal.example/ad", "/drug/attachments/",
                    dnd.getPictures().get(0));
        }
        return link;
    }
}
