/*
 * Owns the app's single SQLite database: it builds every table, index and view on a fresh install,
 * migrates an existing install step by step to the current schema version, and can empty all
 * tables. getHelper hands out one lazily created shared instance. The Android open helper calls
 * onCreate when no database file exists and onUpgrade when the stored version is below
 * DATABASE_VERSION. Table statements come from the repo classes, so onCreate and the chain of
 * updateToN methods must agree: a fresh install at the current version skips every upgrade step,
 * while an older install only gets what those steps add.
 */
package nov.tuboscope.truasset.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetLocationChangedUpdatedDateTempRepo;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.CoatingTypeRepo;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.db.repo.HBTypeRepo;
import nov.tuboscope.truasset.db.repo.LocationRFIDRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.ManufacturerRepo;
import nov.tuboscope.truasset.db.repo.ScanLogsRepo;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.db.repo.collections.ConnectionsSubRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerDepartmentRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.collections.ExternalPipeCustomerRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.collections.ReplaceReasonsRepo;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.db.repo.collections.SubMiscPipeTypeRepo;
import nov.tuboscope.truasset.db.repo.collections.SubResultRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.CasingGradeRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.CasingSizeRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.CasingSizeWeightRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.ConnectionsCasingRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.PipeTypeCasingRepo;
import nov.tuboscope.truasset.db.repo.crosstables.RegionCustomerRepo;
import nov.tuboscope.truasset.db.repo.crosstables.RegionDepartmentRepo;
import nov.tuboscope.truasset.db.repo.crosstables.RigCustomerRepo;
import nov.tuboscope.truasset.db.repo.equipmentgroup.EquipmentGroupCasingRepo;
import nov.tuboscope.truasset.db.repo.equipmentgroup.EquipmentGroupRepo;
import nov.tuboscope.truasset.db.repo.gp.GPSerializationLogDetailRepo;
import nov.tuboscope.truasset.db.repo.gp.GPSerializationLogRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportDetailsRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PLDetailGroupRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListDetailRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoBent;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoCoating;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoEW;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoHB;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoWorkshop;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.db.repo.repair.VendorMachineRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInspectionSequenceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLLengthReportRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLPackingListRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRepairRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLTallySequenceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLUnbundleRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLInspectionSequenceItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLLengthReportItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLPackingListItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateStorageItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRepairItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLTallySequenceItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLUnbundleItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToCustomerInfoRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToRigInfoRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStgProdTransitInfoRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStorageInfoRepo;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;

public class DBHelper extends SQLiteOpenHelper {
    private static final String tag = DBHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "TruAssetDB";

    /**
     * Compared against the version stored in the database file. Raising it makes the helper call
     * onUpgrade, which then needs a matching case and updateToN step. onCreate must also build the
     * new shape, because fresh installs never run upgrade steps.
     */
    private static final int DATABASE_VERSION = 75;

    /**
     * Shared helper, so every caller works through the same open database; getHelper sets it once
     * and nothing clears it.
     */
    private static DBHelper instance;

    /**
     * Synchronized so two threads on first use cannot each build a helper. The context from the
     * first call is the one kept, and contexts passed later are ignored.
     */
    public static synchronized DBHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    private DBHelper(Context context) {
        // A null cursor factory makes the framework use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when no database file exists yet. It must leave the schema exactly as an old
     * install would be after every upgrade step through version 75, because onUpgrade is not
     * called afterwards for this install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(tag, "onCreate");

        //Create tables
        db.execSQL(UserRepo.createTable());

        db.execSQL(RepairOrderRepo.createTable());
        db.execSQL(RepairItemRepoHB.createTable());
        db.execSQL(RepairItemRepoWorkshop.createTable());
        db.execSQL(RepairItemRepoCoating.createTable());
        db.execSQL(RepairItemRepoBent.createTable());
        db.execSQL(RepairItemRepoEW.createTable());

        //Static data tables
        db.execSQL(HBTypeRepo.createTable());
        // execSQL runs a single statement, so a createIndexes that returns a string hands back one
        // statement. AssetRepo, DepartmentRepo and the GP log repos instead take the database and
        // run their own index statements.
        db.execSQL(HBTypeRepo.createIndexes());

        db.execSQL(CoatingTypeRepo.createTable());
        db.execSQL(CoatingTypeRepo.createIndexes());

        db.execSQL(ReplaceReasonsRepo.createTable());
        db.execSQL(ReplaceReasonsRepo.createIndexes());

        // Both flag values are created. The upgrade steps add the same columns to Assets and
        // Assets_tmp, so the tables built here must already include every column those steps add.
        db.execSQL(AssetRepo.createTable(false));
        db.execSQL(AssetRepo.createTable(true));
        AssetRepo.createIndexes(db);
        db.execSQL(AssetLocationChangedUpdatedDateTempRepo.createTable());

        db.execSQL(CustomerRepo.createTable());
        db.execSQL(CustomerRepo.createIndexes());

        // One shared definition is reused for three tables that differ only in name.
        db.execSQL(PipeTypeRepo.createTable("PipeTypeDC"));
        db.execSQL(PipeTypeRepo.createTable("PipeTypeDP"));
        db.execSQL(PipeTypeRepo.createTable("PipeTypeHW"));

        db.execSQL(LocationRepo.createTable());
        db.execSQL(LocationRepo.createIndexes());

        db.execSQL(RigRepo.createTable());
        db.execSQL(RigRepo.createIndexes());

        db.execSQL(RigCustomerRepo.createTable());

        db.execSQL(CustomerDepartmentRepo.createTable());
        db.execSQL(CustomerDepartmentRepo.createIndexes());

        db.execSQL(WorkOrderRepo.createTable());
        db.execSQL((WorkOrderRepo.createIndexes()));

        db.execSQL(BatchRepo.createTable());
        db.execSQL(BatchRepo.createIndexes());

        db.execSQL(RegionDepartmentRepo.createTable());

        db.execSQL(DepartmentRepo.createTable());
        DepartmentRepo.createIndexes(db);

        db.execSQL(RegionCustomerRepo.createTable());


        //Create Views
        db.execSQL(LocationRepo.createLocationYardsView());


        //Worklist tables
        db.execSQL(WLInstanceRepo.createTable());
        db.execSQL(WLRepairRepo.createTable());
        db.execSQL(WLInspectionSequenceRepo.createTable());
        db.execSQL(WLTallySequenceRepo.createTable());
        db.execSQL(WLRelocateRepo.createTable());
        db.execSQL(WLUnbundleRepo.createTable());
        db.execSQL(WLPackingListRepo.createTable());
        db.execSQL(WLLengthReportRepo.createTable());

        //Worklist Items tables
        db.execSQL(WLRepairItemRepo.createTable());
        db.execSQL(WLInspectionSequenceItemRepo.createTable());
        db.execSQL(WLTallySequenceItemRepo.createTable());
        db.execSQL(WLRelocateItemRepo.createTable());
        db.execSQL(WLRelocateStorageItemRepo.createTable());
        db.execSQL(WLUnbundleItemRepo.createTable());
        db.execSQL(WLPackingListItemRepo.createTable());
        db.execSQL(WLLengthReportItemRepo.createTable());

        //Worklist additional info tables
        db.execSQL(WLRelocateToStgProdTransitInfoRepo.createTable());
        db.execSQL(WLRelocateToCustomerInfoRepo.createTable());
        db.execSQL(WLRelocateToRigInfoRepo.createTable());
        db.execSQL(WLRelocateToStorageInfoRepo.createTable());

        //Packing list
        db.execSQL(PackingListRepo.createTable());
        db.execSQL(PackingListDetailRepo.createTable());
        db.execSQL(PLDetailGroupRepo.createTable());

        //Vendor
        db.execSQL(ManufacturerRepo.createTable());
        db.execSQL(ManufacturerRepo.createIndexes());

        db.execSQL(VendorMachineRepo.createTable());

        db.execSQL(LocationRFIDRepo.createTable());
        db.execSQL(LocationRFIDRepo.createIndexes());

        db.execSQL(TimeStampsRepo.createTable());

        // Both flag variants of the log and detail tables are created before their indexes, since
        // index statements need their tables to exist.
        db.execSQL(GPSerializationLogRepo.createTable(false));
        db.execSQL(GPSerializationLogRepo.createTable(true));
        db.execSQL(GPSerializationLogDetailRepo.createTable(false));
        db.execSQL(GPSerializationLogDetailRepo.createTable(true));
        GPSerializationLogRepo.createIndexes(db);
        GPSerializationLogDetailRepo.createIndexes(db);

        db.execSQL(SubMiscPipeTypeRepo.createTable(false));
        db.execSQL(SubMiscPipeTypeRepo.createTable(true));

        db.execSQL(ConnectionsSubRepo.createTable(false));
        db.execSQL(ConnectionsSubRepo.createTable(true));

        db.execSQL(ScanLogsRepo.createTable());

        db.execSQL(ConnectionsCasingRepo.createTable(false));
        db.execSQL(ConnectionsCasingRepo.createTable(true));

        db.execSQL(CasingGradeRepo.createTable(false));
        db.execSQL(CasingGradeRepo.createTable(true));

        db.execSQL(CasingSizeRepo.createTable(false));
        db.execSQL(CasingSizeRepo.createTable(true));

        db.execSQL(CasingSizeWeightRepo.createTable(false));
        db.execSQL(CasingSizeWeightRepo.createTable(true));

        db.execSQL(PipeTypeCasingRepo.createTable(false));
        db.execSQL(PipeTypeCasingRepo.createTable(true));

        db.execSQL(EquipmentGroupRepo.createTable(false));
        db.execSQL(EquipmentGroupRepo.createTable(true));

        db.execSQL(EquipmentGroupCasingRepo.createTable(false));
        db.execSQL(EquipmentGroupCasingRepo.createTable(true));

        db.execSQL(SubResultRepo.createTable());

        db.execSQL(LengthReportRepo.createTable());
        db.execSQL(LengthReportDetailsRepo.createTable());

        // Tables that later upgrade steps introduce, such as this one from updateTo69, are also
        // created here so fresh installs match upgraded ones.
        db.execSQL(ExternalPipeCustomerRepo.createTable());
    }

    /**
     * Applies every schema step above oldVersion up to newVersion in ascending order, inside one
     * transaction. For example, an upgrade from 64 to 75 runs updateTo65 and then updateTo67
     * through updateTo75. Version 66 and any version below 58 have no case, fall to default and do
     * nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(tag, "onUpgrade: " + oldVersion + " to " + newVersion);
        try {
            // If any step throws, setTransactionSuccessful is never reached, so endTransaction in
            // finally rolls back every step of this run. Because the exception propagates, the
            // framework does not record the new version, and the same steps run again on the next
            // open.
            db.beginTransaction();
            // Starting at oldVersion + 1 skips steps that are already applied. ALTER TABLE ADD
            // COLUMN fails when the column already exists, so each step must run at most once per
            // database.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                //NOTE: if table is dropped all data are lost!
                switch (i) {
                    case 58:
                        updateTo58(db);
                        break;
                    case 59:
                        updateTo59(db);
                        break;
                    case 60:
                        updateTo60(db);
                        break;
                    case 61:
                        updateTo61(db);
                        break;
                    case 62:
                        updateTo62(db);
                        break;
                    case 63:
                        updateTo63(db);
                        break;
                    case 64:
                        updateTo64(db);
                        break;
                    case 65:
                        updateTo65(db);
                        break;
                    case 67:
                        updateTo67(db);
                        break;
                    case 68:
                        updateTo68(db);
                        break;
                    case 69:
                        updateTo69(db);
                        break;
                    case 70:
                        updateTo70(db);
                        break;
                    case 71:
                        updateTo71(db);
                        break;
                    case 72:
                        updateTo72(db);
                        break;
                    case 73:
                        updateTo73(db);
                        break;
                    case 74:
                        updateTo74(db);
                        break;
                    case 75:
                        updateTo75(db);
                        break;
                    default:
                        break;
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(tag, "Error altering table Batches: " + e.getMessage());
            e.printStackTrace();
            // Rethrowing makes opening the database fail rather than carry on with the old schema
            // under a version that expects the new one.
            throw e;
        } finally {
            db.endTransaction();
        }

    }

    private void updateTo75(SQLiteDatabase db) {
        // Existing LengthReport rows get NULL in the new column, since no default is given.
        db.execSQL("ALTER TABLE LengthReport add column WO text");
    }

    /**
     * As with every column added in these steps, Connection has no default, so existing Batches
     * rows hold NULL until written.
     */
    private void updateTo74(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Batches add column Connection text");
    }

    /**
     * SQLite's ALTER TABLE adds one column per statement, so each new column needs its own execSQL
     * call.
     */
    private void updateTo73(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE RepairOrders add column Comments text");

        db.execSQL("ALTER TABLE RepairItemsHardbanding add column PinRemoval integer");
        db.execSQL("ALTER TABLE RepairItemsHardbanding add column BoxRemoval integer");
        db.execSQL("ALTER TABLE RepairItemsHardbanding add column PinAppliedIn integer");
        db.execSQL("ALTER TABLE RepairItemsHardbanding add column BoxAppliedIn integer");
    }

    private void updateTo72(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Locations add column Quarantine integer");
    }

    private void updateTo71(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WL_Relocate add column Recall integer");
    }

    /**
     * Assets and Assets_tmp receive the same column, as in the other steps that touch Assets.
     */
    private void updateTo70(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Batches add column QtyReserved integer");
        db.execSQL("ALTER TABLE Assets add column NeedInspection integer");
        db.execSQL("ALTER TABLE Assets_tmp add column NeedInspection integer");
    }

    /**
     * The repo's table is created with the same statement onCreate uses. The ExternalPipePKey
     * columns added afterwards hold NULL on existing rows.
     */
    private void updateTo69(SQLiteDatabase db) {
        db.execSQL(ExternalPipeCustomerRepo.createTable());
        db.execSQL("ALTER TABLE Assets add column ExternalPipePKey integer");
        db.execSQL("ALTER TABLE Assets_tmp add column ExternalPipePKey integer");
        db.execSQL("ALTER TABLE PackingListsGroups add column ExternalPipePKey integer");
    }

    private void updateTo68(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE PackingListsGroups add column plDetailGroupType integer");
        db.execSQL("ALTER TABLE PackingListsGroups add column OriginPackingListPKey integer");

        // Column names are taken from the PackingListDetail constants, so changing a constant
        // changes the column this step adds. Installs already past version 68 keep the name they
        // were given.
        db.execSQL("ALTER TABLE PackingListDetails add column " + PackingListDetail.ORIGIN_PACKING_LIST_PKEY_KEY + " integer");
        db.execSQL("ALTER TABLE PackingListDetails add column " + PackingListDetail.ORIGIN_PACKING_LIST_GROUP_PKEY_KEY + " integer");
    }

    /**
     * The four new tables come from the same repo statements that onCreate uses, so this step
     * creates whatever definition those repos return at the time it runs.
     */
    private void updateTo67(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE PackingListDetails add column ScanPosition integer");

        //batches
        db.execSQL("ALTER TABLE Batches add column StatusCode integer");
        db.execSQL("ALTER TABLE Batches add column NewStatusCode integer");

        //length report
        db.execSQL(LengthReportRepo.createTable());
        db.execSQL(LengthReportDetailsRepo.createTable());

        //WorkList
        db.execSQL(WLLengthReportRepo.createTable());
        db.execSQL(WLLengthReportItemRepo.createTable());
    }

    private void updateTo65(SQLiteDatabase db) {
        db.execSQL(AssetLocationChangedUpdatedDateTempRepo.createTable());
        db.execSQL("ALTER TABLE Assets add column LocationChangedDate integer");
        db.execSQL("ALTER TABLE Assets_tmp add column LocationChangedDate integer");
        // This preference write happens outside the database transaction, so it stays set even if
        // a later step throws and the schema changes roll back.
        TruApp.getPreferences().setAssetsLocationDataChangedUpdateNeeded(true);
    }

    private void updateTo64(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WL_Relocate add column isAddToPLEnabled integer");
    }

    private void updateTo63(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE RepairItemsHardbanding add column IgnoreHB_Box integer");
        db.execSQL("ALTER TABLE RepairItemsHardbanding add column IgnoreHB_Pin integer");
    }

    private void updateTo62(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WL_Rel_Info_StgProdTrans add column isAddToPL integer");
        db.execSQL("ALTER TABLE WL_Rel_Info_StgProdTrans add column customerPKey integer");
        db.execSQL("ALTER TABLE WL_Rel_Info_StgProdTrans add column packinglistTypeKey integer");
        db.execSQL("ALTER TABLE WL_Rel_Info_StgProdTrans add column packinglistPKey integer");
    }

    private void updateTo61(SQLiteDatabase db) {
        db.execSQL(SubResultRepo.createTable());

        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column BoxResult integer");
        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column PinResult integer");
        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column BoxHardbandingConditionCode integer");
        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column PinHardbandingConditionCode integer");
        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column BodyClassCode integer");
        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column ToolClassCode integer");
        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column ClassificationCode integer");
        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column FullLength real");
        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column Length real");
        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column SerialNo text");
        db.execSQL("ALTER TABLE WL_Item_InspectionSequence add column WLItemStatusCode integer");
    }

    private void updateTo60(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Assets add column originalStatePKey integer");
        db.execSQL("ALTER TABLE Assets_tmp add column originalStatePKey integer");

        // Creates the RepairItemRepoEW table with the statement onCreate also uses.
        db.execSQL(RepairItemRepoEW.createTable());
    }

    private void updateTo59(SQLiteDatabase db) {
        // Turns BP1 and BP2 values that hold the four-character text null into real SQL NULL, so
        // isNull and getStringOrNull treat them as missing. SQLite reads a double-quoted token
        // that names no column as a string literal, which is how "null" matches the text.
        db.execSQL("UPDATE Assets\n" +
                "SET BP1 = null \n" +
                "WHERE BP1=\"null\"");
        db.execSQL("UPDATE Assets\n" +
                "SET BP2 = null \n" +
                "WHERE BP2=\"null\"");
    }

    private void updateTo58(SQLiteDatabase db) {
        // The view is dropped first so it can be rebuilt from the current LocationRepo definition.
        // IF EXISTS keeps the step from failing when the view is absent.
        db.execSQL("DROP VIEW IF EXISTS v_location_yards");
        db.execSQL(LocationRepo.createLocationYardsView());
    }

    /**
     * Deletes every row from every table but keeps the schema and the stored version, so neither
     * onCreate nor onUpgrade runs afterwards. Views are left alone because the query asks only for
     * entries of type table.
     */
    public void resetDB() {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Names are collected and the cursor is closed before any delete, so no cursor over
        // sqlite_master stays open while rows are removed.
        final ArrayList<String> tableNames = new ArrayList<>();
        final String tables = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor cursor = db.rawQuery(tables, null);

        // An empty result skips the loop, leaving the list empty and nothing deleted.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                tableNames.add(cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        for (String table : tableNames) {
            // A null where clause removes all rows. The list can include SQLite's own tables such
            // as sqlite_sequence when present; clearing it resets AUTOINCREMENT counters.
            db.delete(table, null, null);
        }
        // Closes the shared instance's database. A later getWritableDatabase or
        // getReadableDatabase on this helper opens it again.
        db.close();
    }
}
