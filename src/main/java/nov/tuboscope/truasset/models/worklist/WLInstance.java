/*
 * Row model that links a work list, by id and type, to a position and a ready-to-sync flag. It
 * extends BaseDBItem directly rather than BaseWL. It can be built empty, or straight from an
 * Android Cursor, which is wrapped in a TACursor and passed to construct.
 */
package nov.tuboscope.truasset.models.worklist;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.worklist.WLType;

public class WLInstance extends BaseDBItem {

    public WLInstance() {
    }

    public WLInstance(Cursor c) {
        this.construct(new TACursor(c));
    }


    public static final String POSITION_KEY = "position";
    int position;

    public static final String TYPE_KEY = "type";
    /**
     * Has no default value. It must be set through construct or setType before
     * prepareContentValues runs, because that method calls getValue on it.
     */
    WLType type;

    public static final String WL_ID_KEY = "wlId";
    long wlId;

    public static final String READY_TO_SYNC_KEY = "readyToSync";
    boolean isReadyToSync = false;

    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);

        setPosition(cursor.getInt(cursor.getColumnIndex(POSITION_KEY)));
        setType(WLType.fromInt(cursor.getInt(cursor.getColumnIndex(TYPE_KEY))));
        setWlId(cursor.getInt(cursor.getColumnIndex(WL_ID_KEY)));
        // Stored as a boolean by prepareContentValues and read back as an int, with any value
        // above 0 meaning true.
        setReadyToSync(cursor.getInt(cursor.getColumnIndex(READY_TO_SYNC_KEY)) > 0);

        return this;
    }

    public ContentValues prepareContentValues() {
        final ContentValues values = super.prepareContentValues();

        values.put(POSITION_KEY, getPosition());
        values.put(TYPE_KEY, getType().getValue());
        values.put(WL_ID_KEY, getWlId());
        values.put(READY_TO_SYNC_KEY, isReadyToSync());

        return values;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public WLType getType() {
        return type;
    }

    public void setType(WLType type) {
        this.type = type;
    }


    public long getWlId() {
        return wlId;
    }

    public void setWlId(long wlId) {
        this.wlId = wlId;
    }


    public boolean isReadyToSync() {
        return isReadyToSync;
    }

    public void setReadyToSync(boolean readyToSync) {
        isReadyToSync = readyToSync;
    }
}
