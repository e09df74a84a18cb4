/*
 * Enumerates hardbanding conditions with keys 0 to 6, each paired with a label resource, and uses
 * a static HashMap for reverse lookup.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

public enum HardbandingConditions {

    NONE(0, R.string.HardbandingConditions_None),
    FLUSH(1, R.string.HardbandingConditions_Flush),
    RAISED(2, R.string.HardbandingConditions_Raised),
    DAMAGED(3, R.string.HardbandingConditions_Damaged),
    WORN(4, R.string.HardbandingConditions_Worn),
    F_EW(5, R.string.HardbandingConditions_F_EW),
    FLUS_HOK(6, R.string.HardbandingConditions_Flush_OK);

    private static final Map<Integer, HardbandingConditions> intToTypeMap = new HashMap<>();

    int key;
    int strRes;

    HardbandingConditions(int key, int strRes) {
        this.key = key;
        this.strRes = strRes;
    }

    static {
        for (HardbandingConditions isc : HardbandingConditions.values()) {
            intToTypeMap.put(isc.key, isc);
        }
    }

    /**
     * A key outside 0 to 6 falls back to NONE rather than null. This means a stored value that is
     * not recognised looks the same as a condition of NONE.
     */
    public static HardbandingConditions fromInt(int key) {
        HardbandingConditions type = intToTypeMap.get(key);

        if (type == null) {
            type = NONE;
        }

        return type;
    }

    public int getKey() {
        return key;
    }

    /**
     * A string resource id for the condition's label, to be resolved through Android resources.
     */
    public int getStrRes() {
        return strRes;
    }
}
