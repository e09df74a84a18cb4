package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

/**
 * Enumerates the result values, each with a stored key and a label resource. Crack is labelled
 * with the EMIResults_Reject string.
 */
public enum EMIResults {

    NONE(0, R.string.Enum_none),
    OK(1, R.string.Enum_OK),
    Crack(2, R.string.EMIResults_Reject),
    Defect(3, R.string.EMIResults_Defect);

    private static final Map<Integer, EMIResults> intToTypeMap = new HashMap<>();

    int key;
    int resStr;

    EMIResults(int key, int resStr) {
        this.key = key;
        this.resStr = resStr;
    }

    static {
        for (EMIResults res : EMIResults.values())
            intToTypeMap.put(res.key, res);

    }

    /**
     * An unmatched key such as 4 returns NONE rather than null.
     */
    public static EMIResults fromInt(int key) {
        EMIResults res = intToTypeMap.get(key);

        if (res == null) {
            return NONE;
        }

        return res;
    }

    public int getKey() {
        return key;
    }

    public int getResStr() {
        return resStr;
    }
}
