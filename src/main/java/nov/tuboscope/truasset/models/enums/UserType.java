/*
 * User categories, each with a numeric value and a portal id; the portal ids 0, 12 and 13 equal
 * the keys used by Portal. fromInt maps a value back to its category.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum UserType {
    NONE(-1, 0),
    INTERNAL(1, 0),
    CUSTOMERS(2, 12),
    WORKSHOP(4, 13);

    private int value;
    private int portalId;

    UserType(int value, int portalId) {
        this.value = value;
        this.portalId = portalId;
    }

    private static final Map<Integer, UserType> intToTypeMap = new HashMap<>();

    static {
        for (UserType type : UserType.values()) {
            intToTypeMap.put(type.value, type);
        }
    }

    /**
     * The values are -1, 1, 2 and 4, so a value such as 3 has no entry and gives NONE.
     */
    public static UserType fromInt(int i) {
        UserType type = intToTypeMap.get(i);
        if (type == null) {
            return UserType.NONE;
        }
        return type;
    }

    public int getValue() {
        return value;
    }

    public int getPortalId() {
        return portalId;
    }
}
