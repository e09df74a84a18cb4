/*
 * Packing-list types keyed -1, 10, 20 and 30, each paired with an Android string resource. fromInt
 * converts a nullable stored key, and getKeyByValue maps a caller's string value back to its type.
 */
package nov.tuboscope.truasset.models.enums.packinglist;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import nov.tuboscope.truasset.R;

public enum PLType {
    ALL(-1, R.string.all),
    RIG(10, R.string.packing_list_type_rig),
    CUSTOMER(20, R.string.packing_list_type_customer),
    TRANSIT(30, R.string.packing_list_type_transit);


    private final int value;
    private final int stringResId;

    PLType(int value, int stringResId) {
        this.value = value;
        this.stringResId = stringResId;
    }

    public int getKey() {
        return value;
    }

    public int getStringResId() {
        return stringResId;
    }

    private static final Map<Integer, PLType> intToTypeMap = new HashMap<>();

    static {
        for (PLType type : PLType.values()) {
            intToTypeMap.put(type.value, type);
        }
    }

    /**
     * Both a null key and an unknown key such as 40 give ALL, so the result is never null.
     */
    public static PLType fromInt(Integer i) {
        if (i == null) {
            return PLType.ALL;
        }
        PLType type = intToTypeMap.get(i);
        if (type == null) {
            return ALL;
        }
        return type;
    }

    /**
     * Scans the entries linearly. With duplicate values, the winner depends on HashMap iteration
     * order, and no match returns null.
     */
    public static PLType getKeyByValue(HashMap<PLType, String> map, String value) {
        for (Map.Entry<PLType, String> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
