package bd.com.axon.amardoctor.adapter;

/**
 * One grid cell's data: a picture address and, for the blog detail cell, the hospital and rating
 * fields, which the blog screens fill with the title and the body.
 */
public class ListItem {
    private String url;
    private String hospital;
    private String rating;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
