/*
 * Enumerates worklist types, each with an integer value and a string resource id for its display
 * name. A static map keyed by value lets fromInt restore a type from a stored integer.
 */
package nov.tuboscope.truasset.models.enums.worklist;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

public enum WLType
{
    UNKNOWN(-1, R.string.worklist_type_unknown),
    REPAIR(0, R.string.worklist_type_repair),
    INSPECTION_SEQUENCE(1, R.string.worklist_type_inspection_sequence),
    PACKINGLIST(2, R.string.worklist_type_packinglist),
    RELOCATE(3, R.string.worklist_type_relocate),
    UNBUNDLE(4, R.string.worklist_type_unbundle),
    TALLY_SEQUENCE(5, R.string.worklist_type_tally_sequence),
    LENGTH_REPORT(6, R.string.worklist_type_length_report);

    private final int value;
    private final int strRes;

    private static final Map<Integer, WLType> intToTypeMap = new HashMap<>();
    static
    {
        for (WLType type : WLType.values())
        {
            intToTypeMap.put(type.value, type);
        }
    }

    WLType(int value, int strRes)
    {
        this.value = value;
        this.strRes = strRes;
    }

    public static WLType fromInt(int i)
    {
        // Returns null for any value without a constant, such as 7. Callers must handle null,
        // because UNKNOWN is returned only for -1 itself.
        return intToTypeMap.get(i);
    }

    public int getStrRes()
    {
        return strRes;
    }

    public int getValue()
    {
        return value;
    }
}
