/*
 * Holds one review: reviewer name, int rating, reason and detail text. With only getters, every
 * value comes from outside this class.
 */
package bd.com.axon.amardoctor.model;

public class Review {

    private long reviewId;
    private long userId;
    private long customerId;
    private String userName;
    private int rating;
    private String reason;
    private String detail;

    public String getReason() {
        return reason;
    }

    public String getDetail() {
        return detail;
    }

    public String getUserName()
    {
        return userName;
    }

    public int getRating()
    {
        return rating;
    }
}
