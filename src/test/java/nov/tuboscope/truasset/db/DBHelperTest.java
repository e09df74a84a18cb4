package nov.tuboscope.truasset.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void freshDatabaseHoldsTheWholeSchema() {
        SQLiteDatabase db = DBHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Set<String> tables = new HashSet<>();
        try (Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'", null)) {
            while (cursor.moveToNext()) tables.add(cursor.getString(0));
        }
        for (String table : new String[]{"Assets", "Batches", "Users", "Locations", "PackingListDetails",
                "RepairOrders", "RepairItemsHardbanding", "LengthReport", "WL_Relocate", "WL_Item_InspectionSequence"}) {
            assertTrue(table, tables.contains(table));
            try (Cursor cursor = db.rawQuery("select count(*) from " + table, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals(0, cursor.getInt(0));
            }
        }
    }
}
