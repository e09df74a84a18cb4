/*
 * Sound events identified by display text. fromStr resolves text through a map keyed by that text
 * and falls back to RFID_RECEIVED for null or unknown text, so it never returns null.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum Sounds {
    RFID_RECEIVED("Rfid Received"),
    DOUBLE_RFID_RECEIVED("Double Rfid Received");

    private final String name;

    Sounds(String s) {
        this.name = s;
    }

    public boolean equalsName(String otherName) {
        return name.equals(otherName);
    }

    public String toString() {
        return this.name;
    }

    private static final Map<String, Sounds> strToSounds = new HashMap<>();

    static {
        for (Sounds type : Sounds.values()) {
            strToSounds.put(type.name, type);
        }
    }

    /**
     * For example, "Double Rfid Received" gives DOUBLE_RFID_RECEIVED, but "double rfid received"
     * does not match and gives RFID_RECEIVED.
     */
    public static Sounds fromStr(String i) {
        if (i == null) {
            return RFID_RECEIVED;
        }
        Sounds type = strToSounds.get(i);
        if (type == null) {
            return RFID_RECEIVED;
        }
        return type;
    }
}
