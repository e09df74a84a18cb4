/*
 * Names the ways a customer picker can choose which customers to show, each with an integer key
 * for passing between screens or storage.
 */
package nov.tuboscope.truasset.models.enums;

import android.util.SparseArray;

public enum CustomersPickerSelectionModes {

    CustomersForDepartmentAndExistInAssetAndBatch(0),
    CustomersForDepartment(1),
    ProvidedByList(2),
    CustomersForDepartmentOnPairRFID(3);

    private static final SparseArray<CustomersPickerSelectionModes> map = new SparseArray<>();

    private final int value;

    CustomersPickerSelectionModes(int value) {
        this.value = value;
    }

    static {
        for (CustomersPickerSelectionModes icr : CustomersPickerSelectionModes.values()) {
            map.put(icr.value, icr);
        }
    }

    public int getKey() {
        return value;
    }

    /**
     * An unknown key falls back to CustomersForDepartmentAndExistInAssetAndBatch, the mode with
     * key 0, instead of returning null.
     */
    public static CustomersPickerSelectionModes fromInt(int key) {
        CustomersPickerSelectionModes type = map.get(key);
        if (type == null) {
            type = CustomersForDepartmentAndExistInAssetAndBatch;
        }
        return type;
    }
}
