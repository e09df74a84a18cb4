/*
 * A length in inches, held as a whole part plus a fraction, with a flag for whether a value is
 * present. It can be built from its parts or from millimetres rounded to a chosen fraction. It
 * prints as, for example, 5 3/8", and it orders by its decimal value.
 */
package nov.tuboscope.truasset.models;

import java.io.Serializable;

public class Inch implements Comparable<Inch>, Serializable {
    int    WholePart;
    int    Numerator;
    int    Denominator;
    boolean HasValue;
    public Inch()
    {
    }
    public String toString()
    {
        // A zero numerator prints only the whole part, for example 5".
        if(Numerator ==0){
            return String.valueOf(WholePart)+"\"";
        }
        return WholePart+" "+Numerator+"/"+Denominator+"\"";
    }
    public Inch(int wholePart, int numerator, int denominator, boolean hasValue)
    {
        WholePart = wholePart;
        Numerator = numerator;
        Denominator = denominator;
        HasValue = hasValue;
    }

    // Converts millimetres to whole inches plus a fraction rounded to the given denominator.
    public Inch(double mm, int denominator){ 
    	
    	this.Denominator = denominator;
    	
    	// 25.4 mm make one inch. For example, 139.7 mm with denominator 8 gives 5.5 inches:
    	// WholePart 5, remainder 0.5, and 0.5 × 8 = 4, so 5 4/8". The fraction is not reduced, and
    	// this constructor leaves HasValue false.
    	double totalInch = mm / 25.4;
    	// The cast truncates toward zero, leaving the fractional part in d1.
    	WholePart = (short)totalInch;
    	double d1  = totalInch - WholePart;
    	double d2 = d1 * denominator;
    	Numerator = (byte)Math.round(d2);
    	
    	// Rounding can reach a full inch. For example, 4.97 inches with denominator 8 gives 7.76,
    	// which rounds to 8, so the value carries to 5 and 0/8.
    	if(Numerator == Denominator){
    		WholePart++;
    		Numerator = 0;
    	}
    }

    public int getWholePart() {
        return WholePart;
    }

    public void setWholePart(int wholePart) {
        WholePart = wholePart;
    }

    public int getNumerator() {
        return Numerator;
    }

    public void setNumerator(int numerator) {
        Numerator = numerator;
    }

    public int getDenominator() {
        return Denominator;
    }

    public void setDenominator(int denominator) {
        Denominator = denominator;
    }

    public boolean hasValue() {
        return HasValue;
    }

    public void setHasValue(boolean hasValue) {
        HasValue = hasValue;
    }

    private double toDecimal(Inch inch)
    {
        double result = (double)inch.getWholePart();
        // A zero denominator counts the fraction as 0 instead of dividing by zero.
        if (inch.getDenominator() != 0) {
            double t = (double)inch.getNumerator() / (double)inch.getDenominator();
            result += t;
        }
        return result;
    }

    @Override
    public int compareTo(Inch other)
    {
        // Compares decimal values, so 5 4/8 and 5 1/2 compare as equal even though their fields
        // differ.
        double value = toDecimal(this), otherValue = toDecimal(other);
        if (value > otherValue)
            return 1;
        else if (value < otherValue)
            return -1;
        else
            return 0;
    }
}
