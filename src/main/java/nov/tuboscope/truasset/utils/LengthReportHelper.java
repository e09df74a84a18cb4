package nov.tuboscope.truasset.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportDetailsRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLLengthReportRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLLengthReportItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.filters.LengthReportFilter;
import nov.tuboscope.truasset.models.length.report.LengthReportAdapterModel;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.WLLengthReport;
import nov.tuboscope.truasset.models.worklist.items.WLLengthReportItem;

/**
 * Keeps local LengthReports, their details and the linked length-report worklists consistent in
 * the local database. Reports and details created on the device carry negative PKeys derived from
 * their rawId.
 */
public class LengthReportHelper {
    private Context context;

    private LengthReportRepo lengthReportRepo;
    private LengthReportDetailsRepo lengthReportDetailsRepo;
    private WLInstanceRepo wlInstanceRepo;
    private WLLengthReportRepo wlLengthReportRepo;
    private WLLengthReportItemRepo wlLengthReportItemRepo;

    public LengthReportHelper(Context context) {
        this.context = context;

        lengthReportRepo = new LengthReportRepo(context);
        lengthReportDetailsRepo = new LengthReportDetailsRepo(context);
        wlInstanceRepo = new WLInstanceRepo(context);
        wlLengthReportRepo = new WLLengthReportRepo(context);
        wlLengthReportItemRepo = new WLLengthReportItemRepo(context);
    }

    /*
    * Register list of LengthReports, using 'insert' or 'upsert' methods
    * @param lengthReports
    * @param isInsertMode - 'true' means that 'insert' method will be used
    *                     - 'false' means that 'upsert' method will be used
    * */
    public void upsertLengthReportsList(ArrayList<BaseDBItem> lengthReports, boolean isInsertMode) {
        //Insert or update LengthReports list using repository
        if (isInsertMode) {
            lengthReportRepo.insertItems(lengthReports);
        } else {
            lengthReportRepo.upsert(lengthReports);
        }

        //Register ALL (Insert or Update) LengthReports Details
        //Old details of each LengthReport are deleted first, then its current details are stored
        for (Object o : lengthReports) {
            // Every element must be a LengthReport; any other BaseDBItem throws
            // ClassCastException.
            LengthReport lengthReport = (LengthReport) o;

            lengthReportDetailsRepo.deleteDetailsForLengthReport(lengthReport.getPKey());

            // Each detail is linked to the parent's PKey and rawId before storing, overwriting
            // whatever keys it carried.
            for (LengthReportDetail lrd : lengthReport.getDetails()) {
                lrd.setPKeyLengthReport(lengthReport.getPKey());
                lrd.setLengthReportRawId(lengthReport.getRawId());
            }

            lengthReportDetailsRepo.upsert(lengthReport.getDetails());
        }
    }

    /*
    * Register or Update LengthReport, using 'upsert' method
    * @param lengthReport
    * */
    public void upsertLengthReport(LengthReport lengthReport) {
        //Insert or update LengthReport using repository
        lengthReportRepo.upsert(lengthReport);

        //Register ALL (Insert or Update) LengthReports Details
        //Old details of the LengthReport are deleted first, then its current details are stored
        lengthReportDetailsRepo.deleteDetailsForLengthReport(lengthReport.getPKey());

        for (LengthReportDetail lrd : lengthReport.getDetails()) {
            lrd.setPKeyLengthReport(lengthReport.getPKey());
            lrd.setLengthReportRawId(lengthReport.getRawId());
        }

        lengthReportDetailsRepo.upsert(lengthReport.getDetails());
    }

    /*
    * Add new items to local LengthReport by first finding right LengthReport using 'lengthReportPKey' param.
    * Saving items to system from 'items' param
    * @param lengthReportPKey
    * @param items
    * */
    public void addItemsToLengthReport(int lengthReportPKey, ArrayList<WLLengthReportItem> items) {

        //Getting current details, that already registered for this LengthReport
        List<LengthReportDetail> details = lengthReportDetailsRepo.getDetailsForReportByReportPKey(lengthReportPKey);

        //Mark as deleted every detail that has no matching item
        for (LengthReportDetail detail : details) {
            // A detail is kept only when some item has the same RFID, ignoring letter case.
            boolean needToDeleted = true;

            for (WLLengthReportItem item : items) {
                if (item.getRfid().equalsIgnoreCase(detail.getRFID())) {
                    needToDeleted = false;
                    break;
                }
            }

            if (needToDeleted) {
                lengthReportDetailsRepo.setDeletedStatusForLRDetail(detail.getRawId(), needToDeleted);
            }
        }

        //Update length of existing details, add new details for the other items
        for (WLLengthReportItem item : items) {
            // Matching RFIDs update the existing detail's length in place, and unmatched items
            // become new details. If several items share an RFID, each one updates the same
            // detail, so the last item's length is kept.
            boolean detailFoundAndUpdated = false;
            for (LengthReportDetail detail : details) {
                if (detail.getRFID().equalsIgnoreCase(item.getRfid())) {
                    lengthReportDetailsRepo.setNewLengthForLengthReportDetail(detail.getRawId(), item.getLength());
                    detailFoundAndUpdated = true;
                    break;
                }
            }

            if (!detailFoundAndUpdated) {
                addLengthReportDetail(lengthReportPKey, item);
            }
        }
    }

    /*
    * Add new LengthReportDetail to local LengthReport by params from 'item' param, using 'insert' method
    * @param lengthReportPKey
    * @param item
    * */
    private void addLengthReportDetail(int lengthReportPKey, WLLengthReportItem item) {
        LengthReportDetail newDetail = new LengthReportDetail();
        newDetail.setSerialNo(item.getSerialNo());
        newDetail.setPKeyAsset(item.getPKeyAsset());
        newDetail.setArchiveNo(item.getArchiveNo());
        newDetail.setPKeyLengthReport(lengthReportPKey);
        newDetail.setCreatedBy(TruApp.getPreferences().getActiveUserPkey());
        newDetail.setCreatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        newDetail.setRFID(item.getRfid());
        newDetail.setLength(item.getLength());

        // insertItem returns the new rawId, and its negation becomes the local PKey. For example,
        // rawId 42 gives PKey -42, which marks the detail as created locally.
        int newDetailPKey = -(int) lengthReportDetailsRepo.insertItem(newDetail);//define a negative PKey value
        newDetail.setPKey(newDetailPKey);

        //update local raw with our custom PKey.
        lengthReportDetailsRepo.updateInRaw(newDetail);
    }

    /*
    * Add new items to local LengthReport based on WL_LengthReport object
    * @param wlRow - WL_LengthReport row
    * */
    public void addItemsToLengthReport(WLLengthReport wlRow) {
        // If either lookup returns null, this throws NullPointerException further down.
        LengthReport lengthReport = lengthReportRepo.getItemByRawId(LengthReport.class, wlRow.getLengthReportRawId());
        ArrayList<WLLengthReportItem> items = wlLengthReportItemRepo.getItemsForWorkList(WLLengthReportItem.class, wlRow.getRawId());

        //Adding items to local LengthReport
        addItemsToLengthReport(lengthReport.getPKey(), items);

        //Getting WorkList which belongs to this WL_LengthReport object.
        WLInstance wlInstance = wlInstanceRepo.getWorklistByWLIdAndType(WLType.LENGTH_REPORT, wlRow.getRawId());

        //Mark the WorkList as ready to sync
        wlInstance.setReadyToSync(true);
        wlInstanceRepo.updateInRaw(wlInstance);

        //Mark local LengthReport to be synced
        lengthReport.setMustBeSynced(true);
        lengthReport.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        lengthReportRepo.updateInRaw(lengthReport);
    }

    /*
    * Add New LengthReport to local Length Reports
    * @param lengthReport
    * */
    public void addLengthReport(LengthReport lengthReport) {
        //Adding LengthReport to local LengthReports list
        long rawId = lengthReportRepo.insertItem(lengthReport);

        //update local raw with our custom PKey.
        lengthReportRepo.updatePKeyInRawId(rawId, -1 * (int) rawId);
    }

    /**
     * A report tied to a worklist has that worklist
     * unmarked for sync, and the report and its details are reverted. A report without a worklist
     * is deleted only when its PKey is negative. A report with a positive PKey and no worklist is
     * left untouched.
     */
    public void revertLengthReport(long lengthReportRawId) {
        LengthReport lengthReport = lengthReportRepo.getItemByRawId(LengthReport.class, lengthReportRawId);

        //Getting WL_LengthReport which belongs to given LengthReport rawId.
        WLLengthReport wlLengthReport = wlLengthReportRepo.getWorklistByReportRawId(lengthReportRawId);
        if (wlLengthReport != null) {
            WLInstance wlInstance = wlInstanceRepo.getWorklistByWLIdAndType(WLType.LENGTH_REPORT, wlLengthReport.getRawId());

            //Mark the WorkList as not ready to sync
            wlInstance.setReadyToSync(false);
            wlInstanceRepo.updateInRaw(wlInstance);

            //Revert local LengthReport and its details
            lengthReportRepo.revertLengthReport(lengthReportRawId);
            lengthReportDetailsRepo.revertDetailsByLengthReportRawId(lengthReportRawId);

        } else if (lengthReport.getPKey() < 0) {//LengthReport was created locally, so it is deleted entirely
            lengthReportRepo.deleteItemWithRawId(lengthReportRawId);
            // The report was loaded before its row was deleted, so its PKey is still available for
            // the detail cleanup.
            lengthReportDetailsRepo.deleteDetailsForLengthReport(lengthReport.getPKey());
        }

    }

    //Method for simply prepare whereQuery using LR filter object
    public List<LengthReportAdapterModel> getLengthReportsByFilter(LengthReportFilter filter) {
        return getLengthReportsByWhereQuery(prepareWhereQuery(filter));
    }

    /*
    * Method that return all LengthReports with 'MustBeSynced' flag set
    * */
    public List<LengthReportAdapterModel> getLengthReportsReadyToSync() {
        ArrayList<String> whereClause = new ArrayList<>();
        // MustBeSynced is stored as the integer 1 for true.
        whereClause.add(" lr.MustBeSynced = 1");

        return getLengthReportsByWhereQuery(whereClause);
    }

    /*
    * Method that implements real query in app database, which returns LengthReports filtered according to given query
    * @param whereQuery - list of string filters
    * @return list of LengthReportAdapterModel objects
    * */
    public List<LengthReportAdapterModel> getLengthReportsByWhereQuery(ArrayList<String> whereQuery) {
        List<LengthReportAdapterModel> outputLengthReportsList = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        // The inner join drops reports whose customer row is missing. The left join keeps reports
        // without a worklist, and their wlIdKey is null. detailsCount matches by PKey, so it
        // counts only details that carry the parent's PKey. The where fragments are concatenated
        // as raw SQL and joined with AND, with no bound arguments.
        String query = " SELECT  lr.rawId AS rawId, lr.PKey AS PKey, lr.StatusCode AS Status, lr.PKeyCustomer AS CustomerPKey, " +
                "lr.EquipmentTypeCode AS EquipmentTypeCode, lr.PKeyEquipmentType AS PKeyEquipmentType, " +
                "c.Name AS CustomerName, lr.WO AS WO, lr.Comment AS Description, lr.MustBeSynced AS MustBeSynced, " +
                "(SELECT COUNT(*) FROM LengthReportDetails AS lrd " +
                " WHERE lrd.PKeyLengthReport = lr.PKey) AS detailsCount, " +
                "wl.rawId AS wlIdKey FROM LengthReport AS lr " +
                " INNER JOIN Customers AS c ON lr.PKeyCustomer = c.PKey" +
                " LEFT JOIN WL_Length_Report AS wl ON lr.rawId = wl.lengthReportRawId";
        // An empty list returns every report.
        if (whereQuery.size() > 0) {
            query += " WHERE " + TextUtils.join(" AND ", whereQuery);
        }

        Cursor cur = db.rawQuery(query, null);

        // An exception while building a model stops the loop, and the rows read so far are still
        // returned. The cursor is closed in both cases.
        if (cur.moveToFirst()) {
            try {
                do {
                    outputLengthReportsList.add(new LengthReportAdapterModel(new TACursor(cur)));

                } while (cur.moveToNext());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cur.close();
        return outputLengthReportsList;
    }

    /*
    * Method for simply prepare where query according to given filter model object
    * @param filter
    * @return list with prepared where query strings
    * */
    private ArrayList<String> prepareWhereQuery(LengthReportFilter filter) {
        ArrayList<String> whereQuery = new ArrayList<>();
        if (filter == null) {
            return whereQuery;
        }

        // A customer PKey of 0 means no customer filter.
        if (filter.getCustomerPKey() != null && filter.getCustomerPKey() != 0) {
            whereQuery.add(" lr.PKeyCustomer = " + filter.getCustomerPKey());
        }
        if (filter.getStatus() != null) {
            whereQuery.add(" lr.StatusCode = " + filter.getStatus());
        }
        // The % on both sides matches the text anywhere in WO. An empty search string matches
        // every non-null WO.
        if (filter.getSearchStr() != null) {
            //Double quotes are escaped so the search text stays inside the literal
            whereQuery.add(" lr.WO LIKE \"%" + filter.getSearchStr().replace("\"", "\"\"") + "%\"");
        }

        return whereQuery;
    }

    /*
    * This method will run when one of LengthReport will be synced with BackEnd.
    * @param lengthReportRawId : long
    * @param lr : synced LengthReport
    * */
    public void lenghtReportSynced(long lengthReportRawId, LengthReport lr) {

        LengthReport lengthReport = lengthReportRepo.getItemByRawId(LengthReport.class, lengthReportRawId);

        //Getting WL_LengthReport which belongs to this LengthReport.
        WLLengthReportRepo wlLengthReportRepo = new WLLengthReportRepo(context);
        WLLengthReport wlLengthReport = wlLengthReportRepo.getWorklistByReportRawId(lengthReportRawId);

        // Once the report is synced, the worklist tied to it is removed.
        if (wlLengthReport != null) {
            WLInstance wlInstance = wlInstanceRepo.getWorklistByWLIdAndType(WLType.LENGTH_REPORT, wlLengthReport.getRawId());

            WorkListController workListController = new WorkListController(context);
            workListController.removeWorkList(wlInstance);
        }

        // A locally created report is deleted together with its details. Its copy under the
        // temporary negative PKey therefore does not remain beside the synced one.
        if (lengthReport.getPKey() < 0) {
            deleteLengthReport(lengthReport.getPKey());
        }

        //Store the synced LengthReport with its details
        upsertLengthReport(lr);
    }

    /*
    * Delete LengthReport from local storage using repository
    * @param lrPKey
    * */
    private void deleteLengthReport(int lrPKey) {
        lengthReportRepo.deleteItemWithPKey(lrPKey);
        lengthReportDetailsRepo.deleteDetailsForLengthReport(lrPKey);
    }

    /*
    * Delete LengthReport from local storage by its rawId
    * @param lengthReportRawId
    * */
    public void deleteEmptyLengthReportByRawId(long lengthReportRawId) {
        // Only the report row is removed; detail rows are not touched.
        lengthReportRepo.deleteItemWithRawId(lengthReportRawId);
    }
}
