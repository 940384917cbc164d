/*
 * Holds one blood request: blood group, hospital, thana, required date, message, sender, transport
 * and donor details, plus an int id and status. It has only getters and the default constructor,
 * so each field stays null or zero unless filled from outside, and the dates and the registration
 * id are kept as plain text.
 */
package bd.com.axon.amardoctor.model;

public class BloodData {

    private int id;
    private String reg_id;
    private String blood;
    private String hospital;
    private String thana;
    private String required_date;
    private String message;
    private String sender;
    private String day_app;
    private String transport;
    private String donor;
    private String donor_name;
    private int status;

    public int getStatus() {
        return status;
    }

    public String getThana() {
        return thana;
    }

    public int getId() {
        return id;
    }

    public String getBlood() {
        return blood;
    }

    public String getHospital() {
        return hospital;
    }

    public String getRequired_date() {
        return required_date;
    }

    public String getMessage() {
        return message;
    }

    public String getSender() {
        return sender;
    }

    public String getReg_id() {
        return reg_id;
    }

    public String getTransport() {
        return transport;
    }

    public String getDay_app() {
        return day_app;
    }

    public String getDonor() {
        return donor;
    }

    public String getDonor_name() {
        return donor_name;
    }
}
