/*
 * Converts lengths for display, using the app's measurement preference: for "Imperial" millimetres
 * become inches and metres become feet, and any other setting returns the value unchanged.
 */
package nov.tuboscope.truasset.utils;

import java.text.DecimalFormat;

import nov.tuboscope.truasset.app.TruApp;

public class MeasurementsUtil {
    private static DecimalFormat decimalFormat = new DecimalFormat("##.###");

    /**
     * With Imperial, 50.8 becomes 2.0.
     */
    public static double MmBySettings(double value) {
        return Double.valueOf((TruApp.getPreferences().getMeasurement().equals("Imperial")) ? value / 25.4 : value);
    }

    /**
     * The "##.###" pattern keeps at most three decimals and drops trailing zeros, so 2.0 gives
     * "2".
     */
    public static String MmBySettingsFormatted(double value) {
        return decimalFormat.format(MmBySettings(value));
    }

    public static double MeterBySettings(double value) {
        return Double.valueOf((value * computeCoef()));
    }

    public static String MeterBySettingsFormatted(double value) {
        return decimalFormat.format(MeterBySettings(value));
    }

    /**
     * With Imperial, 10 m times 3.280839895 gives about 32.808.
     */
    public static double computeCoef() {
        return (TruApp.getPreferences().getMeasurement().equals("Imperial")) ? 3.280839895 : 1;
    }
}
