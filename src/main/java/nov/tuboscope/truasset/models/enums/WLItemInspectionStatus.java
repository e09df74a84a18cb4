/*
 * Inspection states keyed 0 to 2, from NOT_INSPECTED through INSPECTION_IN_PROGRESS to
 * INSPECTED_OK. fromInt resolves a stored key through a static map.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum WLItemInspectionStatus {
    NOT_INSPECTED(0),
    INSPECTION_IN_PROGRESS(1),
    INSPECTED_OK(2);

    int key;

    WLItemInspectionStatus(int key) {
        this.key = key;
    }

    private static final Map<Integer, WLItemInspectionStatus> intToTypeMap = new HashMap<>();

    static {
        for (WLItemInspectionStatus type : WLItemInspectionStatus.values()) {
            intToTypeMap.put(type.key, type);
        }
    }

    /**
     * Unknown keys, such as 3, are treated as NOT_INSPECTED.
     */
    public static WLItemInspectionStatus fromInt(int i) {
        WLItemInspectionStatus type = intToTypeMap.get(i);
        if (type == null) {
            return WLItemInspectionStatus.NOT_INSPECTED;
        }
        return type;
    }

    public int getKey() {
        return key;
    }
}
