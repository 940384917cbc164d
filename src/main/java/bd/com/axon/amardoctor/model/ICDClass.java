package bd.com.axon.amardoctor.model;

/**
 * One ICD code and its description, as read by IcdDBHelper.
 */
public class ICDClass {
    private final String code;
    private final String codeName;

    public ICDClass(String code, String codeName) {
        this.code = code;
        this.codeName = codeName;
    }

    public String getCode() {
        return code;
    }

    public String getCodeName() {
        return codeName;
    }
}
