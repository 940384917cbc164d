/*
 * The field names match the reply's snake_case keys, because Gson maps fields by name when no
 * annotations are used; the getters keep the underscores. Here age is a String, while Person.age
 * is an int.
 */
package bd.com.axon.amardoctor.model;

/**
 * One question or reply of a chat thread, filled by Gson. Getter-only; status 0 means the thread
 * is open.
 */
public class Questions {
    private int id;
    /**
     * This reads 0 when the reply omits it, so a question without a status counts as open.
     */
    private int status;
    private String gender;
    private String age;
    private String marital_status;
    private String profession;
    private String problem_duration;
    private String message;
    private String reply;
    private String commenter;
    /**
     * This is null when the reply has no photo, and the same holds for every String field here.
     */
    private String photo1;
    private String day_app;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public String getProfession() {
        return profession;
    }

    public String getProblem_duration() {
        return problem_duration;
    }

    public String getMessage() {
        return message;
    }

    public String getReply() {
        return reply;
    }

    public String getCommenter() {
        return commenter;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getDay_app() {
        return day_app;
    }
}
