/*
 * Lists the classifications with integer keys and string resources for their labels. The keys are
 * 0, 1 and 3, so they do not follow the ordinals.
 */
package nov.tuboscope.truasset.models.enums;

import android.util.SparseArray;

import nov.tuboscope.truasset.R;

public enum DCHWClassifications {

    NONE(0, R.string.Enum_none),
    PREMIUM(1, R.string.DCHWClassifications_Premium),
    SCRAP(3, R.string.DCHWClassifications_Scrap);

    private static final SparseArray<DCHWClassifications> intToTypeMap = new SparseArray<>();

    int key;
    /**
     * A string resource id, to be resolved through Android resources before it is shown.
     */
    int resStr;

    DCHWClassifications(int key, int resStr) {
        this.key = key;
        this.resStr = resStr;
    }

    static {
        for (DCHWClassifications classification : DCHWClassifications.values()) {
            intToTypeMap.put(classification.key, classification);
        }
    }

    /**
     * Keys that are not defined, including 2, fall back to NONE.
     */
    public static DCHWClassifications fromInt(int key) {
        DCHWClassifications classification = intToTypeMap.get(key);
        if (classification == null) {
            classification = NONE;
        }
        return classification;
    }

    public int getKey() {
        return key;
    }

    public int getResStr() {
        return resStr;
    }
}
