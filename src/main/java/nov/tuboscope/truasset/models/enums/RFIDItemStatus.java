/*
 * Item status codes 0 to 4, each with a display name. fromInt turns a stored code into a constant
 * through a lookup map and treats any unknown code as NONE.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum RFIDItemStatus {
    NONE(0),
    OK(1),
    SCRAP(2),
    InNeedForWorkshopRepair (3),
    InNeedForMaintenance(4);
    /**
     * toString picks display names by ordinal, so this array must hold one entry per constant in
     * declaration order; a constant added without a name would throw
     * ArrayIndexOutOfBoundsException in toString.
     */
    String[] names =  {"NA", "OK", "Scrap", "InNeedForWorkshopRepair", "InNeedForMaintenance"};
    private final int value;
    RFIDItemStatus(int value) {
        this.value = value;
    }

    public int getKey() {
        return value;
    }

    public String toString() {
        return names[this.ordinal()];
    }

    private static final Map<Integer, RFIDItemStatus> intToTypeMap = new HashMap<>();

    static {
        for (RFIDItemStatus type : RFIDItemStatus.values()) {
            intToTypeMap.put(type.value, type);
        }
    }

    public static RFIDItemStatus fromInt(int i) {
        RFIDItemStatus type = intToTypeMap.get(i);
        if (type == null)
            return RFIDItemStatus.NONE;
        return type;
    }
}
