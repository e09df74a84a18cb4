/*
 * Packing-list states with spaced codes 0, 10, 20, 30 and 99, each paired with an Android string
 * resource. fromInt resolves a stored code through a static map, and getKeyByValue searches a
 * caller-supplied map for the state whose value equals a given string.
 */
package nov.tuboscope.truasset.models.enums.packinglist;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import nov.tuboscope.truasset.R;

public enum PLStatus {
    CREATED(0, R.string.packing_list_status_created),
    IN_PROGRESS(10, R.string.packing_list_status_in_progress),
    SENT(20, R.string.packing_list_status_sent),
    RECEIVED(30, R.string.packing_list_status_received),
    DELETED(99, R.string.packing_list_status_deleted);

    private final int value;
    private final int stringResId;

    PLStatus(int value, int stringResId) {
        this.value = value;
        this.stringResId = stringResId;
    }

    public int getKey() {
        return value;
    }

    public int getStringResId() {
        return stringResId;
    }

    private static final Map<Integer, PLStatus> intToTypeMap = new HashMap<>();

    static {
        for (PLStatus type : PLStatus.values()) {
            intToTypeMap.put(type.value, type);
        }
    }

    /**
     * Only the five listed codes resolve; an in-between code such as 15 throws a RuntimeException
     * instead of returning a default.
     */
    public static PLStatus fromInt(int i) {
        PLStatus type = intToTypeMap.get(i);
        if (type == null) {
            throw new RuntimeException("Error! convert to type PLType");
        }
        return type;
    }

    /**
     * Returns the first matching entry in HashMap iteration order, or null when none matches;
     * Objects.equals lets a null value match a null entry.
     */
    public static PLStatus getKeyByValue(HashMap<PLStatus, String> map, String value) {
        for (Map.Entry<PLStatus, String> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
