/*
 * Reader kinds keyed by integer, with NONE at -1. fromInt resolves a stored value through a map
 * built from values().
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum RFIDReaderType {
    NONE(-1),
    BT_READER(0),
    INTERNAL_READER(1);

    private final int value;

    RFIDReaderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static final Map<Integer, RFIDReaderType> readerTypeMap = new HashMap<>();

    static {
        for (RFIDReaderType type : RFIDReaderType.values()) {
            readerTypeMap.put(type.value, type);
        }
    }

    /**
     * Unknown values fall back to BT_READER, not NONE: fromInt(7) gives BT_READER, and only -1
     * gives NONE.
     */
    public static RFIDReaderType fromInt(int i) {
        RFIDReaderType type = readerTypeMap.get(i);
        if (type == null) {
            return RFIDReaderType.BT_READER;
        }
        return type;
    }
}
