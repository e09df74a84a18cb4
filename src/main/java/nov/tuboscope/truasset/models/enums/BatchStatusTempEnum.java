/*
 * Enumerates batch statuses, each with a stored integer key and a human-readable label. A static
 * block fills a HashMap so fromInt can map a stored key back to a status.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum BatchStatusTempEnum {

    NA(0, "NA"),
    NEEDS_INSPECTION(1, "Needs Inspection"),
    FOR_REPAIR(2, "For Repair"),
    FOR_STORAGE(3, "For Storage"),
    OK(4, "OK"),
    SCRAP(5, "Scrap"),
    INSPECTION_COMPLETED(6, "Inspection Completed"),
    MACHINE_SHOP_REPAIR(7, "Machine Shop Repair"),
    HB_REPAIR(8, "HB Repair"),
    PIPE_READY_FOR_COLLECTION(9, "Pipe Ready For Collection"),
    ONLY_STORAGE_NO_INSPECTION(10, "Only Storage/No Inspection");

    private static final Map<Integer, BatchStatusTempEnum> intToTypeMap = new HashMap<>();

    int key;
    /**
     * The display label, which may contain spaces or a slash, as in "Only Storage/No Inspection".
     * It is not the same as name().
     */
    String name;

    BatchStatusTempEnum(int key, String name) {
        this.key = key;
        this.name = name;
    }

    static {
        for (BatchStatusTempEnum bste : BatchStatusTempEnum.values()) {
            intToTypeMap.put(bste.key, bste);
        }
    }

    /**
     * A key with no match, such as 11 or -1, falls back to NA, so NA also stands in for any value
     * this enum does not recognise.
     */
    public static BatchStatusTempEnum fromInt(int key) {
        BatchStatusTempEnum bste = intToTypeMap.get(key);
        if (bste == null) {
            bste = NA;
        }
        return bste;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
