/*
 * Enumerates internal condition grades. The keys run 0 to 6 and then 11 to 15, so values 7 to 10
 * have no constant.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum InternalConditions {

    NONE(0),
    A(1),
    B(2),
    C(3),
    D(4),
    E(5),
    N(6),
    ic1(11),
    ic2(12),
    ic3(13),
    ic4(14),
    ic5(15);

    private static final Map<Integer, InternalConditions> intToTypeMap = new HashMap<>();

    private final int value;

    InternalConditions(int value) {
        this.value = value;
    }

    static {
        for (InternalConditions condition : InternalConditions.values()) {
            intToTypeMap.put(condition.value, condition);
        }
    }

    public int getKey() {
        return value;
    }

    /**
     * Undefined keys, for example 7 or 16, throw an unchecked RuntimeException rather than falling
     * back to a default.
     */
    public static InternalConditions fromInt(int key) {
        InternalConditions condition = intToTypeMap.get(key);

        if (condition == null) {
            throw new RuntimeException("Error! convert to type RFIDItemTemp");
        }

        return condition;
    }
}
