/*
 * Enumerates measurement units keyed by their text label, so a stored unit string can be turned
 * back into a constant. Labels are matched case-sensitively: "Inch" matches, but "inch" gives
 * None.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public enum Metrics {
	M("m"),
	Feet("feet"),
    MM("mm"),
    CM("cm"),
    Inch("Inch"),
	None("");

	private static final Map<String, Metrics> strToMetrics = new HashMap<>();

	private final String name;

	Metrics(String name) {
        this.name = name;
	}

	static {
        for (Metrics m : Metrics.values()) {
			strToMetrics.put(m.name, m);
        }
	}

	/**
	 * Null or a label that is not listed, such as "km", returns None.
	 */
	public static Metrics fromStr(String key) {
        if (key == null) {
            return Metrics.None;
        }

        Metrics m = strToMetrics.get(key);

		if (m == null) {
			return Metrics.None;
        }
		
		return m;
	}
	
	/**
	 * Compares case-sensitively and returns false for null, because String.equals does.
	 */
	public boolean equalsName(String otherName) {
		return this.name.equals(otherName);
	}
	
	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * Does a reverse lookup in a map supplied by the caller by scanning each entry. It returns the
	 * first key whose value equals the argument, or null if none matches. With duplicate values,
	 * which key is returned depends on HashMap iteration order, and Objects.equals lets value be
	 * null.
	 */
	public static Metrics getKeyByValue(HashMap<Metrics, String> map, String value) {
        for (Map.Entry<Metrics, String> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
	            return entry.getKey();
	        }
	    }
	    return null;
	}
}
