/*
 * Maps integer keys to hardbanding condition constants. A static map is filled from values() when
 * the class loads, and fromKey looks a key up in it. The getters expose each constant's key and
 * text.
 */
package nov.tuboscope.truasset.models.enums.service;

import java.util.HashMap;
import java.util.Map;

public enum HardbandingConditions
{
    None(0, "None"),
    Flush(1, "Flush"),
    Raised(2, "Raised"),
    Damaged(3, "Damaged"),
    Worn(4, "Worn"),
    FEW(5, "FEW"),
    FlushOK(6, "FlushOK");

    private static final Map<Integer, HardbandingConditions> intToTypeMap = new HashMap<>();

    static
    {
        for (HardbandingConditions type : HardbandingConditions.values())
        {
            intToTypeMap.put(type.key, type);
        }
    }

    int key;
    String value;

    HardbandingConditions(int Key, String Value)
    {
        key = Key;
        value = Value;
    }

    public static HardbandingConditions fromKey(int key)
    {
        HardbandingConditions conditions = intToTypeMap.get(key);
        // An unknown key, such as 9 or -1, falls back to None instead of null, so it cannot be
        // told apart from key 0.
        if (conditions == null)
        {
            return None;
        }
        return conditions;
    }

    public int getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
