package bd.com.axon.amardoctor.model;

import java.io.Serializable;

/**
 * Getter-only holder, filled by Gson. Serializable because Doctor, Laboratory and Person hold it.
 * mobilePhone may list several numbers separated by commas; callers split it.
 */
public class Address implements Serializable {
    private String street;
    private String street2;
    private String company;
    private String locality;
    private String city;
    private String mobilePhone;
    private double latitude;
    private double longitude;

    public String getStreet() {
        return street;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCompany() {
        return company;
    }

    public String getLocality() {
        return locality;
    }

    public String getCity() {
        return city;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
