package bd.com.axon.amardoctor.utils;

/**
 * BMI bands: below 18.5, 18.5 to below 25, 25 to below 30, and 30 or more.
 */
public enum BmiState {
    Underweight,
    Regular,
    Overweight,
    DangerouslyOverweight
}
