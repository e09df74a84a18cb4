/*
 * Base for repositories whose items can be deactivated. An inactive UpdatableInputItem is deleted
 * by PKey instead of written, and updatePKeyInRawId rewrites a row's PKey using its local rawId.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

abstract public class UpdatableInputItemRepo extends BaseDBItemRepo {
    public UpdatableInputItemRepo(Context c) {
        super(c);
    }
    /**
     * Works on whichever table the subclass names through getTableName(), changing only the row
     * with that rawId.
     */
    public void updatePKeyInRawId(long rawId, int PKey) {
        String qr = "update " + getTableName() + " set PKey" +
                 "=" + PKey + " WHERE rawId = " + rawId;
        DBHelper.getHelper(context).getWritableDatabase().execSQL(qr);
    }
    @Override
    protected long updateSingleItem(SQLiteDatabase wdb, BaseDBItem item) {
        long res = 0;
        if((item instanceof UpdatableInputItem) && ((UpdatableInputItem)item).isActive() == false) {
            //remove from db
            res = wdb.delete(getTableName(), "PKey=" + item.getPKey(), null);
        } else {
            res = super.updateSingleItem(wdb, item);
        }
        return res;
    }
}
