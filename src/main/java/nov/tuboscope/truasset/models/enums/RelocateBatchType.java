/*
 * Batch operation kinds RELOCATE, SPLIT and MERGE plus NONE, keyed 0 to 3. fromInt maps codes back
 * through a static map and returns NONE for any code it does not know.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum RelocateBatchType {
    NONE(0),
    RELOCATE(1),
    SPLIT(2),
    MERGE(3);

    /**
     * toString indexes this array by ordinal, so a new constant needs a matching name at the same
     * position.
     */
    String[] names =  {"NA", "RELOCATE", "SPLIT", "MERGE"};
    private final int value;
    RelocateBatchType(int value) {
        this.value = value;
    }

    public int getKey() {
        return value;
    }

    public String toString() {
        return names[this.ordinal()];
    }

    private static final Map<Integer, RelocateBatchType> intToTypeMap = new HashMap<>();

    static {
        for (RelocateBatchType type : RelocateBatchType.values()) {
            intToTypeMap.put(type.value, type);
        }
    }

    public static RelocateBatchType fromInt(int i) {
        RelocateBatchType type = intToTypeMap.get(i);
        if (type == null)
            return RelocateBatchType.NONE;
        return type;
    }
}
