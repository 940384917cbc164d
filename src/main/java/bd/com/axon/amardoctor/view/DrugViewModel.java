/*
 * Exposes a DrugClass's fields for display, passing most of them through unchanged. Only pack size
 * and unit price get English labels and a not-available text in place of null, so those two
 * getters never return null.
 */
package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.DrugClass;

public class DrugViewModel {
    private final DrugClass drug;

    public DrugViewModel(DrugClass drug) {
        this.drug = drug;
    }

    public String getBrandName() {
        return drug.getBrandName();
    }

    public String getGenericName() {
        return drug.getGenericName();
    }

    public String getCompany() {
        return drug.getCompany();
    }

    public String getForm() {
        return drug.getForm();
    }

    public String getPackSize() {
        return drug.getPackSize() != null ?
                String.format("Pack size: %s", drug.getPackSize()) : String.format("Pack size: not available");
    }

    public String getStrength() {
        return drug.getStrength();
    }

    public String getPrice() {
        // The price is inserted as it is, with no rounding or number formatting.
        return drug.getPrice() != null ?
                String.format("Unit price: %s taka", drug.getPrice()) : String.format("Unit price: not available");
    }
}
