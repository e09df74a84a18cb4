/*
 * Maps the Manufacturer table, supplies its DDL and a unique PKey index, and resolves a
 * manufacturer's name from its PKey using the inherited getItemByPKey lookup.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.Manufacturer;

public class ManufacturerRepo extends BaseDBItemRepo {
    public static final String TABLE = "Manufacturer";
    public ManufacturerRepo(Context c) {
        super(c);
    }

    /**
     * Returns an empty string rather than null when no row has that PKey.
     */
    public String getMFRNameById(int id) {
        DBHelper dbHelper = DBHelper.getHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Manufacturer manufacturer = getItemByPKey(Manufacturer.class, id, db);
        return manufacturer != null ? manufacturer.getName() : "";
    }

    public static String createIndexes() {
        // UNIQUE, unlike the Locations index, so inserting a second row with an existing PKey
        // fails.
        return "CREATE UNIQUE INDEX \"idxManufacturer_PKey\" ON " + TABLE + "( PKey )";
    }
    public static String createTable() {
        return "create table " + TABLE + " (" +
                "rawId integer primary key" +
                ",PKey integer" +
                ",Name text)";
    }
    @Override
    public String getTableName() {
        return TABLE;
    }
}
