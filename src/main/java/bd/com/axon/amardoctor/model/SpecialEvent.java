package bd.com.axon.amardoctor.model;

import java.io.Serializable;

/**
 * Getter-only holder, filled by Gson. Serializable because Laboratory holds it.
 */
public class SpecialEvent implements Serializable {
    private String event;
    private String detail;

    public String getEvent() {
        return event;
    }

    public String getDetail() {
        return detail;
    }
}
