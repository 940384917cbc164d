package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.DrugClass;

/**
 * Most getters pass null through to the caller. Only pack size and price fall back to a "not
 * available" label.
 */
public class DrugViewModel {
    private final DrugClass dnd;

    public DrugViewModel(DrugClass dnd) {
        this.dnd = dnd;
    }

    public String getBrandName() {
        return dnd.getBrandName();
    }

    public String getGenericName() {
        return dnd.getGenericName();
    }

    public String getCompany() {
        return dnd.getCompany();
    }

    public String getForm() {
        return dnd.getForm();
    }

    /**
     * The label is always present, so the caller never gets null from this getter or from
     * getPrice.
     */
    public String getPackSize() {
        return dnd.getPackSize() != null ?
                String.format("Pack size: %s", dnd.getPackSize()) : String.format("Pack size: not available");
    }

    public String getStrength() {
        return dnd.getStrength();
    }

    public String getPrice() {
        return dnd.getPrice() != null ?
                String.format("Unit price: %s taka", dnd.getPrice()) : String.format("Unit price: not available");
    }
}
