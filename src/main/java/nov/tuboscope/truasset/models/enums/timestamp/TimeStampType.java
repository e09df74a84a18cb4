/*
 * Ties three timestamp categories to the integer codes 0, 1 and 2. A static map built at class
 * load lets fromInt turn a stored code back into its constant.
 */
package nov.tuboscope.truasset.models.enums.timestamp;

import java.util.HashMap;
import java.util.Map;

public enum TimeStampType
{
    INITIAL(0),
    ITEMS(1),
    SERVICE(2);

    private static final Map<Integer, TimeStampType> intToTypeMap = new HashMap<>();

    private final int type;

    static
    {
        for (TimeStampType type : TimeStampType.values())
        {
            intToTypeMap.put(type.getType(), type);
        }
    }

    TimeStampType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public static TimeStampType fromInt(int type)
    {
        TimeStampType timeStampType = intToTypeMap.get(type);
        // Unlike the other lookups here, an unknown code such as 3 throws a RuntimeException
        // instead of returning a default.
        if (timeStampType == null)
        {
            throw new RuntimeException("Error! convert to type TimeStampType");
        }

        return timeStampType;
    }
}
