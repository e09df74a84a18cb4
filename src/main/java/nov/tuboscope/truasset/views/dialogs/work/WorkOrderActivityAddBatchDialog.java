/*
 * Shows a dialog that either creates a batch for a work order or edits an existing one. The user
 * picks quantity, reference, equipment type, either size/grade/connection or a set of casing
 * attributes, range, location type, location and status through spinners. The constructors set up
 * repositories and, when editing, load the batch before the dialog is shown. onCreate builds the
 * fixed option maps, finds the views and wires the adapters. The first equipment selection fills
 * the dependent adapters and, when editing, copies the saved batch values back into the spinners.
 * Selections are held in fields until Create or Update is pressed. Then checkFields validates
 * them, updateBatchFields copies them into a Batch, and the repository stores it before the dialog
 * closes and the listener is told.
 */
package nov.tuboscope.truasset.views.dialogs.work;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.CasingGradeRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.CasingSizeRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.CasingSizeWeightRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.ConnectionsCasingRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.PipeTypeCasingRepo;
import nov.tuboscope.truasset.db.repo.equipmentgroup.EquipmentGroupCasingRepo;
import nov.tuboscope.truasset.db.repo.equipmentgroup.EquipmentGroupRepo;
import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.enums.BatchStatusTempEnum;
import nov.tuboscope.truasset.models.enums.CasingType;
import nov.tuboscope.truasset.models.enums.PipeEndType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.AddBatchPipeTypeFilter;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.models.updateble.casing.CasingGrade;
import nov.tuboscope.truasset.models.updateble.casing.CasingSize;
import nov.tuboscope.truasset.models.updateble.casing.CasingSizeWeight;
import nov.tuboscope.truasset.models.updateble.casing.ConnectionsCasing;
import nov.tuboscope.truasset.models.updateble.casing.PipeTypeCasing;
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroup;
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroupCasing;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.ui.listeners.TAOnItemSelectedListener;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

/**
 * Buttons call onClick. The equipment, location type, location and most casing spinners call
 * onItemSelected directly. The size, grade, connection, range, status and casing-type spinners go
 * through itemSelectedListener, which is built with this dialog as its callback.
 */
public class WorkOrderActivityAddBatchDialog extends Dialog
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, TAOnItemSelectedListener.OnSelectItemListener {

    /**
     * Log tag used when a status is selected.
     */
    private final static String tag = WorkOrderActivityAddBatchDialog.class.getSimpleName();

    /**
     * Supplies the title text and the order and customer keys copied into the batch. It must be
     * non-null by the time onCreate runs, because initViews reads it at once.
     */
    private WorkOrderDetail workOrderDetail;
    private TextView tvWOInfo;
    private EditText etQTY, etReference;
    private Spinner spinnerEquipment, spinnerSize, spinnerGrade, spinnerConnection, spinnerRange,
            spinnerLocationType, spinnerLocation, spStatus;
    private Spinner spinnerTypeCasing, spinnerSizeCasing, spinnerSizeWeightCasing, spinnerGradeCasing,
            spinnerBP1ConnectionCasing, spinnerBP2ConnectionCasing, spinnerBP1Casing, spinnerBP2Casing, spinnerPipeTypeCasing;

    private Button btnCancel, btnCreate, btnUpdate;

    /**
     * All pipe types for the chosen drill pipe, drill collar or heavyweight type, reloaded on each
     * equipment selection. prepareGradeAdapter filters it for grade choices.
     */
    private List<PipeType> rawList = new ArrayList<>();
    private PipeTypeRepo mPipeTypeRepo;
    /**
     * Flat list of selectable locations, rebuilt by prepareLocations. findLocation searches only
     * this list, so a restore can succeed only after prepareLocations has run.
     */
    private ArrayList<Location> locations = new ArrayList<>();

    /**
     * These ArrayAdapters show the String lists below and find positions by label text through
     * getPosition.
     */
    private ArrayAdapter equipmentAdapter,
            sizeAdapter, BP1CasingAdapter, BP2CasingAdapter, gradeAdapter, connectionAdapter,
            rangeAdapter, locationTypeAdapter;

    /**
     * These adapters are built over the SparseArrays below. The code moves between spinner
     * positions and record keys with getPositionAccordingKey and getKeyAtPosition.
     */
    private SpinnerHashMapAdapter locationsAdapter,
            typeCasingAdapter, sizeCasingAdapter, sizeWeightCasingAdapter,
            connectionBP1CasingAdapter, connectionBP2CasingAdapter,
            gradeCasingAdapter, pipeTypeCasingAdapter;

    /**
     * The adapters wrap these lists directly. Refills therefore clear and re-add in place, then
     * call notifyDataSetChanged, rather than assigning new lists.
     */
    private ArrayList<String> equipmentList = new ArrayList<>();
    private ArrayList<String> sizeList = new ArrayList<>();
    /**
     * Shared by both BP1 and BP2 adapters, so prepareBPCasingAdapter must notify both.
     */
    private ArrayList<String> BPCasingList = new ArrayList<>();
    private ArrayList<String> gradeList = new ArrayList<>();
    private ArrayList<String> connectionsList = new ArrayList<>();
    private ArrayList<String> rangeList = new ArrayList<>();
    private ArrayList<String> locationTypesList = new ArrayList<>();
    /**
     * Keyed by location PKey, with key 0 holding the "---" placeholder.
     */
    private SparseArray<String> locationNamesList = new SparseArray<>();

    private SparseArray<String> typeCasingList = new SparseArray<>();
    private SparseArray<String> sizeCasingList = new SparseArray<>();
    private SparseArray<String> sizeWeightCasingList = new SparseArray<>();
    /**
     * Shared by the BP1 and BP2 connection adapters.
     */
    private SparseArray<String> connectionCasingList = new SparseArray<>();
    private SparseArray<String> pipetypeCasingList = new SparseArray<>();
    private SparseArray<String> gradeCasingList = new SparseArray<>();

    /**
     * Holds the current size, grade, connection and range texts. The prepare methods copy it with
     * one field blanked, and spinners are reselected from its values after a refill.
     */
    private AddBatchPipeTypeFilter filter;
    private String selectedGrade,
            selectedConnection, selectedRange, selectedBP1, selectedBP2;
    /**
     * The Inch at the same index as the size spinner's position in sizeListInch. It is null while
     * the placeholder is chosen.
     */
    private Inch selectedSize_Inch;
    private WLRelocateToType selectedLocationType_key;
    private LinkedHashMap<WLRelocateToType, String> locationTypeMap;
    /**
     * Kept parallel to sizeList: index 0 is null, matching the "" placeholder, so a spinner
     * position indexes both lists.
     */
    private ArrayList<Inch> sizeListInch = new ArrayList<>();

    /**
     * Status names keyed by BatchStatusTempEnum key. restoreFilterFromBatch uses indexOfKey on
     * this map as the spinner position.
     */
    private SparseArray statusesMap = new SparseArray();

    private LinkedHashMap<ItemType, String> equipmentTypes = new LinkedHashMap<>();
    private ItemType selectedEquipmentType;
    /**
     * Stays null until a real location is chosen or restored. checkFields refuses to save while it
     * is null.
     */
    private Integer selectedLocationPKey = null;

    private BatchRepo batchRepo;
    private CasingSizeRepo casingSizeRepo;
    private CasingSizeWeightRepo casingSizeWeightRepo;
    private CasingGradeRepo casingGradeRepo;
    private ConnectionsCasingRepo connCasingRepo;
    private PipeTypeCasingRepo pipeTypeCasingRepo;
    /**
     * Stays null when creating. loadBatch fills it in the edit constructors, and updateBatch
     * writes the new values into this same object.
     */
    private Batch currentBatch = null;
    /**
     * Set by updateBatchFields when a casing batch is saved.
     */
    private EquipmentGroupCasing equipmentGroupCasing;
    private EquipmentGroup equipmentGroup;

    /**
     * Both flags must be set before onCreate, because initViews uses them to lock spinners. The
     * constructors set them by calling loadBatch before the dialog is shown.
     */
    private Boolean isEdit = false, isExistsOnServer = false;

    /**
     * Field initializers run before the constructor body, so this listener already holds the
     * dialog when the spinners are wired.
     */
    private TAOnItemSelectedListener itemSelectedListener = new TAOnItemSelectedListener(this);
    /**
     * Defaults to NA for a new batch. It is replaced by the batch's status in loadBatch and by
     * later status selections.
     */
    private int selectedStatus = BatchStatusTempEnum.NA.getKey();

    private IUIUpdateListener updatableListener;
    /**
     * One-shot flags. They let restoreLocationType and restoreLocation apply the saved location
     * only on their first call, so later selection events don't reapply it.
     */
    private Boolean locationTypeRestored = false;
    private Boolean locationRestored = false;
    /**
     * Casing selections are record keys. They start at 0, and the "" placeholders use key -1, so
     * checkFields treats any value of 0 or less as not chosen.
     */
    private int selectedTypeCasing;
    private int selectedSizeCasing;
    private int selectedSizeWeightCasing;
    private int selectedGradeCasing;
    private int selectedBP2ConCasing;
    private int selectedBP1ConCasing;
    private int selectedPipeTypeCasing;
    private SpinnerHashMapAdapter statusAdapter;
    /**
     * Makes restoreFilterFromBatch run only for the first equipment selection event, after that
     * event has filled the adapters.
     */
    private Boolean isFirstLoaded = true;

    /**
     * Create mode: isEdit stays false and currentBatch stays null.
     */
    public WorkOrderActivityAddBatchDialog(Context context, WorkOrderDetail workOrderDetail) {
        super(context);
        this.batchRepo = new BatchRepo(getContext());
        casingSizeRepo = new CasingSizeRepo(getContext());
        casingSizeWeightRepo = new CasingSizeWeightRepo(getContext());
        casingGradeRepo = new CasingGradeRepo(getContext());
        connCasingRepo = new ConnectionsCasingRepo(getContext());
        pipeTypeCasingRepo = new PipeTypeCasingRepo(getContext());
        // Taps outside the dialog don't close it.
        setCanceledOnTouchOutside(false);
        this.workOrderDetail = workOrderDetail;
    }

    /**
     * A null batchRawID means create; otherwise the batch is loaded and the dialog edits it.
     */
    public WorkOrderActivityAddBatchDialog(Context context, WorkOrderDetail workOrderDetail, Long batchRawID, IUIUpdateListener updatableListener) {
        this(context, workOrderDetail);
        this.updatableListener = updatableListener;
        isEdit = batchRawID != null;
        if (isEdit)
            loadBatch(batchRawID);
    }

    /**
     * Edit mode when only the batch is known. This constructor repeats the repository setup of the
     * first constructor and then derives the work order from the batch.
     */
    public WorkOrderActivityAddBatchDialog(Context context, long batchRawId, IUIUpdateListener updatableListener) {
        super(context);
        this.batchRepo = new BatchRepo(getContext());
        casingSizeRepo = new CasingSizeRepo(getContext());
        casingSizeWeightRepo = new CasingSizeWeightRepo(getContext());
        casingGradeRepo = new CasingGradeRepo(getContext());
        connCasingRepo = new ConnectionsCasingRepo(getContext());
        pipeTypeCasingRepo = new PipeTypeCasingRepo(getContext());
        setCanceledOnTouchOutside(false);
        this.updatableListener = updatableListener;
        isEdit = true;
        // loadBatch must come first, because the work-order lookup below needs currentBatch's
        // order key.
        loadBatch(batchRawId);
        workOrderDetail = (new WorkOrderRepo(getContext())).getWorkOrderDetail(currentBatch.getOrderPKey());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_order_activity_add_batch_dialog);
        // LinkedHashMap keeps insertion order, so the location-type spinner lists staging, then
        // production. The double-brace initializer is an anonymous subclass, and getContext()
        // inside it calls the dialog's method.
        locationTypeMap = new LinkedHashMap<WLRelocateToType, String>() {{
            put(WLRelocateToType.STAGING, getContext().getString(R.string.worklist_relocate_staging));
            put(WLRelocateToType.PRODUCTION, getContext().getString(R.string.worklist_relocate_production));
        }};
        filter = new AddBatchPipeTypeFilter();
        // Replaces the field's initial empty map. The insertion order fixes the equipment spinner
        // order, and equipmentSelected maps a label back to its ItemType with this map.
        equipmentTypes = new LinkedHashMap<ItemType, String>() {{
            put(ItemType.DRILLPIPE, getContext().getString(R.string.item_type_drillpipe));
            put(ItemType.DRILLCOLLAR, getContext().getString(R.string.item_type_drillcolar));
            put(ItemType.HEAVYWEIGHT, getContext().getString(R.string.item_type_heavyweight));
            put(ItemType.CASING, getContext().getString(R.string.item_type_casing));

        }};
        // initViews must run before prepareAdapters, which uses the spinner fields it assigns.
        initViews();
        prepareAdapters();
    }

    private void initViews() {
        tvWOInfo = (TextView) findViewById(R.id.tv_work_order_info);
        // Throws if workOrderDetail is null.
        tvWOInfo.setText(workOrderDetail.constructShortTitle());
        etQTY = (EditText) findViewById(R.id.et_qty);

        spinnerTypeCasing = (Spinner) findViewById(R.id.sp_type_casing);
        // When editing, every casing attribute spinner is locked, as are location type, location
        // and status below.
        spinnerTypeCasing.setEnabled(!isEdit);

        spinnerSizeCasing = (Spinner) findViewById(R.id.sp_size_casing);
        spinnerSizeCasing.setEnabled(!isEdit);

        spinnerSizeWeightCasing = (Spinner) findViewById(R.id.sp_weight_casing);
        spinnerSizeWeightCasing.setEnabled(!isEdit);

        spinnerGradeCasing = (Spinner) findViewById(R.id.sp_grade_casing);
        spinnerGradeCasing.setEnabled(!isEdit);

        spinnerBP1ConnectionCasing = (Spinner) findViewById(R.id.sp_bp1_conn_casing);
        spinnerBP1ConnectionCasing.setEnabled(!isEdit);

        spinnerBP2ConnectionCasing = (Spinner) findViewById(R.id.sp_bp2_conn_casing);
        spinnerBP2ConnectionCasing.setEnabled(!isEdit);

        spinnerBP1Casing = (Spinner) findViewById(R.id.sp_bp1_casing);
        spinnerBP1Casing.setEnabled(!isEdit);

        spinnerBP2Casing = (Spinner) findViewById(R.id.sp_bp2_casing);
        spinnerBP2Casing.setEnabled(!isEdit);

        spinnerPipeTypeCasing = (Spinner) findViewById(R.id.sp_materialtype_casing);
        spinnerPipeTypeCasing.setEnabled(!isEdit);

        spinnerEquipment = (Spinner) findViewById(R.id.sp_equipment);
        // Equipment, size, range and connection stay editable in edit mode unless the batch
        // already exists on the server.
        spinnerEquipment.setEnabled(!isExistsOnServer);

        spinnerSize = (Spinner) findViewById(R.id.sp_size);
        spinnerSize.setEnabled(!isExistsOnServer);

        spinnerRange = (Spinner) findViewById(R.id.sp_range);
        spinnerRange.setEnabled(!isExistsOnServer);

        spinnerConnection = (Spinner) findViewById(R.id.sp_connection);
        spinnerConnection.setEnabled(!isExistsOnServer);

        spinnerGrade = (Spinner) findViewById(R.id.sp_grade);
        // Grade is editable when creating, or when the edited batch has no grade. Short-circuit
        // evaluation keeps currentBatch, which is null when creating, from being dereferenced.
        spinnerGrade.setEnabled((!isEdit || currentBatch.getGrade() == null));

        spinnerLocationType = (Spinner) findViewById(R.id.sp_location_type);
        spinnerLocationType.setEnabled(!isEdit);

        spinnerLocation = (Spinner) findViewById(R.id.sp_location);
        spinnerLocation.setEnabled(!isEdit);

        spStatus = (Spinner) findViewById(R.id.sp_status);
        spStatus.setEnabled(!isEdit);

        etReference = (EditText) findViewById(R.id.et_reference);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCreate = (Button) findViewById(R.id.btn_create);
        btnUpdate = (Button) findViewById(R.id.btn_update);

        // Exactly one of Create or Update is shown, chosen by isEdit.
        btnCreate.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        btnUpdate.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        btnCreate.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void prepareAdapters() {

        // Labels are appended in map order, so a list index matches the map's iteration order.
        for (String name : equipmentTypes.values()) {
            equipmentList.add(name);
        }
        locationTypesList.clear();
        for (String locName : locationTypeMap.values()) {
            locationTypesList.add(locName);
        }
        // Status entries are keyed by enum key. SparseArray keeps keys in ascending order, so
        // indexOfKey returns a sorted index.
        statusesMap.clear();
        ArrayList<String> statusesList = new ArrayList<>();
        for (BatchStatusTempEnum statusTemp : BatchStatusTempEnum.values()) {
            statusesMap.append(statusTemp.getKey(), statusTemp.getName());
        }

        equipmentAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, equipmentList);
        equipmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sizeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, sizeList);
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sizeCasingAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, sizeCasingList);
        sizeCasingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sizeWeightCasingAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, sizeWeightCasingList);
        sizeWeightCasingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        gradeCasingAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, gradeCasingList);
        gradeCasingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Both connection adapters wrap the same connectionCasingList, so one refill must notify
        // both.
        connectionBP1CasingAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, connectionCasingList);
        connectionBP1CasingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        connectionBP2CasingAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, connectionCasingList);
        connectionBP2CasingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Both box/pin adapters wrap BPCasingList.
        BP1CasingAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, BPCasingList);
        BP1CasingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        BP2CasingAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, BPCasingList);
        BP2CasingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        typeCasingAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, typeCasingList);
        typeCasingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        pipeTypeCasingAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, pipetypeCasingList);
        pipeTypeCasingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerTypeCasing.setAdapter(typeCasingAdapter);

        // The casing-type spinner reports selections and touches through itemSelectedListener. The
        // other casing spinners below report to this dialog directly.
        spinnerTypeCasing.setOnItemSelectedListener(itemSelectedListener);
        spinnerTypeCasing.setOnTouchListener(itemSelectedListener);

        spinnerSizeCasing.setAdapter(sizeCasingAdapter);
        spinnerSizeWeightCasing.setAdapter(sizeWeightCasingAdapter);
        spinnerGradeCasing.setAdapter(gradeCasingAdapter);
        spinnerBP1ConnectionCasing.setAdapter(connectionBP1CasingAdapter);
        spinnerBP2ConnectionCasing.setAdapter(connectionBP2CasingAdapter);
        spinnerBP1Casing.setAdapter(BP1CasingAdapter);
        spinnerBP2Casing.setAdapter(BP2CasingAdapter);
        spinnerPipeTypeCasing.setAdapter(pipeTypeCasingAdapter);

        spinnerSizeCasing.setOnItemSelectedListener(this);
        spinnerSizeWeightCasing.setOnItemSelectedListener(this);
        spinnerGradeCasing.setOnItemSelectedListener(this);
        spinnerPipeTypeCasing.setOnItemSelectedListener(this);
        spinnerBP1Casing.setOnItemSelectedListener(this);
        spinnerBP2Casing.setOnItemSelectedListener(this);
        spinnerBP1ConnectionCasing.setOnItemSelectedListener(this);
        spinnerBP2ConnectionCasing.setOnItemSelectedListener(this);

        gradeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, gradeList);
        gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        connectionAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, connectionsList);
        connectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        rangeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, rangeList);
        rangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        locationTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, locationTypesList);
        locationTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        locationsAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, locationNamesList);
        locationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        statusAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, statusesMap);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerEquipment.setAdapter(equipmentAdapter);
        spinnerSize.setAdapter(sizeAdapter);
        spinnerGrade.setAdapter(gradeAdapter);
        spinnerConnection.setAdapter(connectionAdapter);
        spinnerRange.setAdapter(rangeAdapter);
        spinnerLocationType.setAdapter(locationTypeAdapter);
        spinnerLocation.setAdapter(locationsAdapter);
        spStatus.setAdapter(statusAdapter);

        // A Spinner with items reports its initial selection once laid out. That first event is
        // what first runs equipmentSelected and, when editing, restoreFilterFromBatch.
        spinnerEquipment.setOnItemSelectedListener(this);
        spinnerSize.setOnItemSelectedListener(itemSelectedListener);
        spinnerGrade.setOnItemSelectedListener(itemSelectedListener);
        spinnerConnection.setOnItemSelectedListener(itemSelectedListener);
        spinnerRange.setOnItemSelectedListener(itemSelectedListener);
        spinnerLocationType.setOnItemSelectedListener(this);
        spinnerLocation.setOnItemSelectedListener(this);
        spStatus.setOnItemSelectedListener(itemSelectedListener);

        spinnerSize.setOnTouchListener(itemSelectedListener);
        spinnerGrade.setOnTouchListener(itemSelectedListener);
        spinnerConnection.setOnTouchListener(itemSelectedListener);
        spinnerRange.setOnTouchListener(itemSelectedListener);
        spStatus.setOnTouchListener(itemSelectedListener);
    }

    /**
     * Also seeds status, grade and range from the batch. An update then keeps the saved values for
     * spinners the user never touches, because the grade and range handlers ignore their
     * placeholder position.
     */
    private void loadBatch(Long rawID) {
        currentBatch = batchRepo.getItemByRawId(Batch.class, rawID);
        isExistsOnServer = currentBatch.isExistOnServer();
        selectedStatus = currentBatch.getStatusCode();
        selectedGrade = currentBatch.getGrade();
        selectedRange = currentBatch.getRange();
    }

    /**
     * Pushes the saved batch values into the spinners in dependency order. Each adapter is filled
     * before its spinner is selected, because positions are looked up in the adapter's current
     * contents. For casing, sizes are filled for the saved type and weights for the saved size.
     */
    private void restoreFilterFromBatch() {
        if (isEdit && filter != null) {
            selectedEquipmentType = ItemType.fromInt(currentBatch.getEquipmentTypeCode());
            // Finds the equipment label by the enum's toString; ArrayAdapter.getPosition returns
            // -1 for a label it doesn't hold.
            spinnerEquipment.setSelection(equipmentAdapter.getPosition(selectedEquipmentType.toString()));

            if (selectedEquipmentType == ItemType.CASING) {
                prepareCasingGradeAdapter();
                prepareCasingTypeAdapter();
                prepareCasingConnectionAdapter();
                preparePipeTypesCasingAdapter();
                prepareBPCasingAdapter();

                // Follows the batch to its equipment group and then to the group's casing record.
                // If either is missing, the casing spinners keep their defaults.
                EquipmentGroupRepo equipmentGroupRepo = new EquipmentGroupRepo(getContext());
                EquipmentGroup equipmentGroup = equipmentGroupRepo.getItemByPKey(EquipmentGroup.class, currentBatch.getEquipmentGroupPKey());


                EquipmentGroupCasingRepo equipmentGroupCasingRepo = new EquipmentGroupCasingRepo(getContext());
                EquipmentGroupCasing casing = null;

                if (equipmentGroup != null) {
                    casing = equipmentGroupCasingRepo.getItemByPKey(EquipmentGroupCasing.class,
                            equipmentGroup.getEquipmentGroupCasingPKey());

                }
                if (casing != null) {

                    // Set directly as well as through the spinner, because the type-casing handler
                    // resets size and weight when its selection changes.
                    selectedTypeCasing = casing.getCasingTypeCode();
                    spinnerTypeCasing.setSelection(typeCasingAdapter.getPositionAccordingKey(casing.getCasingTypeCode()));

                    prepareCasingSizeAdapter(casing.getCasingTypeCode());
                    spinnerSizeCasing.setSelection(sizeCasingAdapter.getPositionAccordingKey(casing.getCasingSizePKey()));

                    prepareCasingWeightAdapter(casing.getCasingSizePKey());
                    spinnerSizeWeightCasing.setSelection(sizeWeightCasingAdapter.getPositionAccordingKey(casing.getCasingSizeWeightPKey()));

                    spinnerGradeCasing.setSelection(gradeCasingAdapter.getPositionAccordingKey(casing.getCasingGradePKey()));
                    spinnerBP1ConnectionCasing.setSelection(connectionBP1CasingAdapter.getPositionAccordingKey(casing.getBP1Conn()));
                    spinnerBP2ConnectionCasing.setSelection(connectionBP2CasingAdapter.getPositionAccordingKey(casing.getBP2Conn()));
                    spinnerBP1Casing.setSelection(BP1CasingAdapter.getPosition(casing.getBP1()));
                    spinnerBP2Casing.setSelection(BP2CasingAdapter.getPosition(casing.getBP2()));

                    spinnerPipeTypeCasing.setSelection(pipeTypeCasingAdapter.getPositionAccordingKey(casing.getPipeTypePKey()));
                }
            } else {
                // Size, connection and grade are matched by their text against the lists filled by
                // equipmentSelected.
                spinnerSize.setSelection(sizeAdapter.getPosition(currentBatch.getSize().toString()));
                spinnerConnection.setSelection(connectionAdapter.getPosition(currentBatch.getConnection()));
                spinnerGrade.setSelection(gradeAdapter.getPosition(currentBatch.getGrade()));
            }

            spinnerRange.setSelection(rangeAdapter.getPosition(currentBatch.getRange()));

            // A pending new quantity takes priority over the stored one.
            Integer qty = currentBatch.getNewQty() != null ? currentBatch.getNewQty() : currentBatch.getQty();
            etQTY.setText(qty.toString());
            // Quantity is editable only while no units are reserved (reserved count 0 or less).
            etQTY.setEnabled(currentBatch.getQtyReserved() <= 0);
            etReference.setText(currentBatch.getReference());
            // The status code is passed through the enum and back to its key. indexOfKey then
            // gives its index in the key-sorted status map, which is used as the spinner position.
            int statusPosition = statusesMap.indexOfKey(BatchStatusTempEnum.fromInt(currentBatch.getStatusCode()).getKey());
            spStatus.setSelection(statusPosition);
        }
    }

    /**
     * Linear search of the current locations list. It returns null for a null key or when no
     * location has that PKey.
     */
    private Location findLocation(Integer pKey) {
        if (pKey != null) {
            for (Location location : locations) {
                if (location.getPKey().equals(pKey)) {
                    return location;
                }
            }
        }
        return null;
    }

    /**
     * Runs on every equipment selection. The range list is refilled for every type, then the rows
     * for the chosen family are shown and that family's adapters are filled.
     */
    private void equipmentSelected(int position) {

        // Turns the selected label back into its ItemType through the label map built in onCreate.
        selectedEquipmentType = ItemType.getKeyByValue(equipmentTypes, equipmentList.get(position));
        // A null spinner means the list is only refilled, with no reselection.
        prepareRangeAdapter(null);

        setRowsVisibility();

        if (selectedEquipmentType == ItemType.DRILLPIPE || selectedEquipmentType == ItemType.HEAVYWEIGHT || selectedEquipmentType == ItemType.DRILLCOLLAR) {

            // Each of the three pipe families has its own repository; rawList is replaced with all
            // of its pipe types.
            mPipeTypeRepo = PipeTypeRepo.getRepoByItemType(getContext(), selectedEquipmentType);

            rawList = mPipeTypeRepo.getAllItems(PipeType.class);

            prepareSizeAdapter(null);
            prepareGradeAdapter(null);
            prepareConnectionsAdapter();
        }

        if (selectedEquipmentType == ItemType.CASING) {
            // Key 0 clears the choices: the size list ends up empty, and the weight list keeps
            // only its "" placeholder until a size is picked.
            prepareCasingSizeAdapter(0);
            prepareCasingWeightAdapter(0);

            prepareCasingGradeAdapter();
            prepareCasingTypeAdapter();
            prepareCasingConnectionAdapter();
            preparePipeTypesCasingAdapter();
            prepareBPCasingAdapter();
        }
    }

    /**
     * A type that is neither casing nor one of the three pipe families, such as null, leaves both
     * row groups visible.
     */
    private void setRowsVisibility() {

        int visibleCasing = View.VISIBLE, visibleDPDCHW = View.VISIBLE;
        if (selectedEquipmentType == ItemType.CASING) {
            visibleCasing = View.VISIBLE;
            visibleDPDCHW = View.GONE;
        } else if (selectedEquipmentType == ItemType.DRILLPIPE || selectedEquipmentType == ItemType.HEAVYWEIGHT || selectedEquipmentType == ItemType.DRILLCOLLAR) {
            visibleCasing = View.GONE;
            visibleDPDCHW = View.VISIBLE;
        }

        findViewById(R.id.row_CASING_1).setVisibility(visibleCasing);
        findViewById(R.id.row_CASING_2).setVisibility(visibleCasing);
        findViewById(R.id.row_CASING_3).setVisibility(visibleCasing);
        findViewById(R.id.row_CASING_4).setVisibility(visibleCasing);
        findViewById(R.id.row_CASING_5).setVisibility(visibleCasing);
        findViewById(R.id.row_CASING_6).setVisibility(visibleCasing);
        findViewById(R.id.row_CASING_7).setVisibility(visibleCasing);
        findViewById(R.id.row_CASING_8).setVisibility(visibleCasing);
        findViewById(R.id.row_CASING_9).setVisibility(visibleCasing);

        findViewById(R.id.row_connection).setVisibility(visibleDPDCHW);
        findViewById(R.id.row_DPDCHW_1).setVisibility(visibleDPDCHW);
        findViewById(R.id.row_DPDCHW_2).setVisibility(visibleDPDCHW);
    }

    /**
     * When editing, all locations are loaded regardless of type, so the saved location can be
     * found. When creating, only locations under the selected yard's department whose type matches
     * the chosen location type are offered.
     */
    private void prepareLocations() {

        locations.clear();

        if (isEdit) {
            locations.addAll(new LocationRepo(this.getContext()).getLocationsByType(null));
        } else {
            for (Location location : new LocationRepo(this.getContext()).getLocationsByPKeyDepartment(
                    TruApp.getPreferences().getSelectedYardPKey(), null, true)) {
                locations.addAll(addInnerLocationsByType(location, selectedLocationType_key.toString()));
            }
        }

        locationNamesList.clear();
        // Key 0 is the placeholder. The location handler treats position 0 as no selection.
        locationNamesList.put(0, "---");
        for (Location location : locations) {
            locationNamesList.put(location.getPKey(), location.getDisplayName());
        }
        locationsAdapter.notifyDataSetChanged();
    }

    /**
     * For a new batch, changing the type clears the chosen location. The location spinner moves
     * back to its placeholder.
     */
    private void locationTypeSelected(String locationTypeName) {
        if (!isEdit) {
            selectedLocationPKey = null;
        }
        // Reverses locationTypeMap, turning the displayed label back into its WLRelocateToType.
        selectedLocationType_key = WLRelocateToType.getKeyByValue(locationTypeMap, locationTypeName);
        prepareLocations();
        // Resetting the spinner to 0 makes sure the placeholder shows after the list has changed.
        spinnerLocation.setSelection(0);
    }

    /**
     * Edit mode only, first call only: selects the location type that matches the batch's current
     * location.
     */
    private void restoreLocationType() {
        if (isEdit) {
            if (!locationTypeRestored) {
                // The flag is set before setSelection, because changing the selection fires
                // another location-type event that calls back into this method.
                locationTypeRestored = true;
                // A pending new location takes priority over the stored one, as with quantity.
                Location loc = findLocation(currentBatch.getNewLocationId() != null ? currentBatch.getNewLocationId() : currentBatch.getLocationId());
                if (loc != null) {
                    // The department type's string resource is lower-cased and its first letter
                    // upper-cased to match a location-type label. For example, "YARD AREA" becomes
                    // "Yard area".
                    String defLocationType = getContext().getString(loc.getDepartmentLocationType().getName()).toLowerCase();
                    defLocationType = Character.toUpperCase(defLocationType.charAt(0)) + defLocationType.substring(1);
                    spinnerLocationType.setSelection(locationTypeAdapter.getPosition(defLocationType));
                }
            }
        }
    }

    /**
     * Edit mode only, first call only: selects the batch's location and sets selectedLocationPKey.
     * In edit mode this is the only place that key is set from a location event.
     */
    private void restoreLocation() {
        if (isEdit) {
            if (!locationRestored) {
                locationRestored = true;
                Location loc = findLocation(currentBatch.getNewLocationId() != null ? currentBatch.getNewLocationId() : currentBatch.getLocationId());
                if (loc != null) {
                    int pos = locationsAdapter.getPositionAccordingKey(loc.getPKey());
                    spinnerLocation.setSelection(pos);
                    selectedLocationPKey = loc.getPKey();
                }
            }
        }
    }

    /**
     * Depth-first walk of the child locations. A matching child is added before its own
     * descendants, and children without a type are skipped but still searched. For example, A with
     * child B (type X), which has child C (type X), gives [B, C].
     */
    private ArrayList<Location> addInnerLocationsByType(Location currLocation, String locationType) {

        ArrayList<Location> result = new ArrayList<>();
        if (currLocation.getChildLocations() != null && currLocation.getChildLocations().size() > 0) {
            for (final Location inLocation : currLocation.getChildLocations()) {
                if (inLocation.getType() != null && inLocation.getType().equals(locationType)) {
                    result.add(inLocation);
                }
                result.addAll(addInnerLocationsByType(inLocation, locationType));
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id.
        switch (v.getId()) {

            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_create:
                createBatch();
                break;
            case R.id.btn_update:
                updateBatch();
                break;
        }

    }

    /**
     * Nothing is saved while checkFields fails. The listener is told only after the batch is
     * inserted and the dialog is dismissed.
     */
    private void createBatch() {

        if (checkFields()) {
            Batch batch = new Batch();
            updateBatchFields(batch);
            batchRepo.insertNewBatch(batch);
            dismiss();
            if (updatableListener != null) {
                updatableListener.update();
            }
        }
    }

    /**
     * Writes the form into the loaded batch in place, flags it for sync and stamps the update time
     * before the repository writes and the change notification.
     */
    private void updateBatch() {

        if (checkFields()) {
            Batch batch = currentBatch;
            updateBatchFields(batch);
            batch.setMustBeSynced(true);
            DateFormatHelperUtil dfh = new DateFormatHelperUtil();
            batch.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
            batchRepo.updateInRaw(batch);
            batchRepo.updateBatchInRaw(batch, batch.getRawId());
            batchRepo.notifyDataUpdated();
            dismiss();
            if (updatableListener != null) {
                updatableListener.update();
            }
        }
    }

    /**
     * Copies the casing selections into a new record. selectedRange must hold integer text here,
     * or parseInt throws.
     */
    private EquipmentGroupCasing createEquipmentGroupCasing() {
        EquipmentGroupCasing equipment = new EquipmentGroupCasing();
        equipment.setPipeTypePKey(selectedPipeTypeCasing);
        equipment.setCasingTypeCode(selectedTypeCasing);
        equipment.setCasingSizePKey(selectedSizeCasing);
        equipment.setCasingGradePKey(selectedGradeCasing);
        equipment.setCasingSizeWeightPKey(selectedSizeWeightCasing);
        equipment.setBP1(selectedBP1);
        equipment.setBP1Conn(selectedBP1ConCasing);
        equipment.setBP2(selectedBP2);
        equipment.setBP2Conn(selectedBP2ConCasing);
        equipment.setRange(Integer.parseInt(selectedRange));
        return equipment;
    }

    /**
     * Makes a group of casing type that points to the given casing record key.
     */
    private EquipmentGroup createEquipmentGroup(int EquipmentCasingPKey) {
        EquipmentGroup equipmentGroup = new EquipmentGroup();
        equipmentGroup.setEquipmentGroupCasingPKey(EquipmentCasingPKey);
        equipmentGroup.setEGTYPE(ItemType.CASING.getKey());
        return equipmentGroup;
    }

    /**
     * Copies every form value into the batch. Both create and update call it, so each save of a
     * casing batch inserts a new casing row and a new group row.
     */
    private void updateBatchFields(Batch batch) {
        // parseInt throws on text that isn't an integer; checkFields only makes sure the field
        // isn't empty.
        Integer qty = Integer.parseInt(etQTY.getText().toString());
        // The previous quantity is kept as the original before it is overwritten.
        batch.setOrigQty(batch.getQty());
        batch.setQty(qty);

        batch.setOrderPKey(workOrderDetail.getPKey());
        batch.setEquipmentTypeCode(selectedEquipmentType.getKey());

        // The type is read back from the batch after its code is set, so the branch below follows
        // what the batch now holds.
        ItemType equipmentType = batch.getEquipmentType();

        if (equipmentType == ItemType.DRILLPIPE || equipmentType == ItemType.HEAVYWEIGHT || equipmentType == ItemType.DRILLCOLLAR) {

            batch.setSize(selectedSize_Inch);
            batch.setGrade(selectedGrade);
            batch.setConnection(selectedConnection);

        } else if (equipmentType == ItemType.CASING) {
            equipmentGroupCasing = createEquipmentGroupCasing();

            EquipmentGroupCasingRepo equipmentGroupCasingRepo = new EquipmentGroupCasingRepo(getContext());
            // The casing row is inserted first to get its row id. Its PKey is then set to the
            // negated id, so row id 15 gives PKey -15, and the row is rewritten with both values.
            long result = equipmentGroupCasingRepo.insertItem(equipmentGroupCasing);
            equipmentGroupCasing.setRawId(result);
            equipmentGroupCasing.setPKey((int) -result);
            equipmentGroupCasingRepo.updateInRaw(equipmentGroupCasing);

            EquipmentGroupRepo equipmentGroupRepo = new EquipmentGroupRepo(getContext());
            // The group is built with the casing's new negative PKey and stored the same way, then
            // the batch points to the group.
            equipmentGroup = createEquipmentGroup(equipmentGroupCasing.getPKey());
            long resultEquipment = equipmentGroupRepo.insertItem(equipmentGroup);
            equipmentGroup.setRawId(resultEquipment);
            equipmentGroup.setPKey((int) -resultEquipment);
            equipmentGroupRepo.updateInRaw(equipmentGroup);

            batch.setEquipmentGroupPKey(equipmentGroup.getPKey());
            batch.setEquipmentGroupCasing(equipmentGroupCasing);
        }
        // Range, owner, reference, location and status are set for every equipment type.
        batch.setRange(selectedRange);
        batch.setOwnerCustomerPKey(workOrderDetail.getCustomerPKey());
        batch.setReference(etReference.getText().toString());
        batch.setLocationId(selectedLocationPKey);
        batch.setStatusCode(selectedStatus);
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. Range position
     * 0 is the placeholder. Size is required only for the three pipe families. For casing, pipe
     * type, casing type and size must be real keys, meaning greater than 0.
     */
    private boolean checkFields() {

        if (etQTY.getText().toString().length() == 0) {
            Toast.makeText(getContext(), R.string.toast_qty_is_empty, Toast.LENGTH_LONG).show();
            return false;
        }

        if (spinnerRange.getSelectedItemPosition() == 0) {
            Toast.makeText(getContext(), R.string.toast_range_is_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        if (selectedLocationPKey == null) {
            Toast.makeText(getContext(), R.string.toast_location_is_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        if (selectedEquipmentType == ItemType.DRILLPIPE || selectedEquipmentType == ItemType.HEAVYWEIGHT || selectedEquipmentType == ItemType.DRILLCOLLAR) {
            if (spinnerSize.getSelectedItemPosition() == 0) {
                Toast.makeText(getContext(), R.string.toast_size_is_empty, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (selectedEquipmentType == ItemType.CASING) {
            if (selectedPipeTypeCasing <= 0) {
                Toast.makeText(getContext(), R.string.toast_pipetype_is_empty, Toast.LENGTH_LONG).show();
                return false;
            }
            if (selectedTypeCasing <= 0) {
                Toast.makeText(getContext(), R.string.toast_casing_type_is_empty, Toast.LENGTH_LONG).show();
                return false;
            }
            if (selectedSizeCasing <= 0) {
                Toast.makeText(getContext(), R.string.toast_size_is_empty, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Dispatches on the spinner's id, storing each selection in its field and, for dependent
        // spinners, refilling the next list.
        switch (parent.getId()) {
            case R.id.sp_equipment:
                equipmentSelected(position);
                // The restore runs only for the first equipment event and only after
                // equipmentSelected has filled the adapters it selects from.
                if(isFirstLoaded) {
                    isFirstLoaded = false;
                    if(isEdit) {
                        restoreFilterFromBatch();
                    }
                }
                break;

            case R.id.sp_size:
                // The position indexes sizeListInch directly, so the placeholder at position 0
                // gives a null size.
                selectedSize_Inch = sizeListInch.get(position);
                filter.setSize(spinnerSize.getSelectedItem().toString());
                break;

            case R.id.sp_grade:
                // The placeholder at position 0 is ignored, so a grade loaded from the batch or
                // picked earlier is kept.
                if (position > 0) {
                    selectedGrade = spinnerGrade.getSelectedItem().toString();
                    filter.setGrade(spinnerGrade.getSelectedItem().toString());
                }
                break;

            case R.id.sp_connection:
                // Unlike grade and range, no position check is made, so choosing the placeholder
                // stores "".
                selectedConnection = spinnerConnection.getSelectedItem().toString();
                filter.setConnection(spinnerConnection.getSelectedItem().toString());
                break;

            case R.id.sp_range:
                if (position > 0) {
                    selectedRange = spinnerRange.getSelectedItem().toString();
                    filter.setRange(spinnerRange.getSelectedItem().toString());
                }
                break;
            case R.id.sp_location_type:
                // The location list is rebuilt for the new type before the one-time edit restore
                // runs.
                locationTypeSelected((String) spinnerLocationType.getSelectedItem());
                restoreLocationType();
                break;
            case R.id.sp_type_casing:
                // A new casing type invalidates the size and weight choices. They are reset to -1
                // and the size list is refilled for this type.
                selectedTypeCasing = typeCasingAdapter.getKeyAtPosition(position);
                spinnerSizeCasing.setSelection(0);
                spinnerSizeWeightCasing.setSelection(0);
                selectedSizeCasing = -1;
                selectedSizeWeightCasing = -1;
                prepareCasingSizeAdapter(selectedTypeCasing);
                break;
            case R.id.sp_size_casing:
                // Picking a size refills the weight list with that size's weights.
                selectedSizeCasing = sizeCasingAdapter.getKeyAtPosition(position);
                prepareCasingWeightAdapter(selectedSizeCasing);
                break;
            case R.id.sp_weight_casing:
                selectedSizeWeightCasing = sizeWeightCasingAdapter.getKeyAtPosition(position);
                break;
            case R.id.sp_grade_casing:
                selectedGradeCasing = gradeCasingAdapter.getKeyAtPosition(position);
                break;
            case R.id.sp_materialtype_casing:
                selectedPipeTypeCasing = pipeTypeCasingAdapter.getKeyAtPosition(position);
                break;
            case R.id.sp_bp1_casing:
                selectedBP1 = spinnerBP1Casing.getSelectedItem().toString();
                break;
            case R.id.sp_bp2_casing:
                selectedBP2 = spinnerBP2Casing.getSelectedItem().toString();
                break;
            case R.id.sp_bp1_conn_casing:
                selectedBP1ConCasing = connectionBP1CasingAdapter.getKeyAtPosition(position);
                break;
            case R.id.sp_bp2_conn_casing:
                selectedBP2ConCasing = connectionBP2CasingAdapter.getKeyAtPosition(position);
                break;
            case R.id.sp_location:
                // When creating, the placeholder clears the location. When editing, selections
                // don't change it, and only the one-time restore below sets it.
                if (!isEdit) {
                    if (position > 0) {
                        selectedLocationPKey = locationsAdapter.getKeyAtPosition(position);
                    } else {
                        selectedLocationPKey = null;
                    }
                }
                restoreLocation();
                break;
            case R.id.sp_status:
                // The status name is read only for the debug log; the key is what gets stored.
                String status = statusAdapter.getValueAtPosition(position);
                Log.d(tag, "status: " + status);
                selectedStatus = statusAdapter.getKeyAtPosition(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * On a finger-down on size, grade or range, the list is refilled and the current filter value
     * is reselected before the dropdown opens. Returning false leaves the touch for the spinner to
     * handle.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.sp_size:
                    prepareSizeAdapter((Spinner) v);
                    break;
                case R.id.sp_grade:
                    prepareGradeAdapter((Spinner) v);
                    break;
                case R.id.sp_range:
                    prepareRangeAdapter((Spinner) v);
                    break;
            }
        }
        return false;
    }

    //region prepare Adapters
    private void prepareSizeAdapter(Spinner spinner) {
        // Sizes come from the repository as a whole; the placeholder at index 0 of both lists
        // keeps sizeList and sizeListInch parallel.
        AddBatchPipeTypeFilter sizeFilter = new AddBatchPipeTypeFilter(filter);
        sizeFilter.setSize("");
        sizeList.clear();
        sizeList.add("");
        sizeListInch.clear();
        sizeListInch.add(null);
        // With no pipe-type repository yet, for example for casing, only the placeholder is
        // offered.
        if (mPipeTypeRepo != null) {
            sizeList.addAll(mPipeTypeRepo.getSizeList());
            sizeListInch.addAll(mPipeTypeRepo.getInchList());
        }

        sizeAdapter.notifyDataSetChanged();

        if (spinner != null) {
            spinner.setSelection(sizeAdapter.getPosition(filter.getSize()));
        }

    }

    /**
     * A key of 0 or less leaves the list empty, without even the placeholder. Otherwise it holds
     * "" under key -1, then the sorted sizes for the type, each labelled through Inch.
     */
    private void prepareCasingSizeAdapter(int key) {
        sizeCasingList.clear();

        if (casingSizeRepo != null && key > 0) {
            sizeCasingList.put(-1, "");
            for (CasingSize casingSize : casingSizeRepo.getItemsSorted(key)) {
                sizeCasingList.put(casingSize.getPKey(), new Inch(casingSize.getSize(), 32).toString());
            }
        }
        sizeCasingAdapter.notifyDataSetChanged();
    }

    /**
     * The "" placeholder under key -1 is always present, so a weight can be left unchosen when no
     * size is picked.
     */
    private void prepareCasingWeightAdapter(int sizePkey) {
        sizeWeightCasingList.clear();

        sizeWeightCasingList.put(-1, "");
        if (casingSizeWeightRepo != null && sizePkey > 0) {
            for (CasingSizeWeight sizeWeight : casingSizeWeightRepo.getItemsSortedBySizePKey(sizePkey)) {
                sizeWeightCasingList.put(sizeWeight.getPKey(), String.valueOf(sizeWeight.getWeight()));
            }
        }
        sizeWeightCasingAdapter.notifyDataSetChanged();
    }

    /**
     * Grades are keyed by PKey, with "" under key -1.
     */
    private void prepareCasingGradeAdapter() {
        gradeCasingList.clear();

        gradeCasingList.put(-1, "");
        for (CasingGrade grade : casingGradeRepo.getItemsSorted()) {
            gradeCasingList.put(grade.getPKey(), grade.getName());
        }
        gradeCasingAdapter.notifyDataSetChanged();
    }

    /**
     * Offers only the casing and tubing types, keyed by their enum keys, plus the "" placeholder
     * under -1.
     */
    private void prepareCasingTypeAdapter() {
        typeCasingList.clear();

        typeCasingList.put(-1, "");
        typeCasingList.put(CasingType.Casing.getKey(), CasingType.Casing.toString());
        typeCasingList.put(CasingType.Tubing.getKey(), CasingType.Tubing.toString());
        typeCasingAdapter.notifyDataSetChanged();
    }

    /**
     * The placeholder comes first, then box and pin. Both end spinners share this list.
     */
    private void prepareBPCasingAdapter() {
        BPCasingList.clear();

        BPCasingList.add("");
        BPCasingList.add(PipeEndType.BOX.toString());
        BPCasingList.add(PipeEndType.PIN.toString());
        BP1CasingAdapter.notifyDataSetChanged();
        BP2CasingAdapter.notifyDataSetChanged();
    }

    /**
     * One list feeds both end-connection spinners, so both adapters are notified.
     */
    private void prepareCasingConnectionAdapter() {
        connectionCasingList.clear();

        connectionCasingList.put(-1, "");
        for (ConnectionsCasing connCasing : connCasingRepo.getItemsSorted()) {
            connectionCasingList.put(connCasing.getPKey(), connCasing.getName());
        }
        connectionBP1CasingAdapter.notifyDataSetChanged();
        connectionBP2CasingAdapter.notifyDataSetChanged();
    }

    /**
     * Pipe types are keyed by PKey, with "" under key -1.
     */
    private void preparePipeTypesCasingAdapter() {
        pipetypeCasingList.clear();

        pipetypeCasingList.put(-1, "");
        for (PipeTypeCasing pipeTypesCasing : pipeTypeCasingRepo.getItemsSorted()) {
            pipetypeCasingList.put(pipeTypesCasing.getPKey(), pipeTypesCasing.getName());
        }
        pipeTypeCasingAdapter.notifyDataSetChanged();

    }

    private void prepareGradeAdapter(Spinner spinner) {
        //add all grades according equipment type
        AddBatchPipeTypeFilter gradeFilter = new AddBatchPipeTypeFilter(filter);
        gradeFilter.setGrade("");
        gradeList.clear();
        gradeList.add("");
        for (PipeType pipeType : Collections2.filter(rawList, gradeFilter.getPredicate())) {
            addIfNotContains(gradeList, pipeType.getGrade());
        }
        gradeAdapter.notifyDataSetChanged();
        if (spinner != null) {
            // Restores the chosen grade after the refill; a grade no longer in the list isn't
            // found.
            spinner.setSelection(gradeAdapter.getPosition(filter.getGrade()));
        }
    }

    /**
     * Connections come from the chosen type's repository as a whole; a fresh repository is fetched
     * on each call.
     */
    private void prepareConnectionsAdapter() {
        AddBatchPipeTypeFilter connectionFilter = new AddBatchPipeTypeFilter(filter);
        connectionFilter.setGrade("");
        connectionsList.clear();
        connectionsList.add("");
        connectionsList.addAll(PipeTypeRepo.getRepoByItemType(getContext(), selectedEquipmentType).getConnectionList());
        connectionAdapter.notifyDataSetChanged();
    }

    /**
     * Ranges come from a static list that doesn't depend on the equipment type, after a ""
     * placeholder.
     */
    private void prepareRangeAdapter(Spinner spinner) {
        AddBatchPipeTypeFilter rangeFilter = new AddBatchPipeTypeFilter(filter);
        rangeFilter.setRange("");
        rangeList.clear();
        rangeList.add("");
        rangeList.addAll(PipeTypeRepo.getRanges());
        rangeAdapter.notifyDataSetChanged();
        if (spinner != null) {
            spinner.setSelection(rangeAdapter.getPosition(filter.getRange()));
        }
    }

    /**
     * Linear contains check, so the first occurrence keeps its position and later duplicates are
     * dropped. For example, grades X, Y, X give ["", X, Y].
     */
    private void addIfNotContains(ArrayList<String> list, String name) {
        if (list.contains(name)) {
            return;
        }
        list.add(name);
    }
    //endregion prepare Adapters
}
