/*
 * Immutable pair of a computed BMI number and the band it falls in, as returned by
 * BmiCalculator.calculate.
 */
package bd.com.axon.amardoctor.utils;

public class BmiResult {
    private final double bmiValue;
    private final BmiState state;

    public BmiResult(double bmiValue, BmiState state) {
        this.bmiValue = bmiValue;
        this.state = state;
    }

    public double getBmiValue() {
        return bmiValue;
    }

    public BmiState getState() {
        return state;
    }
}
