/*
 * Holds the columns every worklist row type shares: list id, position, RFID tag, unknown flag and
 * update time. construct first lets the parent class read its own columns and then reads these
 * from a TACursor. prepareContentValues works the same way: it takes the parent's ContentValues
 * map and adds these columns to it. The subclasses here call super first in both methods and then
 * add their own columns. nextPosition lets callers pick a free position before adding an item to a
 * list.
 */
package nov.tuboscope.truasset.models.worklist.items;

import android.content.ContentValues;

import java.util.List;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

/**
 * Base class of Worklist items
 *
 */
public abstract class BaseWLItem extends BaseDBItem {

    public static final String WL_ID_KEY = "wlId";
    public static final String POSITION_KEY = "position";
    public static final String RFID_KEY = "rfid";
    public static final String ISUNKNOWN_KEY = "isUnknown";
    public static final String UPDATED_DATE_KEY = "UpdatedDate";

    long wlId;
    int position;
    String rfid;
    boolean isUnknown;
    String UpdatedDate;

    public BaseWLItem() {
    }

    /**
     * Copies raw id, list id, position, unknown flag and RFID from another item of any worklist
     * type, so a row can be turned into a different item type. The update date and all subclass
     * fields are left at their defaults.
     */
    public BaseWLItem(BaseWLItem wlItem) {
        setRawId(wlItem.getRawId());
        wlId = wlItem.getWlId();
        position = wlItem.getPosition();
        isUnknown = wlItem.isUnknown();
        rfid = wlItem.getRfid();
    }

    @Override
    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);
        setWlId(cursor.getInt(WL_ID_KEY));
        setPosition(cursor.getInt(POSITION_KEY));
        setRfid(cursor.getString(RFID_KEY));
        // The flag is stored as an integer column. Any positive value reads as true and 0 reads as
        // false.
        setUnknown(cursor.getInt(ISUNKNOWN_KEY) > 0);
        setUpdatedDate(cursor.getString(UPDATED_DATE_KEY));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Starts from the parent's map, so the base columns and these columns end up in one set of
        // values for the insert or update.
        ContentValues values = super.prepareContentValues();
        values.put(WL_ID_KEY, getWlId());
        values.put(POSITION_KEY, getPosition());
        values.put(RFID_KEY, getRfid());
        // The update time is not taken from the field. It is stamped fresh on every save, so a
        // value read in construct is replaced on the next write.
        values.put(ISUNKNOWN_KEY, isUnknown());
        // stamp the row with the current update time
        values.put(UPDATED_DATE_KEY, DateFormatHelperUtil.prepareUpdateTimeStamp());
        return values;
    }

    public long getWlId() {
        return wlId;
    }

    public void setWlId(long wlId) {
        this.wlId = wlId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * One past the highest position in the list, or 1 for an empty list. Items at 1, 2 and 4 give
     * 5, so an item added after a revert never shares a position.
     */
    public static int nextPosition(List<? extends BaseWLItem> items) {
        int position = 1;
        for (BaseWLItem item : items)
            position = Math.max(position, item.getPosition() + 1);
        return position;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public boolean isUnknown() {
        return isUnknown;
    }

    public void setUnknown(boolean unknown) {
        isUnknown = unknown;
    }


    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }
}
