/*
 * Reads the relocate-to-storage rows of a work list from WL_Item_Relocate_Storage, joins each row
 * to its Assets row by RFID, and either turns the rows into models or reports whether a grid cell
 * is taken. Each public method opens the readable database through DBHelper, runs a raw query with
 * the ids written into the SQL text, walks the cursor from first to last row, and closes it before
 * returning. Cells are addressed by posX and posY.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.work.list.model.WLRelocateToStorageAdapterModel;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.updateble.Asset;

public class RelocateToStorageItemsDBService extends BaseDBQueryService {

    public RelocateToStorageItemsDBService(Context context) {
        super(context);
    }

    /**
     * Returns one adapter model per stored item on row posY of work list wlId, highest posX first,
     * or an empty list when nothing matches.
     */
    public ArrayList<WLRelocateToStorageAdapterModel> getRelocateItemsByLayerForWorkList(long wlId, int posY) {
        final ArrayList<WLRelocateToStorageAdapterModel> sequenceAdapterItems = new ArrayList<>();

        final Cursor sequenceItemsCursor = getRelocateItemsForWorkListByLayerCursor(wlId, posY);

        // moveToFirst is false on an empty result, so the do-while never builds a model from a
        // cursor that has no row.
        if (sequenceItemsCursor.moveToFirst()) {
            do {
                sequenceAdapterItems.add(new WLRelocateToStorageAdapterModel(sequenceItemsCursor));
            } while (sequenceItemsCursor.moveToNext());
        }
        sequenceItemsCursor.close();

        return sequenceAdapterItems;
    }

    /**
     * The inner join leaves out any relocate row whose rfid has no matching Assets.RFID. Columns
     * are aliased so the model constructor can read them by name.
     */
    private Cursor getRelocateItemsForWorkListByLayerCursor(long wlId, int posY) {
        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        String query = "select "
                + "s.position as position"
                + ", s.rfid as rfid"
                + ", s.rawId as rawId"
                + ", s.posX as posX"
                + ", s.posY as posY"
                + ", a.SerialNo2 as SerialNo2"
                + ", a.EquipmentTypePkey as EquipmentTypePkey"
                + ", a.OwnerCustomerPKey as OwnerCustomerPKey"
                + ", a.IsUnknown as IsUnknown"
                + ", a.NeedInspection as NeedInspection"
                + ", a.LocationId as LocationId"
                + " from Assets as a"
                + " inner join WL_Item_Relocate_Storage as s on " + "a.RFID = s.rfid"
                + " where s.wlId = " + wlId + " and s.posY = " + posY + " order by s.posX DESC ";

        return db.rawQuery(
                query,
                null);
    }

    /**
     * Returns the assets of the whole work list across all posY rows, ordered by posY ascending
     * and then posX descending, so the items of one row stay together.
     */
    public ArrayList<Asset> getAssetsForWorkList(long wlId) {
        final ArrayList<Asset> assets = new ArrayList<>();

        final Cursor assetsCursor = getAssetsForWorkListCursor(wlId);

        if (assetsCursor.moveToFirst()) {
            do {
                assets.add(new Asset(assetsCursor));
            } while (assetsCursor.moveToNext());
        }
        assetsCursor.close();

        return assets;
    }

    private Cursor getAssetsForWorkListCursor(long workListId) {
        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        // select * returns both the Assets columns and the WL_Item_Relocate_Storage columns, and
        // the Asset constructor is handed this combined row.
        String query = "select * " + " from Assets as a" +
                " inner join WL_Item_Relocate_Storage as s on " + "a.RFID = s.rfid" +
                " where s.wlId = " + workListId +
                " order by posY, posX desc";

        return db.rawQuery(query,
                null
        );
    }

    /**
     * A cell counts as free when no relocate row of this work list sits on it. For example, with
     * an item stored at posX 2, posY 1, (2, 1) gives false and (3, 1) gives true. There is no join
     * with Assets, so a row whose RFID has no asset still occupies its cell.
     */
    public boolean checkIsFreeSpace(long wlId, int x, int y) {
        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        String query = "SELECT *"
                + " FROM WL_Item_Relocate_Storage"
                + " WHERE wlId = " + wlId
                + " AND posX = " + x
                + " AND posY = " + y;

        Cursor assetsCursor = db.rawQuery(query, null);

        final boolean isFree = assetsCursor.getCount() <= 0;
        assetsCursor.close();
        return isFree;
    }

}
