/*
 * Presents a Review for display: the user name is capitalised word by word, the reason and detail
 * pass through, and the rating becomes text.
 */
package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.Review;

import org.apache.commons.lang3.text.WordUtils;

public class ReviewViewModel {

    final Review review;

    public ReviewViewModel(Review review) {
        this.review = review;
    }

    public String getName() {
        return WordUtils.capitalize(review.getUserName());
    }

    public String getReason() {
        return review.getReason();
    }

    public String getDetail() {
        return review.getDetail();
    }

    /**
     * %d needs getRating to return an integer type.
     */
    public String getRating() {
        return String.format("%d", review.getRating());
    }

}
