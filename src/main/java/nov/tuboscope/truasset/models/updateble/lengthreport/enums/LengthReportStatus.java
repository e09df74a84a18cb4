/*
 * Enumerates the states of a length report, each pairing a stored integer key with an Android
 * string resource id for its label. A map built once at class load lets fromInt turn a stored key
 * back into its constant, while getKeyByValue searches a caller-supplied map of labels.
 */
package nov.tuboscope.truasset.models.updateble.lengthreport.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import nov.tuboscope.truasset.R;

public enum LengthReportStatus {
    CREATED(0, R.string.length_report_status_created),
    IN_PROGRESS(10, R.string.length_report_status_in_progress),
    COMPLETED(20, R.string.length_report_status_completed),
    SUBMITTED(30, R.string.length_report_status_submitted),
    DELETED(99, R.string.length_report_status_deleted);

    private static final Map<Integer, LengthReportStatus> intToStatusMap = new HashMap<>();

    static {
        for (LengthReportStatus lengthReportStatus : values()) {
            intToStatusMap.put(lengthReportStatus.key, lengthReportStatus);
        }
    }

    private final int key;
    private final int stringResId;

    LengthReportStatus(int key, int stringResId) {
        this.key = key;
        this.stringResId = stringResId;
    }

    public int getKey() {
        return key;
    }

    public int getStringResId() {
        return stringResId;
    }

    /**
     * Only the keys 0, 10, 20, 30 and 99 resolve; any other, such as 5, throws a RuntimeException
     * instead of returning null.
     */
    public static LengthReportStatus fromInt(int key) {
        LengthReportStatus type = intToStatusMap.get(key);
        if (type != null) {
            return type;
        }
        throw new RuntimeException("Error! convert to type PLType");
    }

    /**
     * Scans the given map entry by entry; returns null when no entry matches, and a null value
     * matches an entry whose value is null.
     */
    public static LengthReportStatus getKeyByValue(HashMap<LengthReportStatus, String> map, String value) {
        for (Map.Entry<LengthReportStatus, String> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
