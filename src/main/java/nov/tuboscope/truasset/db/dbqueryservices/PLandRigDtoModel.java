/*
 * Holds a PKey, a rig key and a rig name read from one cursor row.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.database.Cursor;

public class PLandRigDtoModel {

    public static final String PL_PKEY_KEY = "PKey";
    public static final String RIG_PKEY_KEY = "RigPKey";
    public static final String RIG_NAME_KEY = "RigName";

    private int plPKey;
    private int rigPKey;
    private String rigName;

    /**
     * Columns are looked up by name, so the query must alias them exactly as PKey, RigPKey and
     * RigName. The cursor must already be positioned on a row.
     */
    public PLandRigDtoModel(Cursor cursor) {
        this.plPKey = cursor.getInt(cursor.getColumnIndex(PL_PKEY_KEY));
        this.rigPKey = cursor.getInt(cursor.getColumnIndex(RIG_PKEY_KEY));
        this.rigName = cursor.getString(cursor.getColumnIndex(RIG_NAME_KEY));
    }

    public int getPlPKey() {
        return plPKey;
    }

    public int getRigPKey() {
        return rigPKey;
    }

    public String getRigName() {
        return rigName;
    }
}
