/*
 * Serializable holder for one laboratory record: name, rating, ambulance and emergency service
 * values, rents, text fields for doctors, tests and operations, discounts, facility notes,
 * pictures, opening hours as a string-to-string map, and a nested special event, service price
 * list and address. Every field has a getter and a setter that read or assign it directly, with no
 * checks or copying. A Doctor holds one of these, so serializing a Doctor also writes its
 * Laboratory and everything nested in it.
 */
package bd.com.axon.amardoctor.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Laboratory implements Serializable {

    /**
     * Doctor keeps its own labId as well, and the two are set independently.
     */
    private long labId;

    private String name;

    /**
     * ints rather than booleans, so any number is stored as given.
     */
    private int ambulanceService;
    private int emergencyService;
    private float averageRating;
    private String feature;
    private int usersRated;
    /**
     * rent and corporateRent are whole numbers, so fractional amounts cannot be held.
     */
    private int rent;
    private int corporateRent;
    /**
     * Doctors, tests and operations are each a single string, not a list, and this class does no
     * splitting into items.
     */
    private String doctors;
    private String tests;
    private String operations;
    private List<String> pictures;
    /**
     * Both keys and values are text. setOpenHours stores the caller's map itself, so later changes
     * to that map change this object too.
     */
    private Map<String,String> openHours;
    private String specialServices;
    private SpecialEvent specialEvent;

    /**
     * Discounts are text, so a caller must parse them before using them as numbers.
     */
    private String discountTest;
    private String discountOperation;
    private String discountOther;

    private String facilityDr;
    private String facilityTest;
    private String facilityOperation;


    /**
     * Nested objects are null until their setters run.
     */
    private ServicePriceList servicePrice;
    private Address address;

    public String getDiscountOther() {
        return discountOther;
    }

    public void setDiscountOther(String discountOther) {
        this.discountOther = discountOther;
    }

    public String getDiscountOperation() {
        return discountOperation;
    }

    public void setDiscountOperation(String discountOperation) {
        this.discountOperation = discountOperation;
    }

    public String getDiscountTest() {
        return discountTest;
    }

    public void setDiscountTest(String discountTest) {
        this.discountTest = discountTest;
    }


    public long getLabId() {
        return labId;
    }

    public void setLabId(long labId) {
        this.labId = labId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmbulanceService() {
        return ambulanceService;
    }

    public void setAmbulanceService(int ambulanceService) {
        this.ambulanceService = ambulanceService;
    }

    public float getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(float averageRating) {
        this.averageRating = averageRating;
    }

    public int getEmergencyService() {
        return emergencyService;
    }

    public void setEmergencyService(int emergencyService) {
        this.emergencyService = emergencyService;
    }

    public String getFacilityDr() {
        return facilityDr;
    }

    public void setFacilityDr(String facilityDr) {
        this.facilityDr = facilityDr;
    }

    public String getFacilityOperation() {
        return facilityOperation;
    }

    public void setFacilityOperation(String facilityOperation) {
        this.facilityOperation = facilityOperation;
    }

    public String getFacilityTest() {
        return facilityTest;
    }

    public void setFacilityTest(String facilityTest) {
        this.facilityTest = facilityTest;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public int getUsersRated() {
        return usersRated;
    }

    public void setUsersRated(int usersRated) {
        this.usersRated = usersRated;
    }

    public int getRent() {
        return rent;
    }

    public void setRent(int rent) {
        this.rent = rent;
    }

    public int getCorporateRent() {
        return corporateRent;
    }

    public void setCorporateRent(int corporateRent) {
        this.corporateRent = corporateRent;
    }

    public String getDoctors() {
        return doctors;
    }

    public void setDoctors(String doctors) {
        this.doctors = doctors;
    }

    public String getTests() {
        return tests;
    }

    public void setTests(String tests) {
        this.tests = tests;
    }

    public String getOperations() {
        return operations;
    }

    public void setOperations(String operations) {
        this.operations = operations;
    }

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Keeps the given list by reference, like the other collection and object setters here.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public Map<String, String> getOpenHours() {
        return openHours;
    }

    public void setOpenHours(Map<String, String> openHours) {
        this.openHours = openHours;
    }

    public String getSpecialServices() {
        return specialServices;
    }

    public void setSpecialServices(String specialServices) {
        this.specialServices = specialServices;
    }

    public SpecialEvent getSpecialEvent() {
        return specialEvent;
    }

    public void setSpecialEvent(SpecialEvent specialEvent) {
        this.specialEvent = specialEvent;
    }

    public ServicePriceList getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(ServicePriceList servicePrice) {
        this.servicePrice = servicePrice;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
