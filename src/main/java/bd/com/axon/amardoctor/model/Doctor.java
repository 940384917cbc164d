/*
 * Serializable holder for one doctor's profile: names and credentials as text, rating and fees as
 * numbers, a weekly timetable with a start and an end string for each day from Saturday to Friday,
 * picture lists, and a nested Laboratory and Address. Each setter assigns its field directly and
 * each getter returns it, with no checks or copying, so the object shows whatever the last setter
 * calls supplied. Writing a Doctor with Java serialization also writes the Laboratory, Address and
 * lists it holds, which must be serializable themselves when non-null.
 */
package bd.com.axon.amardoctor.model;

import java.io.Serializable;
import java.util.List;

public class Doctor implements Serializable {

    /**
     * labId is separate from the nested laboratory object, and setting one does not change the
     * other.
     */
    private long doctorId;
    private long labId;
    /**
     * Each day's start and end are independent fields, so nothing keeps a day's pair consistent or
     * checks the text as a time.
     */
    private String satStart;
    private String satEnd;
    private String sunStart;
    private String sunEnd;
    private String monStart;
    private String monEnd;
    private String tuesStart;
    private String tuesEnd;
    private String wedStart;
    private String wedEnd;
    private String thurStart;
    private String thurEnd;
    private String friStart;
    private String friEnd;
    private String name;
    private String qualification;
    private String designation;
    private String profile;
    private String gender;
    /**
     * Stored as given; setAverageRating enforces no range.
     */
    private float  averageRating;

    /**
     * Fees and experience are whole numbers in int, so fractional amounts cannot be held.
     */
    private int    firstFee;
    private int    experience;
    private int    nextFee;
    private int    usersRated;
    private int    specialityValue;

    /**
     * An int rather than a boolean, so any number is stored as given.
     */
    private int    available;
    /**
     * Lists are kept by reference: setPictures stores the caller's own list, so later changes to
     * that list show through getPictures.
     */
    private List<String>  pictures;
    private List<String>  originalFiles;

    /**
     * Nested objects are also kept by reference and stay null until their setters run.
     */
    private Laboratory laboratory;
    private Address address;

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public void setLabId(long labId) {
        this.labId = labId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setAverageRating(float averageRating) {
        this.averageRating = averageRating;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setFirstFee(int firstFee) {
        this.firstFee = firstFee;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNextFee(int nextFee) {
        this.nextFee = nextFee;
    }

    public void setUsersRated(int usersRated) {
        this.usersRated = usersRated;
    }

    public void setSpecialityValue(int specialityValue) {
        this.specialityValue = specialityValue;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setLaboratory(Laboratory laboratory) {
        this.laboratory = laboratory;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setOriginalFiles(List<String> originalFiles) {
        this.originalFiles = originalFiles;
    }

    /**
     * Each of the fourteen day setters changes only one half of a day's pair; setting a start
     * leaves that day's end as it was.
     */
    public void setSatStart(String satStart) {
        this.satStart = satStart;
    }

    public void setSatEnd(String satEnd) {
        this.satEnd = satEnd;
    }

    public void setSunStart(String sunStart) {
        this.sunStart = sunStart;
    }

    public void setSunEnd(String sunEnd) {
        this.sunEnd = sunEnd;
    }

    public void setMonStart(String monStart) {
        this.monStart = monStart;
    }

    public void setMonEnd(String monEnd) {
        this.monEnd = monEnd;
    }

    public void setTuesStart(String tuesStart) {
        this.tuesStart = tuesStart;
    }

    public void setTuesEnd(String tuesEnd) {
        this.tuesEnd = tuesEnd;
    }

    public void setWedStart(String wedStart) {
        this.wedStart = wedStart;
    }

    public void setWedEnd(String wedEnd) {
        this.wedEnd = wedEnd;
    }

    public void setThurStart(String thurStart) {
        this.thurStart = thurStart;
    }

    public void setThurEnd(String thurEnd) {
        this.thurEnd = thurEnd;
    }

    public void setFriStart(String friStart) {
        this.friStart = friStart;
    }

    public void setFriEnd(String friEnd) {
        this.friEnd = friEnd;
    }

    /**
     * For a day whose setters never ran, both getters return null.
     */
    public String getSatStart() {
        return satStart;
    }

    public String getSatEnd() {
        return satEnd;
    }

    public String getSunStart() {
        return sunStart;
    }

    public String getSunEnd() {
        return sunEnd;
    }

    public String getMonStart() {
        return monStart;
    }

    public String getMonEnd() {
        return monEnd;
    }

    public String getTuesStart() {
        return tuesStart;
    }

    public String getTuesEnd() {
        return tuesEnd;
    }

    public String getWedStart() {
        return wedStart;
    }

    public String getWedEnd() {
        return wedEnd;
    }

    public String getThurStart() {
        return thurStart;
    }

    public String getThurEnd() {
        return thurEnd;
    }

    public String getFriStart() {
        return friStart;
    }

    public String getFriEnd() {
        return friEnd;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public String getName()
{
        return name;
    }

    public String getQualification()
{
        return qualification;
    }

    public String getDesignation()
{
        return designation;
    }

    public String getProfile()
{
        return profile;
    }

    public float getAverageRating()
{
        return averageRating;
    }

    public int getFirstFee()
{
        return firstFee;
    }

    public int getExperience()
{
        return experience;
    }

    public int getNextFee()
{
        return nextFee;
    }

    public int getUsersRated()
{
        return usersRated;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this Doctor.
     */
    public List<String> getPictures() {
        return pictures;
    }

    public int getAvailable() {
        return available;
    }

    public Laboratory getLaboratory() {
        return laboratory;
    }

    public Address getAddress() {
        return address;
    }
}
