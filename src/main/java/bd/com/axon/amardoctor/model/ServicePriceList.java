package bd.com.axon.amardoctor.model;

import java.io.Serializable;

/**
 * Getter-only holder, filled by Gson. Serializable because Laboratory holds it. cost is a
 * comma-separated list that callers split; totalCost reads 0 when unset.
 */
public class ServicePriceList implements Serializable {
    private String cost;
    private float totalCost;

    public String getCost() {
        return cost;
    }

    public float getTotalCost() {
        return totalCost;
    }
}
