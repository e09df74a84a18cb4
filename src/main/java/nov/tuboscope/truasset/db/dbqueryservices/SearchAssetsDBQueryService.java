/*
 * Serves a paged asset search. A WHERE clause built from a SearchAssetsFilter is used both by the
 * page query and by the filtered count. The page query joins each asset to its customer, work
 * order, yard location, rig, external pipe id and pipe type sizes, then appends LIMIT and OFFSET.
 * Both counts go through BaseDBItemRepo.getCountFromQuery.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

import nov.tuboscope.truasset.adapters.search.assets.SearchAssetsActivityAdapterItemModel;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.SearchAssetsFilter;

public class SearchAssetsDBQueryService extends BaseDBQueryService {

    public SearchAssetsDBQueryService(Context context) {
        super(context);
    }
    
    /**
     * Returns at most pageSize models, starting after offset rows of the filtered result. For
     * example, offset 40 with pageSize 20 gives rows 41 to 60, or fewer on the last page.
     */
    public ArrayList<SearchAssetsActivityAdapterItemModel> getRFIDObjectsByFilter(SearchAssetsFilter filter, int offset, int pageSize) {
        final ArrayList<SearchAssetsActivityAdapterItemModel> assets = new ArrayList<>();

        final Cursor assetsCursor = getAssetsCursorByFilter(filter, offset, pageSize);

        if (assetsCursor.moveToFirst()) {
            do {
                assets.add(new SearchAssetsActivityAdapterItemModel(assetsCursor));
            } while (assetsCursor.moveToNext());
        }
        assetsCursor.close();
        return assets;
    }

    private Cursor getAssetsCursorByFilter(SearchAssetsFilter filter, int offset, int pageSize) {
        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        // Customers is an inner JOIN, so an asset without its owner customer is dropped, while
        // every other table is LEFT JOINed and may give NULL columns. Only one pipe-type table can
        // join, chosen by EquipmentTypeCode 1, 2 or 3, so coalesce takes size and range from
        // whichever one matched. a.rawId is also exposed as _id.
        String query = "SELECT "
                + " a.rawId as rawId"
                + ", a.PKey as PKey"
                + ", a.RFID as RFID"
                + ", a.SerialNo2 as SerialNo"
                + ", a.OwnerCustomerPKey as CustomerPKey"
                + ", a.EquipmentTypeCode as EquipmentTypeCode"
                + ", a.EquipmentTypePkey as EquipmentTypePkey"
                + ", a.SizeWhole as SizeWhole"
                + ", a.SizeNumerator as SizeNumerator"
                + ", a.SizeDenominator as SizeDenominator"
                + ", a.SizeHasValue as SizeHasValue"
                + ", a.Range as Range"
                + ", a.Length as Length"
                + ", a.StatusCode as StatusCode"
                + ", a.LocationStatusCode as LocationStatusCode"
                + ", a.LocationId as LocationId"
                + ", extP.ExternalPipeID AS ExternalPipeID"
                + ", wo.OrderNo AS WorkOrderNo"
                + ", c.Name AS CustomerName"
                + ", l.Path AS LocationPath"
                + ", r.Name AS RigName"
                + ", a.LocationId AS LocationId"
                + ", l.ParentPKey AS ParentPKey"
                + ", l.Type AS Type"
                + ", l.TargetYardDeparmentPKey AS TargetYardDeparmentPKey"
                + ", a.rawId AS _id"
                + ", coalesce(dp.SizeDenominator,hw.SizeDenominator,dc.SizeDenominator) AS SizeDenominator"
                + ", coalesce(dp.SizeNumerator,hw.SizeNumerator,dc.SizeNumerator) AS SizeNumerator"
                + ", coalesce(dp.SizeWhole,hw.SizeWhole,dc.SizeWhole) AS SizeWhole"
                + ", coalesce(dp.SizeHasValue,hw.SizeHasValue,dc.SizeHasValue) AS SizeHasValue"
                + ", coalesce(dp.Range,hw.Range,dc.Range) AS Range "
                + "FROM " + "Assets" + " as a "
                + " JOIN " + "Customers" + " AS c ON c.PKey = a.OwnerCustomerPKey"
                + " LEFT JOIN " + "WorkOrders" + " AS wo ON wo.PKey = a.OrderPKey"
                + " LEFT JOIN " + "v_location_yards" + " AS l ON l.PKey = a.LocationId"
                + " LEFT JOIN " + "PipeTypeDP" + " AS dp ON a.EquipmentTypeCode = 1 AND dp.PKey = a.EquipmentTypePkey"
                + " LEFT JOIN " + "PipeTypeHW" + " AS hw ON a.EquipmentTypeCode = 2 AND hw.PKey = a.EquipmentTypePkey"
                + " LEFT JOIN " + "PipeTypeDC" + " AS dc ON a.EquipmentTypeCode = 3 AND dc.PKey = a.EquipmentTypePkey"
                + " LEFT JOIN " + "Rigs" + " AS r ON r.PKey = a.RigPKey"
                + " LEFT JOIN " + "ExternalPipeCustomer" + " AS extP ON extP.PKey = a.ExternalPipePKey"
                + getWhereQueryByFilter(filter);

        // The paging clause goes after the WHERE clause; pageSize 20 with offset 0 reads the first
        // page.
        query += " LIMIT " + pageSize + " OFFSET " + offset;
        return db.rawQuery(query, null);
    }

    /**
     * Each criterion that is set adds one condition, and the conditions are joined with AND. With
     * none set, the method returns an empty string and the query has no WHERE at all. For region
     * and customer, null or 0 means no restriction. For equipment type, null, values of 0 or less,
     * and ItemType.ALL's key all mean every type.
     */
    private String getWhereQueryByFilter(SearchAssetsFilter filter) {
        String sqlFilter = "";

        ArrayList<String> filters = new ArrayList<>();

        if (filter.getRegionPKey() != null && filter.getRegionPKey() != 0)
            filters.add("a.DepartmentPKey=" + filter.getRegionPKey());

        if (filter.getCustomerPKey() != null && filter.getCustomerPKey() != 0)
            filters.add("a.OwnerCustomerPKey=" + filter.getCustomerPKey());

        if (filter.getEquipmentType() != null
                && filter.getEquipmentType() > 0
                && !Objects.equals(filter.getEquipmentType(), ItemType.ALL.getKey()))
            filters.add("a.EquipmentTypeCode=" + filter.getEquipmentType());

        // Matches the text anywhere in SerialNo2. Percent and underscore characters in the text
        // still act as LIKE wildcards.
        if (filter.getSearchString() != null && !filter.getSearchString().isEmpty())
            // single quotes are doubled so the search text stays inside the SQL literal
            filters.add(
                    "("
                            + "a.SerialNo2 LIKE '%" + filter.getSearchString().replace("'", "''") + "%'"
                            + ")");

        if (filters.size() > 0) sqlFilter = " WHERE " + TextUtils.join(" AND ", filters);
        return sqlFilter;
    }

    /**
     * Counts Assets under the same WHERE clause but without the joins of the page query.
     */
    public int getFilteredAssetsCount(SearchAssetsFilter filter) {
        final SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return BaseDBItemRepo.getCountFromQuery(db, "SELECT count(1) FROM Assets as a " + getWhereQueryByFilter(filter));
    }

    /**
     * Counts every asset, with no filter applied.
     */
    public int getAllAssetsCount() {
        final SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return BaseDBItemRepo.getCountFromQuery(db, "SELECT count(1) FROM Assets");
    }

}
