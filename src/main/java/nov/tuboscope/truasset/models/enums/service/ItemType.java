package nov.tuboscope.truasset.models.enums.service;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * enum for item types Drillpipe, Heavyweight, Drillcollar, Casing, Sub, Misc, Other.
 */
public enum ItemType
{
    ALL(-1, "ALL", "ALL"),
    DRILLPIPE(1, "Drillpipe", "DP"),
    HEAVYWEIGHT(2, "Heavyweight", "HW"),
    DRILLCOLLAR(3, "Drillcollar", "DC"),
    CASING(4, "Casing", "Casing"),
    SUB(5, "Sub", "Sub"),
    MISC(6, "Misc", "Misc"),
    OTHER(7, "Other", "Other");

    /** The key. */
    Integer key;

    /** The value. */
    String value;

    /** The short name */
    String shortName;

    /** The Constant intToTypeMap. */
    public static final SparseArray<ItemType> intToTypeMap = new SparseArray<>();

    /** The Constant intToValueMap. */
    public static final SparseArray<String> intToValueMap = new SparseArray<>();

    /** The Constant intToDPDCHWMap. */
    public static final SparseArray<String> intToDPDCHWMap = new SparseArray<>();

    /**
     * ALL is stored under key -1. SparseArray accepts negative keys, so fromInt(-1) finds ALL
     * directly.
     */
    static
    {
        for (ItemType type : ItemType.values())
        {
            intToTypeMap.put(type.key, type);
        }

        for (ItemType type : ItemType.values())
        {
            intToValueMap.put(type.key != null ? type.key : -1, type.value);
            // Only the three pipe kinds (drillpipe, drillcollar, heavyweight) go into
            // intToDPDCHWMap. Casing, Sub, Misc, Other and ALL are left out.
            if (type == DRILLPIPE || type == DRILLCOLLAR || type == HEAVYWEIGHT)
                intToDPDCHWMap.put(type.key, type.value);
        }
    }

    /**
     * Instantiates a new item type.
     * 
     * @param Key new key
     * @param Value new value
     * @param ShortName new short name
     */
    ItemType(Integer Key, String Value, String ShortName)
    {
        key = Key;
        value = Value;
        shortName = ShortName;
    }

    public Integer getKey()
    {
        return key;
    }

    /**
     * From int.
     * 
     * @param Key the key
     * @return the item type
     */
    public static ItemType fromInt(Integer Key)
    {
        // A null or unmapped key falls back to ALL, so fromInt(99) and fromInt(null) both return
        // ALL.
        ItemType type = null;

        if (Key != null)
            type = intToTypeMap.get(Key);

        if (type == null)
            return ALL;

        return type;
    }

    /**
     * From string.
     * 
     * @param Value the value
     * @return the item type
     */
    public static ItemType fromString(String Value)
    {
        ItemType type = ALL;

        for (ItemType t : ItemType.values())
        {
            // Matching ignores case, so "DRILLPIPE" finds DRILLPIPE. Value must not be null,
            // because it is lower-cased. A name with no match gives ALL.
            if (t.value.toLowerCase().equals(Value.toLowerCase()))
            {
                type = t;
                break;
            }
        }

        return type;
    }

    /**
     * Gets the key by value.
     * 
     * @param map the map
     * @param value the value
     * @return the key by value
     */
    public static ItemType getKeyByValue(HashMap<ItemType, String> map, String value)
    {
        // Returns the first entry whose value equals the given string, in HashMap iteration order,
        // which is unspecified. Returns null when nothing matches or the map is empty.
        for (Map.Entry<ItemType, String> entry : map.entrySet())
        {
            if (Objects.equals(value, entry.getValue()))
            {
                return entry.getKey();
            }
        }
        return null;
    }

    public String getShortName()
    {
        return shortName;
    }

    public String getName()
    {
        return value;
    }

    /**
     * Returns the long name (for example "Drillpipe"), not the short name "DP".
     */
    @Override
    public String toString()
    {
        return value;
    }
}
