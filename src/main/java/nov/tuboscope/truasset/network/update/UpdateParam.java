/*
 * Names the parameters used in update requests, each with its exact wire spelling, and turns such
 * a string back into a constant through a map filled once when the class loads.
 */
package nov.tuboscope.truasset.network.update;

import java.util.HashMap;
import java.util.Map;

public enum UpdateParam {
    TIME_STAMP("TimeStamp"),
    DEPARTMENT_ID("DepartmentID"),
    YARD_ID("YardID"),
    CUSTOMER_PKEY("CustomerPKey"),
    USERTYPE_KEY("UserType"),
    REPAIR_TYPE_CODE_KEY("RepairTypeCode"),
    TYPE("type");


    private static final Map<String, UpdateParam> keyToTypeMap;
    static {
        keyToTypeMap = new HashMap<>();
        for (UpdateParam type : UpdateParam.values()) {
            keyToTypeMap.put(type.value, type);
        }
    }

    final String value;

    UpdateParam(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * The lookup is case-sensitive and uses the wire string; an unknown value throws
     * RuntimeException instead of returning null.
     */
    public static UpdateParam fromValue(String value) {

        UpdateParam actionType = keyToTypeMap.get(value);

        if (actionType == null) {
            throw new RuntimeException("Error! convert value to UpdateParam");
        }

        return actionType;
    }
}
