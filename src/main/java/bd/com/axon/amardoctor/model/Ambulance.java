package bd.com.axon.amardoctor.model;

public class Ambulance {

    private String area;
    private String name;
    private String fuelType;
    private String phone;
    private String fare;

    /**
     * id and rentalType are accepted but not stored. Only name, fuel type, area, fare and phone are
     * kept.
     */
    public Ambulance(int id, String name, String fuelType, String area, String rentalType, String fare, String phone) {
        this.name = name;
        this.fare = fare;
        this.area = area;
        this.fuelType=fuelType;
        this.phone=phone;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getFare() {
        return fare;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getArea() {
        return area;
    }
}
