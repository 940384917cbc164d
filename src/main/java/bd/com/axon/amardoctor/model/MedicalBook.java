package bd.com.axon.amardoctor.model;

/**
 * Getter-only holder, filled by Gson. link is the address the book is opened from.
 */
public class MedicalBook {
    private String name;
    private String writter;
    private String link;

    public String getName() {
        return name;
    }

    public String getWritter() {
        return writter;
    }

    public String getLink() {
        return link;
    }
}
