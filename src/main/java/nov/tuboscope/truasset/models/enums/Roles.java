/*
 * Roles named by display text such as "Batch Handling" rather than by number. fromStr resolves
 * text through a map keyed by that text, toString returns the text, and getKeyByValue searches a
 * caller's map for the role holding a given value.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public enum Roles {
    CHECKOUT("Checkout"),
    BATCH_HANDLING("Batch Handling"),
    PAIRING("Pairing"),
    INVENTORY("Inventory"),
    WORK_ORDERS("Work orders"),
    REPAIR("Repair"),
    RELOCATE("Relocate"),
    PACKINGLIST("Packinglist"),
    Replace_RFID("Replace RFID"),
    GP_PAIRING("GP Pairing"),
    TALLY_SEQUENCE("Tally Sequence"),
    TA_LENGTH_REPORT("TA Length Report"),
    INSPECTION_SEQUENCE("Inspection Sequence"),
    INSPECT_MODE("Inspect Mode"),
    NONE("");

    private final String name;

    Roles(String s) {
        this.name = s;
    }

    public boolean equalsName(String otherName) {
        return name.equals(otherName);
    }

    public String toString() {
        return this.name;
    }

    private static final Map<String, Roles> strToRoles = new HashMap<>();

    static {
        for (Roles type : Roles.values()) {
            strToRoles.put(type.name, type);
        }
    }

    /**
     * Matching is exact and case-sensitive: "Checkout" gives CHECKOUT, while "checkout", null or
     * any other unknown text gives NONE.
     */
    public static Roles fromStr(String i) {
        if (i == null) {
            return Roles.NONE;
        }
        Roles type = strToRoles.get(i);
        if (type == null) {
            return Roles.NONE;
        }
        return type;
    }

    /**
     * Scans the entries linearly, and the first match in HashMap iteration order wins, which is
     * unspecified when several roles share a value. Returns null when nothing matches.
     */
    public static Roles getKeyByValue(HashMap<Roles, String> map, String value) {
        for (Map.Entry<Roles, String> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
