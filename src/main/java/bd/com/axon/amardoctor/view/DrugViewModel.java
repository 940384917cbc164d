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
        String str = null;
        if (dnd.getBrandName() != null) {
            str = dnd.getBrandName();
        }
        return str;
    }

    public String getGenericName() {
        String str = null;
        if (dnd.getGenericName() != null) {
            str = dnd.getGenericName();
        }
        return str;
    }

    public String getCompany() {
        String str = null;
        if (dnd.getCompany() != null) {
            str = dnd.getCompany();
        }
        return str;
    }

    public String getForm() {
        String str = null;
        if (dnd.getForm() != null) {
            str = dnd.getForm();
        }
        return str;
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
        String str = null;
        if (dnd.getStrength() != null) {
            str = dnd.getStrength();
        }
        return str;
    }

    public String getPrice() {
        return dnd.getPrice() != null ?
                String.format("Unit price: %s taka", dnd.getPrice()) : String.format("Unit price: not available");
    }
}
