/*
 * personId, like age, reads 0 when the reply omits it, so 0 cannot be told apart from a missing
 * id.
 */
package bd.com.axon.amardoctor.model;

/**
 * Getter-only holder, filled by Gson. age reads 0 when unset.
 */
public class Person {
    private long personId;
    private String firstName;
    private int age;
    private String gender;
    /**
     * This stays null when the reply has no address object, so callers must check it before
     * reading its fields.
     */
    private Address address;

    public long getPersonId() {
        return personId;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public Address getAddress() {
        return address;
    }
}
