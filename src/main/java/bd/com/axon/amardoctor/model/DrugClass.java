package bd.com.axon.amardoctor.model;

/**
 * One drug row as read by DrugDBHelper. category is accepted but not stored; no caller reads it.
 * For a generic-list row, id holds the generic's id. The table gives no strength or pack size, so
 * those read null and the views show their fallback.
 */
public class DrugClass {
    private final String brandName;
    private final String company;
    private final String price;
    private final String form;
    private final String genericId;
    private final String genericName;
    private final String id;
    private String strength;
    private String packSize;

    public DrugClass(String brandName, String category, String company, String price, String form,
                     String genericId, String genericName, String id) {
        this.brandName = brandName;
        this.company = company;
        this.price = price;
        this.form = form;
        this.genericId = genericId;
        this.genericName = genericName;
        this.id = id;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCompany() {
        return company;
    }

    public String getPrice() {
        return price;
    }

    public String getForm() {
        return form;
    }

    public String getGenericId() {
        return genericId;
    }

    public String getGenericName() {
        return genericName;
    }

    public String getId() {
        return id;
    }

    public String getStrength() {
        return strength;
    }

    public String getPackSize() {
        return packSize;
    }
}
