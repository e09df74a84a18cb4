/*
 * Holds one RFID scan record (timestamp, tag, user and yard) and maps it to and from a database
 * row on top of BaseDBItem. A record is built in one of three ways: from a tag alone, taking the
 * other fields from the logged-in user and the selected yard; from a cursor through construct; or
 * from explicit values. prepareContentValues writes the same four columns back out. Both construct
 * and prepareContentValues call the base version first, so the base columns are handled before
 * this class adds its own.
 */
package nov.tuboscope.truasset.models;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class ScanLog extends BaseDBItem {

    public static final String TIME_STAMP_KEY = "TimeStamp";
    private String timeStamp;

    public static final String RFID_KEY = "RFID";
    private String RFID;

    public static final String USER_ID_KEY = "UserID";
    private int UserID;

    public static final String YARD_ID_KEY = "YardID";
    private int YardID;

    public ScanLog(String rfid) {
        // The current user and the preferences must both be available when this runs, because both
        // are read during construction. The timestamp text comes from DateFormatHelperUtil, given
        // a pattern that ends in a quoted Z.
        this(DateFormatHelperUtil.prepareUpdateTimeStamp("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), rfid, TruApp.getCurrentUser().getUserID(), TruApp.getPreferences().getSelectedYardPKey());
    }

    public ScanLog(Cursor dbCursor) {
        construct(dbCursor);
    }

    public ScanLog(String timeStamp, String RFID, int userID, int yardID) {
        this.setTimeStamp(timeStamp);
        this.setRFID(RFID);
        this.setUserID(userID);
        this.setYardID(yardID);
    }

    @Override
    public BaseDBItem construct(TACursor dbCursor) {
        super.construct(dbCursor);
        // The column name comes from TimeStamp's constant, which is the same text "TimeStamp" as
        // TIME_STAMP_KEY here. It is read with getStringOrNull, while the other three columns go
        // through getColumnIndex lookups.
        this.setTimeStamp(dbCursor.getStringOrNull(TimeStamp.TIME_STAMP_KEY));
        this.setRFID(dbCursor.getString(dbCursor.getColumnIndex(ScanLog.RFID_KEY)));
        this.setUserID(dbCursor.getInt(dbCursor.getColumnIndex(ScanLog.USER_ID_KEY)));
        this.setYardID(dbCursor.getInt(dbCursor.getColumnIndex(ScanLog.YARD_ID_KEY)));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues cv = super.prepareContentValues();
        // These four keys must match the column names that construct reads, so a row written here
        // can be read back into an equal record.
        cv.put(ScanLog.TIME_STAMP_KEY, this.getTimeStamp());
        cv.put(ScanLog.RFID_KEY, this.getRFID());
        cv.put(ScanLog.USER_ID_KEY, this.getUserID());
        cv.put(ScanLog.YARD_ID_KEY, this.getYardID());
        return cv;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getRFID() {
        return RFID;
    }

    public void setRFID(String RFID) {
        this.RFID = RFID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public int getYardID() {
        return YardID;
    }

    public void setYardID(int yardID) {
        YardID = yardID;
    }
}
