package bd.com.axon.amardoctor.utils;

public class BmiCalculator {

    /**
     * BMI is weight in kilograms over height in metres squared; feet and inch make the height
     * (one inch is 0.0254 m). Example: 70 kg at 5 ft 9 in (1.7526 m) gives 22.79, Regular.
     */
    public static BmiResult calculate(double weightKg, Double feet, Double inch) {
        double metres = (feet * 12 + inch) * 0.0254;
        double bmi = weightKg / (metres * metres);
        BmiState state;
        if (bmi < 18.5) {
            state = BmiState.Underweight;
        } else if (bmi < 25) {
            state = BmiState.Regular;
        } else if (bmi < 30) {
            state = BmiState.Overweight;
        } else {
            state = BmiState.DangerouslyOverweight;
        }
        return new BmiResult(bmi, state);
    }
}
