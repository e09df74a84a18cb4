/*
 * Lists every locally changed record that has not yet been synchronized: repair items, RFID assets
 * and GP serialization details, relocate and unbundle worklists, batches, work orders, packing
 * lists, locations, length reports and one modified user. The screen lets the operator revert
 * single entries or commit them all. Each list field is shared with one RecyclerView adapter, and
 * update() clears and refills these lists from the repositories on creation, on each
 * commit-related broadcast and after some reverts. The commit button queues tasks for every kind
 * on the CommitManager built in onResume, so a commit relies on the activity having been resumed.
 */
package nov.tuboscope.truasset.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.pair.rfid.PairRFIDItemActivity;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivity;
import nov.tuboscope.truasset.adapters.LocationsRecyclerViewAdapter;
import nov.tuboscope.truasset.adapters.PackingListRecyclerViewAdapter;
import nov.tuboscope.truasset.adapters.RFIDAdapter;
import nov.tuboscope.truasset.adapters.RelocateAdapter;
import nov.tuboscope.truasset.adapters.RevertChangesActivityWorkOrderAdapterModel;
import nov.tuboscope.truasset.adapters.RevertChangesActivityWorkOrdersRVAdapter;
import nov.tuboscope.truasset.adapters.UnbundleWorkListsAdapter;
import nov.tuboscope.truasset.adapters.length.report.LengthReportRVAdapter;
import nov.tuboscope.truasset.adapters.models.dto.dtoRelocateBatch;
import nov.tuboscope.truasset.adapters.packinglist.PackingListModel;
import nov.tuboscope.truasset.adapters.repair.RepairItemAdapterModel;
import nov.tuboscope.truasset.adapters.repair.RepairItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.model.UnbundleWLAdapterModel;
import nov.tuboscope.truasset.adapters.work.order.WorkOrderActivityFragmentBatchesRVAdapter;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.dbqueryservices.work.WorkOrderBatchesDBQueryService;
import nov.tuboscope.truasset.db.dbqueryservices.work.WorkOrdersDBQueryService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.gp.GPSerializationLogDetailRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoBent;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoCoating;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoEW;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoHB;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoWorkshop;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLUnbundleRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLUnbundleItemRepo;
import nov.tuboscope.truasset.fragments.LocationItemClickListener;
import nov.tuboscope.truasset.fragments.OnRFIDItemClickListener;
import nov.tuboscope.truasset.fragments.OnRepairItemClickListener;
import nov.tuboscope.truasset.fragments.packinglist.PackingListItemClickListener;
import nov.tuboscope.truasset.fragments.work.orders.WorkOrderItemClickListener;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.gp.GPSerializationLogDetail;
import nov.tuboscope.truasset.models.length.report.LengthReportAdapterModel;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.WLUnbundle;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.network.commit.CommitHandler;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.utils.LengthReportHelper;
import nov.tuboscope.truasset.utils.LengthReportSyncHelper;
import nov.tuboscope.truasset.utils.PLHelper;
import nov.tuboscope.truasset.utils.WorkListController;
import nov.tuboscope.truasset.utils.batch.OnBatchItemClickController;
import nov.tuboscope.truasset.views.dialogs.work.IWorkOrderActivityBatchDialogsCreator;

/**
 * Implements the click and callback interfaces of every adapter and helper it creates, so each of
 * them can be handed this activity as its listener.
 */
public class RevertChangesActivity extends BaseAppActivity implements OnRepairItemClickListener,
        View.OnClickListener, OnRFIDItemClickListener, RelocateAdapter.OnWorklistItemClickListener,
        WorkOrderItemClickListener, PackingListItemClickListener, LocationItemClickListener,
        UnbundleWorkListsAdapter.OnUnbundleWLClickListener, LengthReportRVAdapter.OnItemClickListener,
        OnBatchItemClickController.CommitBatchExecutor, IWorkOrderActivityBatchDialogsCreator {

    private final static String tag = RevertChangesActivity.class.getSimpleName();


    RecyclerView rvRepairItems;
    RecyclerView rvRelocateItems;
    RecyclerView rvUnbundle;
    RecyclerView rvLocations;
    RecyclerView rvPackinglists;
    RecyclerView rvAssets;
    RecyclerView rvBatches;
    RecyclerView rvWorkorders;
    RecyclerView rvLengthReports;

    Button cancelBtn;
    Button synchronizeBtn;
    Button btnRevertUser;

    RelativeLayout layUserChanges;
    TextView tvUserPKey,tvUserName;

    RepairItemsAdapter repairItemsAdapter;
    RFIDAdapter rfidAdapter;
    RelocateAdapter relocateAdapter;
    UnbundleWorkListsAdapter unbundleAdapter;
    RevertChangesActivityWorkOrdersRVAdapter workordersRVAdapter;
    PackingListRecyclerViewAdapter packingListRVAdapter;
    LocationsRecyclerViewAdapter locationRVAdapter;
    WorkOrderActivityFragmentBatchesRVAdapter batchesRVAdapter;
    LengthReportRVAdapter lengthReportRVAdapter;

    /**
     * Rebuilt in every onResume with the base activity's progress dialog; doCommit queues all its
     * tasks on this instance.
     */
    CommitManager commitManager;
    /**
     * One receiver instance is registered for two broadcast actions in onResume and unregistered
     * once in onPause.
     */
    UpdateReceiver commitFinishedReceiver;

    /**
     * Raw repair items from all five repair-type repositories. doCommit hands this list to the
     * commit manager, while modifiedItemsAdapterModels holds the display models built from it.
     */
    ArrayList<RepairItem> repairOrdersModifiedItems = new ArrayList<>();
    ArrayList<RepairItemAdapterModel> modifiedItemsAdapterModels = new ArrayList<>();
    /**
     * Shown in the RFID list: recently added unsynced assets followed by assets whose RFID was
     * replaced. rfidItemsReplaced holds the replaced ones a second time, so doCommit can queue
     * replace tasks for them separately.
     */
    ArrayList<Asset> rfidItems4Adapter = new ArrayList<>();
    ArrayList<Asset> rfidItemsReplaced = new ArrayList<>();
    ArrayList<WLRelocate> relocateWorkLists = new ArrayList<>();
    ArrayList<WLUnbundle> unbundleWorkLists = new ArrayList<>();
    ArrayList<UnbundleWLAdapterModel> unbundleModelsLists = new ArrayList<>();
    ArrayList<WorkOrderActivityBatchAdapterModel> batchesList = new ArrayList<>();
    ArrayList<RevertChangesActivityWorkOrderAdapterModel> workOrdersList = new ArrayList<>();
    ArrayList<PackingListModel> packingLists = new ArrayList<>();
    ArrayList<Location> locations = new ArrayList<>();
    ArrayList<GPSerializationLogDetail> gpItems = new ArrayList<>();
    ArrayList<LengthReportAdapterModel> lengthReports = new ArrayList<>();
    /**
     * Filled by determineUserChanges and stays null until onCreate runs it.
     */
    ArrayList<User> modifiedUsers;

    RepairOrderRepo repairOrderRepo = new RepairOrderRepo(this);
    RepairItemRepoHB hbRepo = new RepairItemRepoHB(this);
    RepairItemRepoWorkshop wsRepo = new RepairItemRepoWorkshop(this);
    RepairItemRepoCoating coatingRepo = new RepairItemRepoCoating(this);
    RepairItemRepoBent bentRepo = new RepairItemRepoBent(this);
    RepairItemRepoEW ewRepo = new RepairItemRepoEW(this);
    AssetRepo rfidRepo = new AssetRepo(this);
    GPSerializationLogDetailRepo gpSerLogDetialsRepo = new GPSerializationLogDetailRepo(this);
    UserRepo userRepo = new UserRepo(this);
    /**
     * The modified user offered for commit or revert, or null when there is none; doCommit and the
     * revert button both check it.
     */
    User user;

    BatchRepo batchRepo = new BatchRepo(this);
    WLRelocateRepo relocateWorkListsRepo = new WLRelocateRepo(this);
    WLUnbundleRepo unbundleWorkListsRepo = new WLUnbundleRepo(this);
    WLUnbundleItemRepo unbundleItemRepo = new WLUnbundleItemRepo(this);
    WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(this);

    LengthReportHelper lengthReportHelper = new LengthReportHelper(this);

    /**
     * Order matters here. The lists are made before the adapters that wrap them, and initViews
     * attaches those adapters and looks up the user views. determineUserChanges and update then
     * need those views to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revert_changes_activity);

        commitFinishedReceiver = new UpdateReceiver();

        // The lists are replaced before any adapter is built, so each adapter holds the same
        // instance that the refresh methods later clear and refill in place. Swapping a list after
        // this point would leave its adapter showing the old one.
        repairOrdersModifiedItems = new ArrayList<>();
        modifiedItemsAdapterModels = new ArrayList<>();
        rfidItems4Adapter = new ArrayList<>();
        gpItems = new ArrayList<>();

        repairItemsAdapter = new RepairItemsAdapter(RevertChangesActivity.this, modifiedItemsAdapterModels, this);
        rfidAdapter = new RFIDAdapter(RevertChangesActivity.this, rfidItems4Adapter, RevertChangesActivity.this);
        relocateAdapter = new RelocateAdapter(this, relocateWorkLists, this);
        unbundleAdapter = new UnbundleWorkListsAdapter(unbundleModelsLists, this);

        // Passing this activity for all three arguments works because it implements both
        // OnBatchItemClickController.CommitBatchExecutor and
        // IWorkOrderActivityBatchDialogsCreator.
        OnBatchItemClickController onBatchItemClickController = new OnBatchItemClickController(this, this, this);
        batchesRVAdapter = new WorkOrderActivityFragmentBatchesRVAdapter(this, onBatchItemClickController, true);
        batchesRVAdapter.setData(batchesList);

        workordersRVAdapter = new RevertChangesActivityWorkOrdersRVAdapter( workOrdersList, this, true);
        packingListRVAdapter =  new PackingListRecyclerViewAdapter(this, packingLists, this, true);
        locationRVAdapter =  new LocationsRecyclerViewAdapter(this, locations, this);
        lengthReportRVAdapter =  new LengthReportRVAdapter(lengthReports, this);

        initViews();
        determineUserChanges();
        update();
    }

    /**
     * Reads the modified users and shows or hides the user section. It runs from onCreate, after a
     * user revert and at the end of every update, so the section follows the repository each time.
     */
    private void determineUserChanges() {
        modifiedUsers = userRepo.getModifiedUsers();
        if(modifiedUsers==null || modifiedUsers.size()==0) {
            user = null;
            layUserChanges.setVisibility(View.GONE);
            return;
        }

        // Only the first modified user is shown, and only that user is committed or reverted. When
        // none exist, the section is hidden, the user field is cleared and the method returns
        // early.
        user = modifiedUsers.get(0);
        layUserChanges.setVisibility(View.VISIBLE);
        tvUserPKey.setText(String.valueOf(user.getPKey()));
        tvUserName.setText(user.getDisplayName());
    }

    /**
     * Binds each RecyclerView to the adapter built in onCreate and gives it a vertical
     * LinearLayoutManager. It must run before determineUserChanges, which writes to the user views
     * looked up at the end.
     */
    @Override
    protected void initViews() {
        synchronizeBtn = findViewById(R.id.btn_commit);
        synchronizeBtn.setOnClickListener(this);

        cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);

        rvRepairItems = findViewById(R.id.rv_items);
        rvRepairItems.setAdapter(repairItemsAdapter);
        rvRepairItems.setLayoutManager(new LinearLayoutManager(this));

        rvAssets = findViewById(R.id.rv_rfid_items);
        rvAssets.setAdapter(rfidAdapter);
        rvAssets.setLayoutManager(new LinearLayoutManager(this));

        rvRelocateItems = findViewById(R.id.rv_worklist_items);
        rvRelocateItems.setAdapter(relocateAdapter);
        rvRelocateItems.setLayoutManager(new LinearLayoutManager(this));

        rvUnbundle = findViewById(R.id.rv_unbundle_items);
        rvUnbundle.setAdapter(unbundleAdapter);
        rvUnbundle.setLayoutManager(new LinearLayoutManager(this));

        rvBatches = findViewById(R.id.rv_batches);
        rvBatches.setAdapter(batchesRVAdapter);
        rvBatches.setLayoutManager(new LinearLayoutManager(this));

        rvWorkorders = findViewById(R.id.rv_workorders);
        rvWorkorders.setAdapter(workordersRVAdapter);
        rvWorkorders.setLayoutManager(new LinearLayoutManager(this));

        rvPackinglists = findViewById(R.id.rv_packinglists);
        rvPackinglists.setAdapter(packingListRVAdapter);
        rvPackinglists.setLayoutManager(new LinearLayoutManager(this));

        rvLocations = findViewById(R.id.rv_locations);
        rvLocations.setAdapter(locationRVAdapter);
        rvLocations.setLayoutManager(new LinearLayoutManager(this));

        rvLengthReports = findViewById(R.id.rv_length_reports);
        rvLengthReports.setAdapter(lengthReportRVAdapter);
        rvLengthReports.setLayoutManager(new LinearLayoutManager(this));

        layUserChanges = findViewById(R.id.lay_user_changes);
        tvUserPKey = findViewById(R.id.tv_user_pkey);
        tvUserName = findViewById(R.id.tv_user_name);

        btnRevertUser =findViewById(R.id.btn_revert);
        // Ignores taps when no modified user is loaded, since the dialog message reads the user's
        // display name.
        btnRevertUser.setOnClickListener(v -> {
            if(user!=null)
            showRevertUserDialog();
        });
    }

    /**
     * A confirmed revert calls the repository and then re-reads the modified users. The next
     * modified user, if any, takes over the section; otherwise the section is hidden.
     */
    private void showRevertUserDialog() {
        new AlertDialog.Builder(RevertChangesActivity.this)
                .setPositiveButton(getString(R.string.revert), (dialog, which) -> {
                    userRepo.revertUser(user);
                    determineUserChanges();
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setMessage(getString(R.string.dialog_message_revert_user) + " "  + user.getDisplayName())
                .create()
                .show();
    }

    /**
     * The commitManager field is replaced with a new instance on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        commitManager = new CommitManager(this, progressDialog);
        // The same receiver listens for both the commit-finished and the update-items actions, and
        // either one triggers a full refresh.
        registerReceiver(commitFinishedReceiver,
                new IntentFilter("nov.tuboscope.truasset.ACTION_COMMIT_DATA_FINISHED"));
        registerReceiver(commitFinishedReceiver,
                new IntentFilter("nov.tuboscope.truasset.ACTION_UPDATE_ITEMS"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A single unregister removes the receiver for both filters registered in onResume.
        unregisterReceiver(commitFinishedReceiver);
    }

    /**
     * Collects modified items from the five repair-type repositories in a fixed order (HB,
     * workshop, coating, bent, EW) and builds one display model per item. For each item it loads
     * the owning repair order by key and picks the pipe type repository from the order's item type
     * code. It then reads the pipe type named by the order's equipment type key. The model carries
     * the archive number, the pipe type's string form and the work order number.
     */
    private void updateRepairItemsList() {
        repairOrdersModifiedItems.clear();
        modifiedItemsAdapterModels.clear();
        repairOrdersModifiedItems.addAll(hbRepo.getModifiedItems());
        repairOrdersModifiedItems.addAll(wsRepo.getModifiedItems());
        repairOrdersModifiedItems.addAll(coatingRepo.getModifiedItems());
        repairOrdersModifiedItems.addAll(bentRepo.getModifiedItems());
        repairOrdersModifiedItems.addAll(ewRepo.getModifiedItems());

        for (RepairItem item : repairOrdersModifiedItems) {
            RepairOrder order = repairOrderRepo.getItemByPKey(RepairOrder.class, item.getRepairOrderPKey());
            PipeType pipeType = PipeTypeRepo
                    .getRepoByItemType(RevertChangesActivity.this, ItemType.fromInt(order.getItemTypeCode()))
                    .getItemByPKey(PipeType.class, order.getEquipmentTypePkey());
            int archiveNo = order.getArchiveOrderNo();
            String type = pipeType.toString();
            modifiedItemsAdapterModels.add(new RepairItemAdapterModel(item,archiveNo,type,order.getWorkOrderNo(),false));
        }

        repairItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the three RFID-related lists. The adapter list gets recently added unsynced assets,
     * then replaced ones, and the replaced ones are also kept apart. Unsynced GP serialization log
     * details are loaded for doCommit only, as no adapter here is given them.
     */
    private void updateRFIDList() {
        rfidItems4Adapter.clear();
        rfidItemsReplaced.clear();
        gpItems.clear();

        rfidItems4Adapter.addAll(rfidRepo.getRecentlyAddedNotSyncedItems());
        // getModifiedReplacedRFIDItems is queried twice, once for each list.
        rfidItems4Adapter.addAll(rfidRepo.getModifiedReplacedRFIDItems());
        rfidItemsReplaced.addAll(rfidRepo.getModifiedReplacedRFIDItems());

        gpItems.addAll(gpSerLogDetialsRepo.getNotSyncedItems());
        rfidAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the worklist instances returned for the true argument and splits them by type.
     * Relocate instances load their WLRelocate by raw id; unbundle instances load their WLUnbundle
     * and a display model. Any other type falls through the switch and is skipped.
     */
    private void updateWorkLists() {
        relocateWorkLists.clear();
        unbundleWorkLists.clear();
        unbundleModelsLists.clear();

        for (WLInstance instance:wlInstanceRepo.getWorklists(true)) {
            switch (instance.getType()){
                case RELOCATE:{
                    relocateWorkLists.add(relocateWorkListsRepo.getItemByRawId(WLRelocate.class,instance.getWlId()));
                }break;
                case UNBUNDLE:{
                    WLUnbundle unbundle = unbundleWorkListsRepo.getItemByRawId(WLUnbundle.class,instance.getWlId());
                    unbundleWorkLists.add(unbundle);
                    // unbundleWorkLists feeds doCommit while unbundleModelsLists feeds the
                    // adapter. Both grow together, one entry per unbundle instance.
                    unbundleModelsLists.add(prepareUnbundleModel(unbundle));
                }break;
            }
        }
        unbundleAdapter.notifyDataSetChanged();
        relocateAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the batch the unbundle worklist points to and pairs it with the worklist's raw id
     * and its item count. When no batch is found for the key, it returns null instead of a model.
     */
    private UnbundleWLAdapterModel prepareUnbundleModel(WLUnbundle unbundle){
        WorkOrderActivityBatchAdapterModel batch =
                new WorkOrderBatchesDBQueryService(this).getBatchByPKey(unbundle.getBatchPKey());

        return batch != null
                ? new UnbundleWLAdapterModel(
                        unbundle.getRawId(),batch,unbundleItemRepo.getItemsCountForWL(unbundle.getRawId()))
                : null;
    }

    /**
     * The refilled list is handed back to the adapter through setData, which is the same call
     * onCreate used to give it the list.
     */
    private void updateBatches() {
        batchesList.clear();
        batchesList.addAll(new WorkOrderBatchesDBQueryService(this).getBatchesForSync());
        batchesRVAdapter.setData(batchesList);
    }

    /**
     * The display list holds adapter models from the query service. doCommit reads work orders
     * again from WorkOrderRepo and uses this list only to decide whether any exist.
     */
    private void updateWorkOrders() {
        workOrdersList.clear();
        workOrdersList.addAll(new WorkOrdersDBQueryService(this).getWorkOrdersForSync());
        workordersRVAdapter.notifyDataSetChanged();
    }

    private void updatePackingLists() {
        packingLists.clear();
        packingLists.addAll(new PackingListDBQueryService(this).getPackingListsForSync());
        packingListRVAdapter.notifyDataSetChanged();
    }

    private void updateLocations() {
        locations.clear();
        locations.addAll(new LocationRepo(this).getLocationsForSync());
        locationRVAdapter.notifyDataSetChanged();
    }
    /**
     * doCommit uses this list only to decide whether any reports are pending; the reports it
     * queues come from LengthReportRepo.
     */
    private void updateLengthReports() {
        lengthReports.clear();
        lengthReports.addAll(lengthReportHelper.getLengthReportsReadyToSync());
        lengthReportRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void repairItemClick(RepairItem item) {
        RepairItemDetailsActivity.openDetailsActivity(this, item);
    }

    @Override
    public void repairItemAddToInWorkBtnClick(RepairItem item) {
    }

    @Override
    public void repairItemSelected() {
    }

    /**
     * The repository is chosen from the item's repair type and reverts by the item's key. After a
     * confirmed revert, only the repair list, the RFID list and the footer are refreshed, not the
     * other sections.
     */
    @Override
    public void repairItemRevertBtnClick(RepairItem item) {
        new AlertDialog.Builder(RevertChangesActivity.this)
                .setPositiveButton(getString(R.string.revert), (dialog, which) -> {
                    RepairItemRepo.getRepoByRepairType(RevertChangesActivity.this, item.getRepairType())
                            .revertRepairItem(item.getPKey());
                    updateRepairItemsList();
                    updateRFIDList();
                    updateFooterView();
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setMessage(getString(R.string.dialog_message_revert_item) + " "  + item.getSerialNo2())
                .create()
                .show();
    }

    /**
     * Commit queues everything pending and starts the upload. Cancel starts the main menu from the
     * application context with NEW_TASK and CLEAR_TASK, so the current task, this screen included,
     * is cleared instead of stacked.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_commit){
            doCommit();
        }
        else if(v.getId() == R.id.btn_cancel){
            Intent menuMain = new Intent(TruApp.getContext(), MainMenuActivity.class);
            menuMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TruApp.getContext().startActivity(menuMain);
        }
    }

    /**
     * Queues tasks on commitManager in a fixed order: repair items, new assets, GP details, RFID
     * replacements, the user, relocate worklists, batches, unbundle worklists, work orders,
     * locations, length reports and then packing lists. Each kind is skipped when its list is
     * empty. It reads the lists filled by the last refresh, except batches, work orders and length
     * reports, which are re-read from their repositories.
     */
    private void doCommit() {
        if (repairOrdersModifiedItems != null && repairOrdersModifiedItems.size() > 0) {
            commitManager.addCommitTaskRepairItemsToQueue(repairOrdersModifiedItems);
        }
        if (rfidItems4Adapter != null && rfidItems4Adapter.size() > 0) {
            // Only assets flagged as recently added get an upsert task here; replaced assets are
            // queued through rfidItemsReplaced below.
            for (Asset asset : rfidItems4Adapter) {
                if (asset.isRecentlyAdded())
                    commitManager.addCommitAssetUpsertTask(asset);
            }
        }
        if (gpItems != null && gpItems.size() > 0) {
            for (GPSerializationLogDetail gpSerilDetail : gpItems) {
                commitManager.addCommitGPSerializationLogDetailUpsertTask(gpSerilDetail);
            }
        }
        if (rfidItemsReplaced != null && rfidItemsReplaced.size() > 0) {
            for (Asset asset : rfidItemsReplaced) {
                commitManager.addCommitAssetReplaceRFIDTask(asset);
            }
        }
        if(user != null){
            commitManager.addCommitTaskUsersToCommitQueue(user);
        }
        if (relocateWorkLists.size() > 0) {
            for (WLRelocate listItem :relocateWorkLists) {
                // Relocations to storage use their own task type; every other relocate target uses
                // the general relocate task.
                if (listItem.getRelocateToType().equals(WLRelocateToType.STORAGE))
                    commitManager.addWorkListRelocateToStorageCommitTaskToQueue(listItem);
                else
                    commitManager.addWorkListRelocateCommitTaskToQueue(listItem);
            }
        }
        // The displayed batches only decide whether this block runs; the batches queued come from
        // batchRepo. Each one is prepared for sync, replaced by its parent when it has one, and
        // queued once per raw id. Example: raw ids 5, 7 (parent 5) and 9 (no parent) queue 5 and 9
        // only.
        if (batchesList.size() > 0) {
            WorkOrderBatchesDBQueryService dbQueryService = new WorkOrderBatchesDBQueryService(this);
            ArrayList<Long> queuedBatchRawIds = new ArrayList<>();

            for (Batch batch : batchRepo.getBatchesForSync()) {

                Batch batchToAdd = dbQueryService.prepareBatch4Sync(batch);
                Integer parentBatchId = batchToAdd.getParentBatchId();
                // child batches are committed through their parent
                if (parentBatchId != null) {
                    batchToAdd = batchRepo.getBatchByRawId(parentBatchId);
                }

                // The set of queued raw ids stops a parent from being queued again when several of
                // its children, or the parent and a child, are pending together.
                if (!queuedBatchRawIds.contains(batchToAdd.getRawId())) {
                    commitManager.addCommitTaskBatchToCommitQueue(batchToAdd);
                    queuedBatchRawIds.add(batchToAdd.getRawId());
                }
            }
        }
        if (unbundleWorkLists.size() > 0) {
            for (WLUnbundle listItem : unbundleWorkLists) {
                commitManager.addWorkListUnbundleCommitTaskToQueue(listItem);
            }
        }
        if (workOrdersList.size() > 0) {
            for (WorkOrder workOrder: new WorkOrderRepo(this).getWorkOrdesForSync()) {
                commitManager.addCommitTaskWorkOrderToCommitQueue(workOrder);
            }
        }
        if (locations.size() > 0) {
            for (Location location : locations) {
                commitManager.addCommitTaskLocationToCommitQueue(location);
            }
        }
        if (lengthReports.size() > 0) {
            // This handler is built without a commit manager, unlike the packing list one. Each
            // report from LengthReportRepo is prepared with the shared commitManager passed in
            // directly.
            CommitHandler commitHandler = new CommitHandler(null);
            LengthReportSyncHelper reportSyncHelper = new LengthReportSyncHelper(RevertChangesActivity.this, this, commitHandler);
            LengthReportRepo reportRepo = new LengthReportRepo(RevertChangesActivity.this);
            for (LengthReport report : reportRepo.getLengthReportsForSync()) {
                reportSyncHelper.prepareLengthReportToSync(report.getRawId(),commitManager,true);
            }
        }
        // commitManager.doCommit() is only reached in the else branch. With packing lists pending,
        // this method queues them through PLHelper but does not start the commit itself; the
        // helper receives a CommitHandler wrapping commitManager and the packing list count.
        if (packingLists.size() > 0) {
            CommitHandler commitHandler = new CommitHandler(commitManager);
            PLHelper plHelper = new PLHelper(RevertChangesActivity.this, this, commitHandler, packingLists.size());

            for (PackingListModel model : packingLists) {
                plHelper.preparePLToSync(model.getRawId(),commitManager, false);
            }
        }
        else {
            // Reached when there are no packing lists; every task queued above is started from
            // here.
            commitManager.doCommit();
        }
    }

    /**
     * Refreshes the RFID list only when the pairing screen returns the MODIFY_ASSET result. The
     * same constant is used as the request code in onRFIDItemClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == PairRFIDItemActivity.MODIFY_ASSET) {
            updateRFIDList();
        }
    }

    @Override
    public void onRFIDItemClick(Asset asset) {
        // The pairing screen gets the asset's RFID, owner customer key and department key, plus a
        // FromActivity marker naming this screen.
        Intent intent = new Intent(this, PairRFIDItemActivity.class);
        intent.putExtra("RFID", asset.getRFID());
        intent.putExtra("OwnerCustomerPKey", asset.getOwnerCustomerPKey());
        intent.putExtra("DepartmentPKey", asset.getDepartmentPKey());
        intent.putExtra("FromActivity", "REVERT_CHANGES");
        startActivityForResult(intent, PairRFIDItemActivity.MODIFY_ASSET);
    }

    /**
     * Assets whose RFID is still used in a worklist cannot be reverted; only a notice is shown and
     * nothing changes.
     */
    @Override
    public void onRFIDRevertClick(Asset asset) {
        WorkListController cntrWorkList = new WorkListController(this);
        if( cntrWorkList.isAssetUsedInWL(asset.getRFID()))
            showRevertDeniedDialog();
        else
            showConfirmDeleteDialog(asset);
    }

    private void showRevertDeniedDialog() {
        new AlertDialog.Builder(RevertChangesActivity.this)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setMessage(getString(R.string.dialog_revert_denied))
                .create()
                .show();
    }

    /**
     * On confirmation, the matching GP serialization detail is detached first, for one owner
     * customer key only. The asset is then reverted, and the repair list, RFID list and footer are
     * refreshed.
     */
    private void showConfirmDeleteDialog(Asset asset) {
        new AlertDialog.Builder(RevertChangesActivity.this)
                .setPositiveButton(getString(R.string.revert), (dialog, which) -> {
                    // For this owner customer key only, the detail found by serial number and RFID
                    // gets an empty RFID and is marked as not needing sync. If no detail matches,
                    // only the asset revert happens.
                    if(asset != null && asset.getOwnerCustomerPKey()== 8923){
                        GPSerializationLogDetail detail =
                                gpSerLogDetialsRepo
                                        .getItemByRFIDAndSerialNo(asset.getSerialNo2(),asset.getRFID());
                        if(detail!=null){
                            detail.setRFID("");
                            detail.setMustBeSynced(false);
                            gpSerLogDetialsRepo.upsert(detail);
                        }
                    }

                    rfidRepo.revertItem(asset);
                    updateRepairItemsList();
                    updateRFIDList();
                    updateFooterView();

                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setMessage(getString(R.string.dialog_message_revert_rfid) + " "  + asset.getRFID())
                .create()
                .show();
    }

    /**
     * Reverting a worklist from this adapter does not delete it. The instance found by type and
     * worklist id gets its ready-to-sync flag cleared, is saved by row id, and the worklists are
     * re-read. Unlike the unbundle path, no confirmation is asked.
     */
    @Override
    public void onWorkListRevertBtnClick(WLType type, long id) {
        WLInstance instance = wlInstanceRepo.getWorklistByWLIdAndType(type,id);
        instance.setReadyToSync(false);
        wlInstanceRepo.upsertByRowId(instance);
        updateWorkLists();
    }

    @Override
    public void workOrderSyncToServer(RevertChangesActivityWorkOrderAdapterModel model) {
    }

    /**
     * Any exception from the repository revert is logged and reported in the shared error dialog.
     * The list is only refreshed when the revert completes.
     */
    @Override
    public void workOrderRevertClick(int workOrderRawId) {
        try {
            new WorkOrderRepo(this).revertWorkOrder(workOrderRawId);
            updateWorkOrders();
        } catch (Exception e) {
            e.printStackTrace();
            openRevertErrorHappensDialog();
        }

    }

    @Override
    public void commitBatch(Batch batch) {

    }

    @Override
    public void openEditBatchDialog(long batchRawId) {

    }

    @Override
    public void openRelocateBatchDialog(dtoRelocateBatch dtoBatch) {

    }

    /**
     * A message-only dialog with no buttons.
     */
    @Override
    public void openRevertErrorHappensDialog() {
        new AlertDialog.Builder(RevertChangesActivity.this)
                .setMessage("Error happened during reverting of changes.")
                .show();
    }

    /**
     * The worklist is loaded before the dialog so its batch key can appear in the message.
     * Confirming clears the matching unbundle instance's ready-to-sync flag, saves it and
     * refreshes the worklists.
     */
    @Override
    public void onUnbundleWLRevertClick(long unbundleId) {
        WLUnbundle unbundleWL = unbundleWorkListsRepo.getItemByRawId(WLUnbundle.class, unbundleId);

        new AlertDialog.Builder(RevertChangesActivity.this)
                .setPositiveButton(getString(R.string.revert), (dialog, which) -> {
                    WLInstance instance
                            = wlInstanceRepo.getWorklistByWLIdAndType(WLType.UNBUNDLE, unbundleId);
                    instance.setReadyToSync(false);
                    wlInstanceRepo.upsertByRowId(instance);
                    updateWorkLists();
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setMessage(getString(R.string.dialog_message_revert_unbundling_batch) + " "  + unbundleWL.getBatchPKey())
                .show();
    }

    @Override
    public void packingListSyncToServer(long packingListId) {
    }

    /**
     * The revert and any follow-up work are left to PLHelper, built with this activity for both
     * arguments.
     */
    @Override
    public void packingListRevertClick(long packingListId) {
        PLHelper plHelper = new PLHelper(RevertChangesActivity.this, this);
        plHelper.revertPL(packingListId);
    }

    @Override
    public void locationItemClick(Location location) {
        // Opens the location editor by the location's PKey, with no result expected back.
        Intent intent = new Intent(TruApp.getContext(), EditLocationActivity.class);
        intent.putExtra("PKey", location.getPKey());
        startActivity(intent);
    }

    /**
     * Reverts by raw id, not PKey. Failures are logged and reported through the shared error
     * dialog, and the list is only refreshed on success.
     */
    @Override
    public void locationRevertClick(Location location) {
        try {
            new LocationRepo(RevertChangesActivity.this).revertLocation(location.getRawId());
            updateLocations();
        } catch (Exception e) {
            e.printStackTrace();
            openRevertErrorHappensDialog();
        }
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    /**
     * Both registered actions arrive here and trigger the same full refresh, followed by a footer
     * update.
     */
    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            update();
            updateFooterView();
        }
    }

    /**
     * Refreshes every section after the base class update. determineUserChanges runs last and can
     * show or hide the user section.
     */
    @Override
    public void update() {
        super.update();
        updateRepairItemsList();
        updateRFIDList();
        updateWorkLists();
        updateBatches();
        updateWorkOrders();
        updatePackingLists();
        updateLocations();
        updateLengthReports();
        determineUserChanges();
    }

    @Override
    public void onLengthReportItemClick(long rawId) {

    }

    /**
     * Reverts through a new LengthReportHelper and then refreshes every section, not just the
     * length reports.
     */
    @Override
    public void onLengthReportRevertClick(LengthReportAdapterModel report) {
        new LengthReportHelper(this).revertLengthReport(report.getRawId());
        update();
    }

    /**
     * Syncs a single report with a new CommitManager and handler rather than the field set in
     * onResume. The raw id is narrowed to int, keeping its low 32 bits; for example, raw id 42 is
     * passed as 42.
     */
    @Override
    public void onLengthReportSyncClick(LengthReportAdapterModel model) {
        CommitManager commitManager = new CommitManager(this, this.getProgressDialog());
        CommitHandler commitHandler = new CommitHandler(commitManager);
        LengthReportSyncHelper reportSyncHelper = new LengthReportSyncHelper(this, this, commitHandler);
        reportSyncHelper.prepareLengthReportToSync(Long.valueOf(model.getRawId()).intValue(), commitManager, true);
    }

    @Override
    public void openConfirmUnbundleDialog(DialogInterface.OnClickListener yesListener, int batchId, int serialCount) {

    }
}
