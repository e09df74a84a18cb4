/*
 * Lists the filters for the inspect mode, keyed 0 to 4, with a map for reverse lookup.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum InspectModeFilter {

    ALL(0),
    PIN(1),
    BOX(2),
    CLASS(3),
    LENGTH(4);

    private static final Map<Integer, InspectModeFilter> intToTypeMap = new HashMap<>();

    int key;

    InspectModeFilter(int key) {
        this.key = key;
    }

    static {
        for (InspectModeFilter imf : InspectModeFilter.values()) {
            intToTypeMap.put(imf.key, imf);
        }
    }

    /**
     * Returns null for any key outside 0 to 4, for example 5, so callers must handle null.
     */
    public static InspectModeFilter fromInt(int key) {
        return intToTypeMap.get(key);
    }

    public int getKey() {
        return key;
    }
}
