/*
 * Formats lengths as two-decimal strings followed by a unit label, using fixed metric/imperial
 * factors. ConvertToMeasur depends on the stored measurement preference.
 * ConvertFromMetricFormatted converts to whatever target unit it is given.
 */
package nov.tuboscope.truasset.db.repo;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.Metrics;

public class MeasurementsHelper {

    /**
     * Converts only when the preference equals "imperial" ignoring case and the pair is M to None.
     * For example, 2.0 M gives 6.56 with the Feet label. Every other case prints the value
     * unchanged with fromMeasur's label. String.format uses the default locale, so the decimal
     * separator can vary.
     */
    public static String ConvertToMeasur(double value,Metrics fromMeasur , Metrics toMeasur){
        String unitsSys = TruApp.getPreferences().getMeasurement();
        if(unitsSys.toLowerCase().equals("imperial")){
            if(fromMeasur == Metrics.M && toMeasur == Metrics.None){
                value = MtoFeet(value);
                fromMeasur = Metrics.Feet;
            }
        }
        return String.format("%.2f %s", value, fromMeasur.toString());
    }
    /**
     * Supported pairs are M or CM to Feet and MM to Inch; other pairs keep the number unchanged
     * but still carry toMeasur's label. For example, 150 CM to Feet gives "4.92" plus the Feet
     * label.
     */
    public static String ConvertFromMetricFormatted(double value,Metrics fromMeasur , Metrics toMeasur){
        double newValue = value;
        if(toMeasur == Metrics.Feet) {
            if (fromMeasur == Metrics.M) {
                newValue = MtoFeet(value);
            }
            if (fromMeasur == Metrics.CM) {
                newValue = CMtoFeet(value);
            }
        }
        if(toMeasur == Metrics.Inch && fromMeasur == Metrics.MM) {
            newValue = mmToInchDec(value);
        }
        return String.format("%.2f %s", newValue, toMeasur.toString());
    }

	public static double mmToInchDec(double mm) {
		return mm * 0.03937007874015748;
	}

    public static double MtoFeet(double meters) {
		double feet = meters * 3.280839895;
		return feet;
	}

    public static double FeetToM(float feet) {
        double meters = feet / 3.280839895;
        return meters;
    }

    public static double InchDecToMM(double inches){
        return inches * 25.4;
    }

    public static double CMtoFeet(double cm) {
        return cm * 0.03280839895;
    }

    public static double FeetToCM(double feet) {
        return feet / 0.03280839895;
    }

}
