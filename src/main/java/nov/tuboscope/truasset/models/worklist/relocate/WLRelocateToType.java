/*
 * Maps relocation target kinds to the short codes stored in rows, with lookups from a code, or
 * from a caller's map, back to a constant.
 */
package nov.tuboscope.truasset.models.worklist.relocate;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public enum WLRelocateToType {
    STAGING("S"),
    STORAGE("STORAGE"),
    PRODUCTION("P"),
    TRANSIT("T"),
    RIG("R"),
    CUSTOMER("CUSTOMER"),
    NONE("");

    String typeName;

     WLRelocateToType(String val) { this.typeName = val;}

    @Override
    public String toString() {
        return this.typeName;
    }

    /**
     * Returns the first key whose value equals value, with null matching null, or null if no entry
     * matches. HashMap order is unspecified when several keys share a value.
     */
    public static WLRelocateToType getKeyByValue(HashMap<WLRelocateToType, String> map, String value) {
        for (Map.Entry<WLRelocateToType, String> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The match ignores case, so "s" gives STAGING and "" gives NONE. A null or unknown code gives
     * null.
     */
    public static WLRelocateToType fromString(String name) {
        for (WLRelocateToType v : values()) {
            if(v.typeName.equalsIgnoreCase(name)) {
                return v;
            }
        }
        return null;
    }
}
