package nov.tuboscope.truasset.models.enums.service;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

/**
 * enum for repair item statuses Created, In progress, Rejected, Completed.
 */
public enum RepairItemStatus
{
    /**
     * Keys leave gaps (0, 20, 30, 50), so stored values are not ordinals. Each status carries a
     * string resource id rather than text.
     */
    CREATED(0, R.string.repair_item_type_created),
    IN_PROGRESS(20, R.string.repair_item_type_in_progress),
    REJECTED(30, R.string.repair_item_type_rejected),
    COMPLETED(50, R.string.repair_item_type_completed);

    /** The key. */
    private final int key;

    private final int resId;

    /** The Constant intToTypeMap. Map for convert from int value to enum */
    public static final Map<Integer, RepairItemStatus> intToTypeMap = new HashMap<>();

    /** The Constant intToValueMap. Map for convert from int value to string resource id */
    public static final HashMap<Integer, Integer> intToValueMap = new HashMap<>();

    static
    {
        for (RepairItemStatus type : RepairItemStatus.values())
        {
            intToTypeMap.put(type.getKey(), type);
        }

        // intToValueMap maps a status key straight to its string resource id, with no need to
        // resolve the enum first.
        for (RepairItemStatus type : RepairItemStatus.values())
        {
            intToValueMap.put(type.getKey(), type.getResId());
        }
    }

    /**
     * Instantiates a new repair item status.
     * 
     * @param Key new key
     * @param resId string resource id
     */
    RepairItemStatus(int Key, int resId)
    {
        key = Key;
        this.resId = resId;
    }

    /**
     * Gets key
     *
     * @return key
     */
    public int getKey()
    {
        return key;
    }

    public int getResId()
    {
        return resId;
    }

    /**
     * Returns the resource id as digits, not the localized text. Resolve getResId() through
     * resources to show a label.
     */
    @Override
    public String toString()
    {
        return String.valueOf(resId);
    }

    /**
     * Any unknown key, including 10 or 40, falls back to CREATED.
     */
    public static RepairItemStatus fromInt(int key)
    {
        RepairItemStatus type = intToTypeMap.get(key);
        if (type == null)
            return RepairItemStatus.CREATED;

        return type;
    }
}
