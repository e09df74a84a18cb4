package nov.tuboscope.truasset.models.enums.service;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

/**
 * Enum type for repair order type None, HB, Workshop, Coating, El.Damage, Bent.
 */
public enum RepairType
{
    /**
     * NONE (key 0) carries the "all" label resource. Other keys step by 10, so they are not
     * ordinals.
     */
    NONE(0, R.string.repair_order_type_all),
    HARDBANDING(10, R.string.repair_order_type_hb),
    WORKSHOP(20, R.string.repair_order_type_workshop),
    COATING(30, R.string.repair_order_type_coating),
    ELECTRONIC_DAMAGE(40, R.string.repair_order_type_el_damage),
    BENT(50, R.string.repair_order_type_bent);

    /** The Constant intToTypeMap. */
    public static final Map<Integer, RepairType> intToTypeMap = new HashMap<>();

    static
    {
        for (RepairType type : RepairType.values())
        {
            intToTypeMap.put(type.key, type);
        }
    }

    /** The key. */
    int key;

    /** The value. */
    int value;

    /**
     * Instantiates a new repair type.
     * 
     * @param Key new key
     * @param Value new value
     */
    RepairType(int Key, int Value)
    {
        key = Key;
        value = Value;
    }

    /**
     * Gets the key.
     * 
     * @return key
     */
    public int getKey()
    {
        return key;
    }

    /**
     * From int.
     * 
     * @param key the key
     * @return the repair type
     */
    public static RepairType fromInt(int key)
    {
        RepairType type = intToTypeMap.get(key);

        if (type == null)
            return NONE;

        return type;
    }

    /**
     * Gets the string resource id.
     * 
     * @return the string resource id
     */
    public int getResId()
    {
        return value;
    }

    /**
     * Returns the string resource id as digits, not the display text. Use getResId() with
     * resources for a label.
     */
    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
