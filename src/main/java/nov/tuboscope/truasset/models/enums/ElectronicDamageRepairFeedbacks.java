/*
 * Enumerates repair feedback states, each with a stored state code and a label resource. fromInt
 * restores a feedback from a possibly null code.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

public enum ElectronicDamageRepairFeedbacks {

    NONE(0, R.string.repair_ew_fb_state_none),
    OK(1, R.string.repair_ew_fb_state_ok),
    ReplacedOK(2, R.string.repair_ew_fb_state_replaced_ok),
    ReusedOK(3, R.string.repair_ew_fb_state_reused_ok),
    Fail(4, R.string.repair_ew_fb_state_fail);

    private static final Map<Integer, ElectronicDamageRepairFeedbacks> intToTypeMap = new HashMap<>();

    int stateCode;
    int strResCode;

    ElectronicDamageRepairFeedbacks(int stateCode, int strResCode) {
        this.stateCode = stateCode;
        this.strResCode = strResCode;
    }

    static {
        for (ElectronicDamageRepairFeedbacks types : ElectronicDamageRepairFeedbacks.values()) {
            intToTypeMap.put(types.stateCode, types);
        }
    }

    /**
     * Takes a boxed Integer so a null database value can be passed directly. Both null and unknown
     * codes, such as 9, yield NONE.
     */
    public static ElectronicDamageRepairFeedbacks fromInt(Integer key) {
        ElectronicDamageRepairFeedbacks type = null;

        if (key != null)
            type = intToTypeMap.get(key);

        if (type == null) {
            type = NONE;
        }

        return type;
    }

    /**
     * The value to persist, because it is the key that fromInt reverses.
     */
    public int getStateCode() {
        return stateCode;
    }

    public int getStrResCode() {
        return strResCode;
    }
}
