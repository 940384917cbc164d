/*
 * Holds one entry's values with no constructor logic and no setters, so the fields get values only
 * through reflection-based deserialization, and each getter returns its field unchanged.
 */
package bd.com.axon.amardoctor.model;

/**
 * One health record entry (blood pressure, sugar, weight, period or baby weight), filled by Gson.
 * Getter-only; a field the record type does not use reads null or 0.
 */
public class UserData {
    /**
     * With Gson's default field naming, each field is filled from the JSON key of the same name,
     * so renaming a field here stops it from being filled unless a serialized name is added.
     */
    private long entryId;
    private int lowerValue;
    private int higherValue;
    private float sugerLevel;
    private String measureTime;
    private String measureDate;
    private int ageMonth;
    private float weightKg;
    private String periodStart;
    private String periodNext;
    private String dangerPeriod;
    private int periodCycle;
    private String comment;

    public long getEntryId() {
        return entryId;
    }

    public int getLowerValue() {
        return lowerValue;
    }

    public int getHigherValue() {
        return higherValue;
    }

    public float getSugerLevel() {
        return sugerLevel;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public String getMeasureDate() {
        return measureDate;
    }

    public int getAgeMonth() {
        return ageMonth;
    }

    public float getWeightKg() {
        return weightKg;
    }

    public String getPeriodStart() {
        return periodStart;
    }

    public String getPeriodNext() {
        return periodNext;
    }

    public String getDangerPeriod() {
        return dangerPeriod;
    }

    public int getPeriodCycle() {
        return periodCycle;
    }

    public String getComment() {
        return comment;
    }
}
