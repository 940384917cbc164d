package bd.com.axon.amardoctor.model;

public class BabyWeight {

    private int id;
    private String babyAge;
    private String babyGram;

    /**
     * id and babyAge are stored as given. babyGram is kept as text, so callers must parse it.
     */
    public BabyWeight(int id, String babyAge, String babyGram) {
        this.id = id;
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
