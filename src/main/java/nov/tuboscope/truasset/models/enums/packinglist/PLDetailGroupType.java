/*
 * Groups packing-list detail rows as REGULAR, TO_BE_REMOVED or TO_BE_MOVED, keyed 0 to 2. fromInt
 * takes a boxed Integer so that an absent value can be handled separately.
 */
package nov.tuboscope.truasset.models.enums.packinglist;

import java.util.HashMap;
import java.util.Map;

public enum PLDetailGroupType {
    REGULAR(0),
    TO_BE_REMOVED(1),
    TO_BE_MOVED(2);

    private int key;

    PLDetailGroupType(int key) {
        this.key = key;
    }

    private static final Map<Integer, PLDetailGroupType> intToTypeMap = new HashMap<>();

    static {
        for (PLDetailGroupType type : PLDetailGroupType.values()) {
            intToTypeMap.put(type.key, type);
        }
    }

    /**
     * A null key gives REGULAR, but a present unknown key such as 3 throws a RuntimeException.
     */
    public static PLDetailGroupType fromInt(Integer i) {
        if (i == null) {
            return PLDetailGroupType.REGULAR;
        }
        PLDetailGroupType type = intToTypeMap.get(i);
        if (type == null) {
            throw new RuntimeException("Error! convert to type PLDetailGroupType");
        }
        return type;
    }

    public int getKey() {
        return key;
    }
}
