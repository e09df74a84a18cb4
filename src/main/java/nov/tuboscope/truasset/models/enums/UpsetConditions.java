/*
 * Upset condition codes 0 to 3, each paired with an Android string resource for its label. fromInt
 * finds the constant for a stored code through a static map.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

public enum UpsetConditions {
    NONE(0, R.string.Enum_none),
    OK(1, R.string.Enum_OK),
    Crack(2, R.string.UpsetConditions_Crack),
    Defect(3, R.string.UpsetConditions_Defect);

    int key;
    int resStr;

    UpsetConditions(int key, int resStr) {
        this.key = key;
        this.resStr = resStr;
    }

    public int getKey() {
        return key;
    }

    public int getResStr() {
        return resStr;
    }

    private static final Map<Integer, UpsetConditions> intToTypeMap = new HashMap<>();

    static {
        for (UpsetConditions type : UpsetConditions.values()) {
            intToTypeMap.put(type.key, type);
        }
    }

    /**
     * Codes outside 0 to 3, such as 4 or -2, return NONE rather than throwing.
     */
    public static UpsetConditions fromInt(int i) {
        UpsetConditions type = intToTypeMap.get(i);
        if (type == null) {
            return UpsetConditions.NONE;
        }
        return type;
    }
}
