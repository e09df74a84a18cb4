/*
 * Holds only the table name and definition for relocate worklists, which add destination and flag
 * columns to the common worklist columns.
 */
package nov.tuboscope.truasset.db.repo.worklist;

import android.content.Context;

public class WLRelocateRepo extends BaseWLRepo {
    public static final String TABLE = "WL_Relocate";

    public WLRelocateRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * The first four columns are shared with the other worklist tables, and the rest apply only to
     * this one.
     */
    public static String createTable() {
        return "create table " + TABLE + " ("
                + "rawId integer primary key,"//0
                + "workListType integer,"//1
                + "name text,"//2
                + "updatedDate text,"//3

                + "relocateToType text,"//4
                + "relocateInfoId integer,"//5
                + "isAddToPLEnabled integer,"//6
                + "Recall integer)";//7
    }


}
