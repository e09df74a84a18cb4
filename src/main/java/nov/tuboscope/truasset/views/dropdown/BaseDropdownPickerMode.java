/*
 * Enumerates the three layouts of BaseDropdownPicker, each tied to the integer stored in its
 * viewMode attribute.
 */
package nov.tuboscope.truasset.views.dropdown;

import java.util.HashMap;
import java.util.Map;

public enum BaseDropdownPickerMode {
    DRP(0),     // only dropdown
    DRP_ET(1),  // dropdown and edit text
    /**
     * dropdown, edit text and action button
     */
    DRP_ET_BTN(2);

    private final int value;
    /**
     * Filled once in the static block from each constant's value. valueOf(int) returns null for a
     * code that is not in the map.
     */
    private static Map map = new HashMap<>();

    private BaseDropdownPickerMode(int value) {
        this.value = value;
    }

    static {
        for (BaseDropdownPickerMode val : BaseDropdownPickerMode.values()) {
            map.put(val.value, val);
        }
    }

    public static BaseDropdownPickerMode valueOf(int code) {
        return (BaseDropdownPickerMode) map.get(code);
    }

    public int getValue() {
        return value;
    }
}
