package bd.com.axon.amardoctor.model;

/**
 * Reply to a code request, filled by Gson. password holds the verification code.
 */
public class Login {
    private String password;

    public String getPassword() {
        return password;
    }
}
