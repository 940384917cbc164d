/*
 * Serializable holder for one medicine or device listing, with getters only, so its values come
 * from outside this class. It carries names, strength, pack size, price, fees, discount, device
 * details and pictures.
 */
package bd.com.axon.amardoctor.model;

import java.io.Serializable;
import java.util.List;

public class DrugNDevice implements Serializable {
    private long id;
    private String genericName;
    private String brandName;
    private String strength;
    private int type;
    private String packSize;
    /**
     * price is a float while deliveryFee and discountPercentage are strings, so arithmetic that
     * combines them needs parsing first.
     */
    private float price;
    private String deliveryFee;
    private String description;
    private List<String> pictures;
    private String modelName;
    private String countryOrigin;
    private String warrantyInfo;
    private String discountPercentage;
    private String useMethod;

    public String getUseMethod() {
        return useMethod;
    }

    public String getModelName() {
        return modelName;
    }

    public String getCountryOrigin() {
        return countryOrigin;
    }

    public String getWarrantyInfo() {
        return warrantyInfo;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public String getGenericName() {
        return genericName;
    }

    public String getPackSize() {
        return packSize;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public float getPrice() {
        return price;
    }

    public String getStrength() {
        return strength;
    }

    public String getDescription()
{
        return description;
    }

    public String getDeliveryFee()
{
        return deliveryFee;
    }
}
