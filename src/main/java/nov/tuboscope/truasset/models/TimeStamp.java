/*
 * Database row that records a timestamp string for one UpdateAction, plus a type flag that tells
 * normal stamps from initial ones. The nested enum maps the stored int back to a type. construct
 * reads the Object, TimeStamp and TimeStampType columns through TACursor's null-aware getters, and
 * prepareContentValues writes them back after the base columns.
 */
package nov.tuboscope.truasset.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class TimeStamp extends BaseDBItem {

    public static final String OBJECT_KEY = "Object";
    UpdateAction updateAction;

    public static final String TIME_STAMP_KEY = "TimeStamp";
    String timeStamp;

    public static final String TIME_STAMP_TYPE_KEY = "TimeStampType";
    TimeStampType timeStampType;

    public enum TimeStampType{
        NORMAL(0), INITIAL(1);

        /**
         * Declared before the static block, so the map already exists when that block fills it
         * from values(). The enum constants themselves are created before either of them.
         */
        private static final Map<Integer, TimeStampType> keyToTypeMap = new HashMap<>();
        public static TimeStampType fromInt(Integer key) {
            // A null key, as from a row whose TimeStampType column is null, gives NORMAL. For
            // example, fromInt(1) returns INITIAL and fromInt(2) throws.
            if(key == null) return NORMAL;
            TimeStampType type = keyToTypeMap.get(key);
            if(type == null ) throw new RuntimeException("Error! convert to type UpdateAction");
            return type;
        }
        static{
            for(TimeStampType type : values()){
                keyToTypeMap.put(type.getKey(), type);
            }
        }
        int key;
        TimeStampType(int key) {
            this.key = key;
        }
        public int getKey() { return this.key; }
    }


    public TimeStamp(UpdateAction updateAction, String timeStamp){
        this.updateAction = updateAction;
        this.timeStamp = timeStamp;
        // The two-argument form always uses NORMAL, which prepareContentValues stores as 0.
        this.timeStampType = TimeStampType.NORMAL;
    }
    public TimeStamp(UpdateAction updateAction, String timeStamp, TimeStampType timeStampType){
        this.updateAction = updateAction;
        this.timeStamp = timeStamp;
        this.timeStampType = timeStampType;
    }

    public TimeStamp(Cursor dbCursor){
        construct(dbCursor);
    }

    @Override
    public BaseDBItem construct(TACursor dbCursor) {
        super.construct(dbCursor);
        // The Object column holds the key string that prepareContentValues writes through getKey,
        // so reading it back goes through UpdateAction.fromKey.
        this.updateAction = UpdateAction.fromKey(dbCursor.getStringOrNull(TimeStamp.OBJECT_KEY));
        this.timeStamp = dbCursor.getStringOrNull(TimeStamp.TIME_STAMP_KEY);
        this.timeStampType = TimeStampType.fromInt(dbCursor.getIntegerOrNull(TimeStamp.TIME_STAMP_TYPE_KEY));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues cv  = super.prepareContentValues();
        // updateAction and timeStampType must be non-null here, because both are dereferenced. The
        // three-argument constructor and setUpdateAction accept null without a check.
        cv.put(TimeStamp.OBJECT_KEY, updateAction.getKey());
        cv.put(TimeStamp.TIME_STAMP_KEY, timeStamp);
        cv.put(TimeStamp.TIME_STAMP_TYPE_KEY, timeStampType.getKey());
        return cv;
    }


    public UpdateAction getUpdateAction() {
        return updateAction;
    }

    public void setUpdateAction(UpdateAction updateAction) {
        this.updateAction = updateAction;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
