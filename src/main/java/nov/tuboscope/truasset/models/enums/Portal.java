/*
 * Maps a portal integer key to one of three portals, each paired with an Android string resource
 * for its label. fromInt looks keys up in a table filled once from values(), and unknown keys fall
 * back to Internal.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

public enum Portal {
    Internal(0, R.string.tuboscope_internal),
    Customers(12, R.string.customers),
    External(13, R.string.workshop_external);

    int key;
    int resStr;

    Portal(int key, int resStr) {
        this.key = key;
        this.resStr = resStr;
    }

    public int getKey() {
        return key;
    }

    public int getResStr() {
        return resStr;
    }

    private static final Map<Integer, Portal> intToTypeMap = new HashMap<>();

    static {
        for (Portal type : Portal.values()) {
            intToTypeMap.put(type.key, type);
        }
    }

    /**
     * For example, fromInt(12) gives Customers, while fromInt(5) has no entry and gives Internal.
     */
    public static Portal fromInt(int i) {
        Portal type = intToTypeMap.get(i);
        if (type == null){
            return Internal;
        }
        return type;
    }
}
