/*
 * Shared base for relocation-target records. It adds the target type, the owning worklist id and a
 * setup-finished flag to BaseDBItem's row mapping. Subclasses extend construct and
 * prepareContentValues by calling these first, and each supplies its own required-field rule
 * through checkIsAllFieldsSet.
 */
package nov.tuboscope.truasset.models.worklist.relocate;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.models.BaseDBItem;

public abstract class WLRelocateToInfo extends BaseDBItem {
    public static final String REL_INFO_TYPE_KEY = "infoType";
    public static final String WL_ID_KEY = "wlId";
    public static final String INFO_SETUP_FINISHED_KEY = "infoSetupFinished";

    @Override
    public BaseDBItem construct(Cursor cursor) {
        super.construct(cursor);
        // The type is stored as its short code. fromString returns null for an unrecognized code,
        // so infoType may be null after loading.
        this.setInfoType(WLRelocateToType.fromString(cursor.getString(cursor.getColumnIndex(REL_INFO_TYPE_KEY))));
        this.setWlId(cursor.getInt(cursor.getColumnIndex(WL_ID_KEY)));
        // The flag is read back as an integer, and any value above 0 counts as true. This matches
        // SQLite, which stores a boolean as 1 or 0.
        this.setInfoSetupFinished(cursor.getInt(cursor.getColumnIndex(INFO_SETUP_FINISHED_KEY)) > 0);
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        // infoType must be set before saving, because toString is called on it directly.
        values.put(REL_INFO_TYPE_KEY, this.getInfoType().toString());
        values.put(WL_ID_KEY, this.getWlId());
        values.put(INFO_SETUP_FINISHED_KEY, this.isInfoSetupFinished());
        return values;
    }

    protected WLRelocateToType infoType;
    protected int wlId;
    protected boolean infoSetupFinished = false;

    public WLRelocateToInfo() {
    }

    public abstract boolean checkIsAllFieldsSet();

    public WLRelocateToType getInfoType() {
        return infoType;
    }

    public void setInfoType(WLRelocateToType infoType) {
        this.infoType = infoType;
    }

    public int getWlId() {
        return wlId;
    }

    public void setWlId(int wlId) {
        this.wlId = wlId;
    }

    public boolean isInfoSetupFinished() {
        return infoSetupFinished;
    }

    public void setInfoSetupFinished(boolean infoSetupFinished) {
        this.infoSetupFinished = infoSetupFinished;
    }
}
