/*
 * Wraps a Laboratory for display, with a Context used for the test-name resources. The constructor
 * rejects negative rating counts, ratings and total cost, which needs getServicePrice to be
 * non-null. getFee is the main cost text: it prefers the per-test list from getTests, then the
 * total cost, then a no-data text, while the two total-fee getters use only the total.
 */
package bd.com.axon.amardoctor.view;

import android.content.Context;

import bd.com.axon.amardoctor.model.Laboratory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import sr.appointment.R;

public class LaboratoryViewModel {
    private final Laboratory lab;
    private final Context context;

    public LaboratoryViewModel(Laboratory lab, Context context) {
        this.lab = lab;
        this.context = context;
        this.checkBoundary(this.lab);
    }

    /**
     * Stops at the first negative value and reports only that one; zero passes.
     */
    private void checkBoundary(Laboratory lab) {
        if (lab.getUsersRated() < 0) {
            throw new IllegalArgumentException("User number must be positive");
        } else if (lab.getAverageRating() < 0) {
            throw new IllegalArgumentException("Rating must be positive");
        } else if (lab.getServicePrice().getTotalCost() < 0) {
            throw new IllegalArgumentException("Cost must be positive");
        }
    }

    public String getName() {
        return WordUtils.capitalize(lab.getName());
    }

    /**
     * getAddress shows street2, while getForeignAddress shows street.
     */
    public String getAddress() {
        return lab.getAddress().getStreet2();
    }

    public String getForeignAddress() {
        return lab.getAddress().getStreet();
    }

    /**
     * A null special event gives an empty string; otherwise whatever getEvent returns is passed
     * through.
     */
    public String getEvent() {
        String str = "";
        if (lab.getSpecialEvent() != null) {
            str = lab.getSpecialEvent().getEvent();
        }
        return str;
    }

    public String getDiscountTest() {
        String str = "";
        if (lab.getDiscountTest() != null) {
            str = lab.getDiscountTest();
        }
        return str;
    }

    public String getDiscountOther() {
        String str = "";
        if (lab.getDiscountOther() != null) {
            str = lab.getDiscountOther();
        }
        return str;
    }

    // Each test's cost is read from the entry after its own position in the cost list.
    private String getTests() {
        String str = null;
        if (lab.getTests() != null && !lab.getTests().isEmpty()) {
            // Tests and costs are comma-separated and split without trimming, so a space after a
            // comma becomes part of the next name and will not match the resource list.
            String[] test = lab.getTests().split(",");
            String[] costs = lab.getServicePrice().getCost().split(",");
            List<String> strTest = new ArrayList<>();

            // Names are translated by position, so the two resource arrays must line up and every
            // test must appear in tests_bd_ori.
            String[] test_array = context.getResources().getStringArray(R.array.tests_bd_ori);
            String[] test_array_bd = context.getResources().getStringArray(R.array.tests_bd);
            int j = 0;
            for (String aTest : test) {
                int index = Arrays.asList(test_array).indexOf(aTest);

                String sub = test_array_bd[index];
                // Example: tests "a,b" with costs "x,10,20" give j = 1 then 2, so the entries are
                // a: 10 and b: 20. The cost list therefore needs at least one more entry than the
                // test list.
                strTest.add(String.format("%s: %s", sub, costs[++j]));
            }
            // List.toString wraps the entries in brackets with ", " between them, and dropping the
            // first and last character leaves "a: 10, b: 20".
            String data = strTest.toString();
            str = String.format("প্রাপ্ত টেস্ট: %s", data.substring(1, data.length() - 1));
        }
        return str;
    }

    public String getRating() {
        return String.format("রেটিং: %.1f/5 (%d জন)", lab.getAverageRating(), lab.getUsersRated());
    }

    public String getPictureLink() {
        String link = "";
        if (lab.getPictures().size() > 0) {
            link = lab.getPictures().get(0);
        }
        return link;
    }

    public String getFeature() {
        String str = "";
        if (lab.getFeature() != null) {
            str = lab.getFeature();
        }
        return str;
    }

    public String getTotalFee() {
        // The total is rounded, for example 1499.6 shows as 1500, and a zero total shows the
        // no-data text; the two total getters differ only in their label.
        return lab.getServicePrice().getTotalCost() > 0 ?
                String.format("মোট খরচ: %s টাকা", Math.round(lab.getServicePrice().getTotalCost())) : "খরচ: কোন তথ্য নেই";
    }

    public String getTotalFeeSpecial() {
        return lab.getServicePrice().getTotalCost() > 0 ?
                String.format("সর্বোচ্চ খরচ: %s টাকা", Math.round(lab.getServicePrice().getTotalCost()))
                : "খরচ: কোন তথ্য নেই";
    }

    public String getFee() {
        String str;
        // getTests is called twice here and rebuilds the list each time. It returns null only when
        // the tests string is null or empty.
        if (this.getTests() != null) {
            str = this.getTests();
        } else if (lab.getServicePrice().getTotalCost() > 0) {
            str = String.format("খরচ: %s টাকা", Math.round(lab.getServicePrice().getTotalCost()));
        } else {
            str = "খরচ: কোন তথ্য নেই";
        }
        return str;
    }
}
