/*
 * Enumerates damage states, each with a stored state code and a label resource. NONE uses code -1,
 * and the other states use 1 to 4.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

public enum ElectronicDamageStates {

    NONE(-1, R.string.no_data),
    OK(1, R.string.repair_ew_state_ok),
    Replace(2, R.string.repair_ew_state_replace),
    Damage(3, R.string.repair_ew_state_damage),
    Missing(4, R.string.repair_ew_state_missing);

    private static final Map<Integer, ElectronicDamageStates> intToTypeMap = new HashMap<>();

    int stateCode;
    int strResCode;

    ElectronicDamageStates(int stateCode, int strResCode) {
        this.stateCode = stateCode;
        this.strResCode = strResCode;
    }

    static {
        for (ElectronicDamageStates type : ElectronicDamageStates.values()) {
            intToTypeMap.put(type.stateCode, type);
        }
    }

    /**
     * Null, -1 and any code that is not defined, including 0, all yield NONE.
     */
    public static ElectronicDamageStates fromInt(Integer key) {
        ElectronicDamageStates type = null;

        if (key != null)
            type = intToTypeMap.get(key);

        if (type == null) {
            type = NONE;
        }

        return type;
    }

    /**
     * Store this code rather than ordinal(), because NONE's code is -1 while its ordinal is 0.
     */
    public int getStateCode() {
        return stateCode;
    }

    public int getStrResCode() {
        return strResCode;
    }
}
