/*
 * Holds one weight band for a baby's age: a start and an end weight in kg as text, plus a status
 * label; the stored age has no getter.
 */
package bd.com.axon.amardoctor.model;

public class BabyNewWeight {

    private String babyAge;
    private String kg_start;
    private String kg_end;
    private String status;

    public BabyNewWeight(String age, String kg_start, String kg_end, String status) {
        this.babyAge=age;
        this.kg_start=kg_start;
        this.kg_end=kg_end;
        this.status=status;
    }

    public String getKg_start() {
        return kg_start;
    }

    public String getKg_end() {
        return kg_end;
    }

    public String getStatus() {
        return status;
    }
}
