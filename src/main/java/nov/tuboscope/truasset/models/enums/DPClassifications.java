/*
 * Lists the classifications, each with a stored key and a label resource. The keys run 0 to 4 and
 * then jump to 11 for ULTRA, so getKey, not ordinal(), is the value to persist.
 */
package nov.tuboscope.truasset.models.enums;

import android.util.SparseArray;

import nov.tuboscope.truasset.R;

public enum DPClassifications {

    NA(0, R.string.DPClassifications_NA),
    PREMIUM(1, R.string.DPClassifications_Premium),
    CLASS_2(2, R.string.DPClassifications_Class2),
    CLASS_3(3, R.string.DPClassifications_Class3),
    BR(4, R.string.DPClassifications_BeyondRepair),
    ULTRA(11, R.string.DPClassifications_Ultra);

    /**
     * Filled once by the static block. The keys are sparse, so a map is used rather than an array
     * index.
     */
    private static final SparseArray<DPClassifications> intToTypeMap = new SparseArray<>();

    int key;
    int resStr;

    DPClassifications(int key, int resStr) {
        this.key = key;
        this.resStr = resStr;
    }

    static {
        for (DPClassifications clasification : DPClassifications.values()) {
            intToTypeMap.put(clasification.key, clasification);
        }
    }

    /**
     * Keys that are not defined, for example 5 or 10, return NA rather than null.
     */
    public static DPClassifications fromInt(int key) {
        DPClassifications clasification = intToTypeMap.get(key);
        if (clasification == null) {
            clasification = NA;
        }
        return clasification;
    }

    public int getKey() {
        return key;
    }

    public int getResStr() {
        return resStr;
    }
}
