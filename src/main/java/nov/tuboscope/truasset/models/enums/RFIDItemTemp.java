/*
 * Marks an item as FIXED or TEMP by code 0 or 1. toString reads a name array by ordinal, and
 * fromInt resolves codes through a map filled in the static block.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum RFIDItemTemp {
    FIXED(0),
    TEMP(1);
    String[]names = {"FIXED", "TEMP"};
    private final int value;

    RFIDItemTemp(int value) {
        this.value = value;
    }

    public int getKey() {
        return value;
    }

    public String toString() {
        return names[this.ordinal()];
    }

    private static final Map<Integer, RFIDItemTemp> intToTypeMap = new HashMap<>();

    static {
        for (RFIDItemTemp type : RFIDItemTemp.values()) {
            intToTypeMap.put(type.value, type);
        }
    }

    /**
     * An unknown code such as 2 throws a RuntimeException rather than returning a default.
     */
    public static RFIDItemTemp fromInt(int i) {
        RFIDItemTemp type = intToTypeMap.get(i);
        if (type == null)
            throw new RuntimeException("Error! convert to type RFIDItemTemp");
        return type;
    }


}
