package bd.com.axon.amardoctor.model;

public class BabyWeight {

    private int empID;
    private String babyAge;
    private String babyGram;

    /**
     * empID and babyAge are stored as given. babyGram is kept as text, so callers must parse it.
     */
    public BabyWeight(int empID, String babyAge, String babyGram) {
        this.empID = empID;
        this.babyAge=babyAge;
        this.babyGram=babyGram;
    }

    public String getBabyAge() {
        return babyAge;
    }

    public String getBabyGram() {
        return babyGram;
    }
}
