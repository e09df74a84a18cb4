/*
 * Pairs a scanned RFID tag with an asset record, or edits the asset already paired with that tag.
 * Launch extras and app preferences seed a working Asset in newAsset. Every dropdown, text watcher
 * and picker result writes into that asset and then calls updateViewsByAsset, which shows only the
 * inputs for the item type and decides whether the add button is enabled. Each tag read through
 * newRFIDAvailable switches between new-pair and modify mode, depending on whether the tag is
 * already stored. The add button either inserts the asset or updates the stored one and closes the
 * screen. An insert may first need a replace-RFID dialog, whose result comes back through
 * ReplaceHandler to afterReplaceRFID. After an insert the asset can be appended to an inspection
 * sequence worklist, and the form is reset while type, region, customer and location are kept.
 */
package nov.tuboscope.truasset.activities.pair.rfid;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.activities.PipeTypeSelectorActivity;
import nov.tuboscope.truasset.activities.subpipetypes.SubPipeTypesActivity;
import nov.tuboscope.truasset.app.AppPermissions;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.SequenceItemsDBService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.gp.GPSerializationLogDetailRepo;
import nov.tuboscope.truasset.db.repo.gp.GPSerializationLogRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInspectionSequenceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLInspectionSequenceItemRepo;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.enums.Roles;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.filters.InventoryFilter;
import nov.tuboscope.truasset.models.gp.GPSerializationLog;
import nov.tuboscope.truasset.models.gp.GPSerializationLogDetail;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.items.BaseWLItem;
import nov.tuboscope.truasset.models.worklist.items.WLInspectionSequenceItem;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.utils.WorkListController;
import nov.tuboscope.truasset.views.custom.AutoCompleteEditText;
import nov.tuboscope.truasset.views.dialogs.replacedialog.ReplaceRFIDDialog;
import nov.tuboscope.truasset.views.dropdown.BaseDropdownPickerListener;
import nov.tuboscope.truasset.views.dropdown.ConnectionsDropdownPicker;
import nov.tuboscope.truasset.views.dropdown.EndsDropdownPicker;
import nov.tuboscope.truasset.views.dropdown.ExternalPipesDropdownPicker;
import nov.tuboscope.truasset.views.dropdown.JobsDropdownPicker;
import nov.tuboscope.truasset.views.dropdown.PipeTypesDropdownPicker;
import nov.tuboscope.truasset.views.dropdown.PipesDropdownPicker;
import nov.tuboscope.truasset.views.dropdown.RangesDropdownPicker;
import nov.tuboscope.truasset.views.dropdown.RegionsDropdownPicker;
import nov.tuboscope.truasset.views.dropdown.SizesDropdownPicker;
import nov.tuboscope.truasset.views.dropdown.SubPipeTypeDropdownPicker;
import nov.tuboscope.truasset.views.footer.PairRFIDFooterView;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

/**
 * The activity is its own listener for clicks, radio changes, dropdown selections, customer
 * selection and replace-RFID completion, so every input is handled by methods of this one class
 * and all of them share the newAsset field.
 */
public class PairRFIDItemActivity extends GenericRFIDAvailableActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PairRFIDReplaceRFIDListener, BaseDropdownPickerListener, CustomersPicker.OnCustomerSelectedListener {
    /**
     * Result code set when an existing asset was modified. It is distinct from RESULT_OK, which is
     * only returned to a worklist caller that launched this screen with a new tag.
     */
    public static final int MODIFY_ASSET = 7;
    /**
     * Request codes checked in onActivityResult; both pipe requests store the returned
     * PipeTypePKey as the asset's equipment type key.
     */
    private static final int SELECT_PIPE_REQUEST = 5;
    private static final int SELECT_SUB_PIPE_REQUEST = 8;
    private static final String tag = PairRFIDItemActivity.class.getSimpleName();
    /**
     * The repositories are built at field initialisation with the activity as context and live as
     * long as the screen.
     */
    private final AssetRepo assetRepo = new AssetRepo(this);
    private final GPSerializationLogDetailRepo gpSerRepo = new GPSerializationLogDetailRepo(this);
    private final GPSerializationLogRepo gpRepo = new GPSerializationLogRepo(this);
    private final DepartmentRepo departmentRepo = new DepartmentRepo(this);
    private final SequenceItemsDBService sequenceService = new SequenceItemsDBService(this);
    private final WLInspectionSequenceRepo sequenceRepo = new WLInspectionSequenceRepo(this);
    private final WLInspectionSequenceItemRepo sequenceItemRepo = new WLInspectionSequenceItemRepo(this);
    /**
     * Filled once in initViews and searched by findInch when a size is picked in temp mode.
     */
    private final ArrayList<Inch> inchList = new ArrayList<>();
    /**
     * Display texts of the end and connection pickers. They are kept only to build the sub
     * equipment name in buildEquipmentName and stay null until the matching picker reports a
     * selection.
     */
    private String selectedConn1;
    private String selectedConn2;
    private String selectedEnd1;
    private String selectedEnd2;
    /**
     * Handed to ReplaceRFIDDialog. It holds this activity only through a WeakReference, so a
     * pending dialog message does not keep a destroyed activity reachable.
     */
    private final Handler replaceHandler = new ReplaceHandler(this);
    private SizesDropdownPicker sizesDropdownPicker;
    private RangesDropdownPicker rangesDropdownPicker;
    // true = Temp, false = Fixed
    private boolean isTemp = false;
    private LinearLayout rowPipeModeGroup;
    private TextView tvRFID;
    private EditText etSerialNo;
    private CustomersPicker customerPicker;
    private EditText etEquipmentName;
    private RadioButton rbPipeManual;
    private RadioButton rbPipeNo;
    private PipeTypesDropdownPicker pipeTypesDrpPicker;
    private RegionsDropdownPicker regionsDrpPicker;
    private PipesDropdownPicker pipesDrpPicker;
    private LinearLayout rowPipeManual;
    private LinearLayout rowEquipmentname;
    private SubPipeTypeDropdownPicker subPipeTypeDrpPicker;
    private LinearLayout subPipeRelatedLay;
    private EditText etSubEquipmentName;
    private ExternalPipesDropdownPicker externalPipesDrpPicker;
    private EndsDropdownPicker endsDropdownPicker1;
    private EndsDropdownPicker endsDropdownPicker2;

    private ConnectionsDropdownPicker connsDropdownPicker1;
    private ConnectionsDropdownPicker connsDropdownPicker2;
    private JobsDropdownPicker jobsDrpPicker;
    private AutoCompleteEditText etGPSerialoNo;
    /**
     * The asset being edited. It is replaced outright by a stored asset in modify mode and by a
     * fresh Asset after each insert, so listeners must always read the field rather than keep an
     * earlier reference.
     */
    private Asset newAsset = new Asset();
    private Button btnAdd;
    /**
     * Original add label, captured in initViews so newRFIDAvailable can restore it after switching
     * back from the modify label.
     */
    private CharSequence addButtonText;
    private ImageButton rfidStatusImage;
    private TextView tvRfidStatus;
    private EditText etComments;
    /**
     * Zero until a job is picked; used to find GP serialization entries both for the autocomplete
     * list and for tagging the matching detail row on insert.
     */
    private int selectedJobPKey = 0;
    private Department selectedYard;
    /**
     * True only when the screen was launched with a non-empty RFID extra. Together with the
     * worklist pairing type, it decides whether an insert returns the tag to the caller and
     * finishes.
     */
    private Boolean isRfidInput = false;
    /**
     * Starts as a new pairing; onCreate and newRFIDAvailable move it between the three modes, and
     * onClick uses it to choose insert or modify.
     */
    private PairingType pairingType = PairingType.PAIR_NEW_RFID;
    private TextView tvWLCountLabel;
    private TextView tvWLCount;
    private CheckBox cbUseSequence;
    /**
     * Both flags are read from the extras in onCreate before initViews runs, because initViews
     * uses them to disable the pipe type picker and to hide the use-sequence checkbox.
     */
    private boolean isUnbundle;
    private boolean isSequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pair_rfid_activity);
        // Inherited flag, set to true before any view is built.
        allowUnknownRFIDs = true;
        String rfid = null;
        int itemTypeCode = 0;
        int regionPKey = 0;
        int customerPKey = 0;
        String fromActivity = null;
        // Missing extras leave the defaults: null tag and origin, 0 for the keys, false for both
        // flags.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            rfid = extras.getString("RFID");
            itemTypeCode = extras.getInt("ItemTypePKey");
            regionPKey = extras.getInt("DepartmentPKey");
            fromActivity = extras.getString("FromActivity");
            isUnbundle = extras.getBoolean("isUnbundle");
            isSequence = extras.getBoolean("isSequence");
            customerPKey = extras.getInt("CustomerPKey");
        }
        // Customer users always pair for the customer chosen in preferences, which overrides any
        // CustomerPKey extra.
        if (TruApp.getUserType() == UserType.CUSTOMERS) {
            customerPKey = TruApp.getPreferences().getSelectedCustomerPKey();
        }
        // A region key of 0 means none was passed, so the preference region is used instead.
        if (regionPKey == 0) {
            regionPKey = TruApp.getPreferences().getRegionId();
        }

        // The yard supplies the default pairing location in constructRFIDItem and may be null if
        // no yard record matches the preference key.
        selectedYard = departmentRepo.getItemByPKey(Department.class, TruApp.getPreferences().getSelectedYardPKey());

        initViews();
        // Only a non-empty RFID extra changes the mode. REVERT_CHANGES loads the stored asset for
        // the tag and enters modify mode. WORKLIST_ACTIVITY keeps a new asset carrying the tag.
        // Any other origin stays PAIR_NEW_RFID but still marks the tag as given.
        if (rfid != null && !rfid.isEmpty()) {
            if (fromActivity != null) {
                if (fromActivity.equals("REVERT_CHANGES")) {
                    pairingType = PairingType.MODIFY_EXISTING_RFID;
                    newAsset = assetRepo.getItemByRFID(rfid);
                } else if (fromActivity.equals("WORKLIST_ACTIVITY")) {
                    pairingType = PairingType.PAIR_NEW_RFID_FOR_WORKLIST;
                    newAsset.setRFID(rfid);
                }
            }
            isRfidInput = true;
        }
        // These writes apply to the loaded asset too, so in modify mode the launch extras
        // overwrite its stored type, region and customer. A launch without ItemTypePKey, for
        // example, sets the type code to 0.
        newAsset.setEquipmentTypeCode(itemTypeCode);
        newAsset.setDepartmentPKey(regionPKey);
        newAsset.setOwnerCustomerPKey(customerPKey);
        // First render. With isTemp still false, updateRfidStatusViews checks the pipe-number
        // radio and locks both radios.
        updateViewsByAsset(newAsset);
        updateRfidStatusViews();


    }


    @Override
    public int getCurrentFocusViewId() {
        // Returns the id of the focused view; it reads getCurrentFocus without a null check.
        return getCurrentFocus().getId();
    }

    /**
     * Linear search that matches the picker's display text against each Inch's toString; returns
     * null when no entry matches.
     */
    private Inch findInch(String value) {
        for (Inch i : inchList) {
            if (i.toString().equals(value)) {
                return i;
            }
        }
        return null;
    }

    @Override
    protected void initViews() {

        // Base initialisation runs first; getFooter below reads footerView, a base-class field.
        super.initViews();
        tvWLCountLabel = findViewById(R.id.tv_wl_countLabel);
        tvWLCount = findViewById(R.id.tv_wl_count);
        cbUseSequence = findViewById(R.id.cb_useSequence);
        // Sequence launches hide the checkbox entirely, so addToSequences and the count label stay
        // inactive unless the box was checked.
        cbUseSequence.setVisibility(isSequence ? View.GONE : View.VISIBLE);
        // Checking shows the count and refreshes it; unchecking only hides it and leaves the last
        // count text.
        cbUseSequence.setOnCheckedChangeListener((v, checked) -> {
            tvWLCountLabel.setVisibility(checked ? View.VISIBLE : View.GONE);
            tvWLCount.setVisibility(checked ? View.VISIBLE : View.GONE);
            if (checked) {
                updateWorkListCountLabel();
            }
        });
        tvRFID = findViewById(R.id.tv_rfid);
        etSerialNo = findViewById(R.id.et_serial_no);
        etSerialNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // updateViewsByAsset also calls setText on this field, which fires the watcher.
                // Only text changed while the field has focus is written back to the asset, so a
                // programmatic fill is not stored again.
                if (getCurrentFocus() == etSerialNo) {
                    // The value is trimmed, so a serial of only spaces counts as empty and keeps
                    // the add button disabled.
                    newAsset.setSerialNo2(s.toString().trim());
                    updateAddButtonStatus();
                }
            }
        });
        //Region
        regionsDrpPicker = findViewById(R.id.view_regions_picker);
        regionsDrpPicker.setListener(PairRFIDItemActivity.this);

        rowEquipmentname = findViewById(R.id.row_equipment_name);
        subPipeRelatedLay = findViewById(R.id.lay_sub_type_related);
        rowPipeManual = findViewById(R.id.row_pipe_manual);
        rowPipeModeGroup = findViewById(R.id.row_pipeType_group);
        pipeTypesDrpPicker = findViewById(R.id.view_pipe_types_picker);
        pipeTypesDrpPicker.setListener(PairRFIDItemActivity.this);
        if (isUnbundle) {
            pipeTypesDrpPicker.setEnabled(false);
        }
        customerPicker = findViewById(R.id.view_customer_picker);
        customerPicker.setOnCustomerSelectedListener(this);
        pipesDrpPicker = findViewById(R.id.view_pipes_picker);
        pipesDrpPicker.setListener(PairRFIDItemActivity.this);
        externalPipesDrpPicker = findViewById(R.id.view_external_pipes_picker);
        externalPipesDrpPicker.setListener(PairRFIDItemActivity.this);

        subPipeTypeDrpPicker = findViewById(R.id.view_sub_pipe_type_picker);
        subPipeTypeDrpPicker.setListener(PairRFIDItemActivity.this);

        etEquipmentName = findViewById(R.id.et_equipment_name);
        etEquipmentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // This field and the sub-type name field below both write the same equipment name
                // property; only the visible one is active for a given type.
                if (getCurrentFocus() == etEquipmentName) {
                    newAsset.setEquipmentName(editable.toString());
                    updateAddButtonStatus();
                }
            }
        });
        etSubEquipmentName = findViewById(R.id.eq_type);
        etSubEquipmentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // buildEquipmentName also sets this field's text, but it writes the asset
                // directly, since the watcher ignores changes made without focus.
                if (getCurrentFocus() == etSubEquipmentName) {
                    newAsset.setEquipmentName(s.toString());
                    updateAddButtonStatus();
                }
            }
        });
        jobsDrpPicker = findViewById(R.id.view_jobs_picker);
        jobsDrpPicker.setListener(PairRFIDItemActivity.this);

        etGPSerialoNo = findViewById(R.id.ed_serial_no);
        // The GP serial autocomplete sets the serial only from a matched list entry. nothingFound
        // clears it, which disables the add button until a listed serial is chosen.
        etGPSerialoNo.setOnItemSelectedListener(new AutoCompleteEditText.OnItemSelectedListener() {
            @Override
            public void itemFound(String key) {
                newAsset.setSerialNo2(key);
                // Posted to the main looper so the button update runs on the UI thread after this
                // callback returns.
                new Handler(Looper.getMainLooper()).post(() -> updateAddButtonStatus());
            }

            @Override
            public void nothingFound() {
                newAsset.setSerialNo2("");
                new Handler(Looper.getMainLooper()).post(() -> updateAddButtonStatus());
            }
        });

        etComments = findViewById(R.id.et_comments);


        // Both footer buttons route to onClick, which tells them apart by view id.
        btnAdd = getFooter().getAddButton();
        addButtonText = btnAdd.getText();
        Button btnCancel = getFooter().getCancelButton();
        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Tapping the status icon flips between temp and fixed pairing through changeRFIDStatus.
        rfidStatusImage = findViewById(R.id.img_rfid_status);
        rfidStatusImage.setOnClickListener(this);
        tvRfidStatus = findViewById(R.id.tv_rfid_status_label);
        rbPipeNo = findViewById(R.id.radio_pipeNumber);
        rbPipeManual = findViewById(R.id.radio_manual);

        // Both radios share onCheckedChanged, which switches between the pipe picker and the
        // manual row.
        rbPipeNo.setOnCheckedChangeListener(PairRFIDItemActivity.this);
        rbPipeManual.setOnCheckedChangeListener(PairRFIDItemActivity.this);

        endsDropdownPicker1 = findViewById(R.id.view_ends1_picker);
        endsDropdownPicker1.setListener(this);

        endsDropdownPicker2 = findViewById(R.id.view_ends2_picker);
        endsDropdownPicker2.setListener(this);
        rangesDropdownPicker = findViewById(R.id.view_ranges_picker);
        rangesDropdownPicker.setListener(this);

        sizesDropdownPicker = findViewById(R.id.view_sizes_picker);
        sizesDropdownPicker.setListener(this);
        // findInch looks a picked size up in inchList, which holds the drill pipe sizes that the
        // picker lists, in the same order.
        PipeTypeRepo sizesRepo = PipeTypeRepo.getRepoByItemType(this, ItemType.DRILLPIPE);
        sizesRepo.getSizeList();
        inchList.addAll(sizesRepo.getInchList());

        connsDropdownPicker1 = findViewById(R.id.view_connections1_picker);
        connsDropdownPicker1.setListener(this);

        connsDropdownPicker2 = findViewById(R.id.view_connections2_picker);
        connsDropdownPicker2.setListener(this);

        // Customer users cannot change the customer or region; their values come from preferences
        // in onCreate.
        if (TruApp.getUserType() == UserType.CUSTOMERS) {
            customerPicker.setEnabled(false);
            regionsDrpPicker.setEnabled(false);
        } else {

            // Replaces the listener set above for non-customer users, so customer changes here do
            // not re-render the whole form through onCustomerSelected.
            customerPicker.setOnCustomerSelectedListener(customerPKey -> {
                // A null or -1 key, or the customer already on the asset, is ignored; this avoids
                // a recount and a jobs-picker toggle for a repeated selection.
                if (customerPKey == null || customerPKey == -1 || newAsset.getOwnerCustomerPKey() == customerPKey) {
                    return;
                }
                newAsset.setOwnerCustomerPKey(customerPKey);
                updateWorkListCountLabel();
                // The jobs picker is shown only for customer key 8923, the same key that enables
                // GP serial handling elsewhere.
                if (customerPKey == 8923) {
                    jobsDrpPicker.setVisibility(View.VISIBLE);
                } else {
                    jobsDrpPicker.setVisibility(View.GONE);
                }

            });
        }
    }

    /**
     * Selects the pipe recorded on the job's GP log, looked up by selectedJobPKey, which
     * onItemSelected sets to jobPKey just before calling. It then loads that job's serials as the
     * autocomplete choices.
     */
    private void updateGPDetails(int jobPKey) {
        GPSerializationLog gpSerialLog = gpRepo.getItemByPKey(GPSerializationLog.class, selectedJobPKey);
        if (gpSerialLog != null) {
            pipesDrpPicker.setSelectedItemByKey(gpSerialLog.getEquipmentTypePKey());
        }
        ArrayList<String> gpSerialNoList = gpRepo.getSerialList(jobPKey);
        etGPSerialoNo.setItems(gpSerialNoList);
    }

    /**
     * Runs for each tag read. A stored tag switches to modify mode: its record replaces the
     * working asset and the button reads "modify". An unknown tag read after modify mode starts a
     * fresh asset keeping type, region and customer, and restores the add label. An unknown tag
     * read while already pairing keeps every entered field and only sets the tag. For example,
     * scanning stored tag A and then unknown tag B gives B a blank asset with A's type, region and
     * customer.
     */
    @Override
    protected void newRFIDAvailable() {
        String rfid = getLastRFID();
        newAsset.setRFID(rfid);
        tvRFID.setText(rfid);
        Asset existingAsset;
        existingAsset = assetRepo.getItemByRFID(rfid);
        if (existingAsset != null) {
            pairingType = PairingType.MODIFY_EXISTING_RFID;
            newAsset = existingAsset;
            btnAdd.setText(getString(R.string.pair_rfid_modify));
        } else {
            if (pairingType == PairingType.MODIFY_EXISTING_RFID) {
                Asset storedAsset = newAsset;
                newAsset = new Asset();
                newAsset.setEquipmentTypeCode(storedAsset.getEquipmentTypeCode());
                newAsset.setDepartmentPKey(storedAsset.getDepartmentPKey());
                newAsset.setOwnerCustomerPKey(storedAsset.getOwnerCustomerPKey());
                btnAdd.setText(addButtonText);
            }
            pairingType = PairingType.PAIR_NEW_RFID;
            newAsset.setRFID(rfid);
        }
        // The black icon and the second fixed colour mark that a tag has been read; clearFields
        // switches back to green and the first colour after an insert.
        rfidStatusImage.setImageResource(R.drawable.tethering_black);
        tvRfidStatus.setTextColor(ContextCompat.getColor(this, R.color.rfid_txt_fixed_color_2));
        updateViewsByAsset(newAsset);

    }

    /**
     * Re-renders the form from the asset. Every optional row is hidden first and then only the
     * rows for the current item type are shown, so changing the type never leaves rows from the
     * previous type visible. The customer picker is reset on every call.
     */
    private void updateViewsByAsset(Asset asset) {

        etSerialNo.setText(asset.getSerialNo2());
        // The label follows the asset's own stored flag; the isTemp field is changed only by
        // changeRFIDStatus.
        if (asset.isTemp()) {
            tvRfidStatus.setText(getString(R.string.pair_rfid_temp));
        } else {
            tvRfidStatus.setText(getString(R.string.pair_rfid_fixed));
        }
        // With no tag yet, the RFID text shows the placeholder string instead of an empty value.
        if (asset.getRFID() != null && !asset.getRFID().isEmpty()) {
            tvRFID.setText(asset.getRFID());
        } else {
            tvRFID.setText(getString(R.string.pair_rfid_rfid));
        }
        regionsDrpPicker.setSelectedItemByKey(asset.getDepartmentPKey());

        customerPicker.changeRegion(asset.getDepartmentPKey());
        customerPicker.setCustomerPKey(asset.getOwnerCustomerPKey());
        customerPicker.setParameters(PairRFIDItemActivity.this, "0", PairRFIDItemActivity.this);

        subPipeTypeDrpPicker.setVisibility(View.GONE);
        subPipeRelatedLay.setVisibility(View.GONE);
        rowEquipmentname.setVisibility(View.GONE);
        pipesDrpPicker.setVisibility(View.GONE);
        rowPipeManual.setVisibility(View.GONE);
        rowPipeModeGroup.setVisibility(View.GONE);
        etGPSerialoNo.setVisibility(View.GONE);
        etSerialNo.setVisibility(View.VISIBLE);

        ItemType curItemType = ItemType.fromInt(asset.getEquipmentTypeCode());
        pipeTypesDrpPicker.setSelectedItemByKey(curItemType.getKey());
        switch (curItemType) {
            // Drill pipe falls through to share the collar and heavyweight branch: a pipe picker,
            // the pipe mode radios and a 24-character serial.
            case DRILLPIPE:

            case DRILLCOLLAR:
            case HEAVYWEIGHT:
                pipesDrpPicker.setVisibility(View.VISIBLE);
                rowPipeModeGroup.setVisibility(View.VISIBLE);
                pipesDrpPicker.setPipeType(ItemType.fromInt(curItemType.getKey()));
                // Pipe types allow 24 serial characters and misc, casing and other allow 30; SUB
                // leaves whatever limit was last set.
                setSerialNoLen(24);
                pipesDrpPicker.setSelectedItemByKey(asset.getEquipmentTypePkey());
                // GP pairing needs both the GP_PAIRING role and customer key 8923. The
                // autocomplete then replaces the plain serial field, so the serial can only come
                // from the job's list.
                if (AppPermissions.chkPermissions(this, Roles.GP_PAIRING.toString())
                        && asset.getOwnerCustomerPKey() == 8923) {
                    jobsDrpPicker.setVisibility(View.VISIBLE);
                    etGPSerialoNo.setVisibility(View.VISIBLE);
                    etSerialNo.setVisibility(View.GONE);
                } else {
                    jobsDrpPicker.setVisibility(View.GONE);
                }
                // Every caller passes newAsset, so reading newAsset here matches the asset
                // argument. The picker is filled for the current customer, type and pipe before
                // hasData is checked.
                externalPipesDrpPicker.setInfo(newAsset.getOwnerCustomerPKey(), newAsset.getEquipmentTypeCode(), newAsset.getEquipmentTypePkey());
                // External pipes appear only when the picker has entries; a stored key is
                // reselected only when present.
                if (externalPipesDrpPicker.hasData()) {
                    externalPipesDrpPicker.setVisibility(View.VISIBLE);
                    if (newAsset.getExternalPipePKey() != null) {
                        externalPipesDrpPicker.setSelectedItemByKey(newAsset.getExternalPipePKey());
                    }
                } else {
                    externalPipesDrpPicker.setVisibility(View.GONE);
                }

                break;
            // Sub-types show their own picker and the composed name text instead of the pipe
            // picker.
            case SUB:
                subPipeTypeDrpPicker.setVisibility(View.VISIBLE);
                subPipeRelatedLay.setVisibility(View.VISIBLE);
                subPipeTypeDrpPicker.setSelectedItemByKey(newAsset.getEquipmentTypePkey());
                etSubEquipmentName.setText(newAsset.getEquipmentName());
                break;
            // MISC falls through to casing and other, which need a typed equipment name.
            case MISC:

            case CASING:
            case OTHER:
                rowEquipmentname.setVisibility(View.VISIBLE);
                etEquipmentName.setText(newAsset.getEquipmentName());
                setSerialNoLen(30);
                break;
            default:
                break;
        }
        etComments.setText(asset.getComment());
        // The button state is recomputed on every render, so any selection that re-renders also
        // re-checks the add rules.
        updateAddButtonStatus();


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The handler ignores isChecked and acts on whichever radio fired. The pipe-number radio
        // shows the manual row and hides the picker; the manual radio does the reverse.
        switch (buttonView.getId()) {
            case R.id.radio_pipeNumber:
                pipesDrpPicker.setVisibility(View.GONE);
                rowPipeManual.setVisibility(View.VISIBLE);
                break;
            case R.id.radio_manual:
                pipesDrpPicker.setVisibility(View.VISIBLE);
                rowPipeManual.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Flips isTemp and its label, then reapplies the radio lock and the add rules, because temp
     * mode relaxes the pipe-key requirement.
     */
    private void changeRFIDStatus() {

        if (!isTemp) {
            tvRfidStatus.setText(getString(R.string.pair_rfid_temp));
            isTemp = true;
        } else {
            tvRfidStatus.setText(getString(R.string.pair_rfid_fixed));
            isTemp = false;
        }
        updateRfidStatusViews();
        updateAddButtonStatus();
    }

    private void updateRfidStatusViews() {

        // Fixed mode forces the pipe-number radio on and locks both radios; temp mode only unlocks
        // them and keeps the current choice.
        if (isTemp) {
            rbPipeNo.setEnabled(true);
            rbPipeManual.setEnabled(true);
        } else {
            rbPipeNo.setChecked(true);
            rbPipeNo.setEnabled(false);
            rbPipeManual.setEnabled(false);
        }
    }

    /**
     * Every type needs a non-empty serial and a customer key above 0. Pipe types and SUB also need
     * a pipe key above 0 unless pairing is temp; every other type needs a non-empty equipment
     * name. Example: drill pipe with serial "A1", customer 5, pipe key 0 and fixed mode is
     * disabled; toggling to temp enables it.
     */
    private void updateAddButtonStatus() {

        if (TextUtils.isEmpty(newAsset.getSerialNo2()) || newAsset.getOwnerCustomerPKey() <= 0) {
            btnAdd.setEnabled(false);
            return;
        }
        ItemType pipeType = ItemType.fromInt(newAsset.getEquipmentTypeCode());
        if (pipeType.equals(ItemType.DRILLPIPE) || pipeType.equals(ItemType.HEAVYWEIGHT) || pipeType.equals(ItemType.DRILLCOLLAR)) {
            if (newAsset.getEquipmentTypePkey() > 0 || isTemp) {
                btnAdd.setEnabled(true);
            } else {
                btnAdd.setEnabled(false);
            }
        } else if (pipeType.equals(ItemType.SUB)) {

            if (newAsset.getEquipmentTypePkey() > 0 || isTemp) {
                btnAdd.setEnabled(true);
            } else {
                btnAdd.setEnabled(false);
            }
        } else {

            if (TextUtils.isEmpty(newAsset.getEquipmentName())) {
                btnAdd.setEnabled(false);
            } else {
                btnAdd.setEnabled(true);
            }
        }

    }

    /**
     * Finishes a pairing after the replace dialog. It stamps the working asset via
     * constructRFIDItem and sets replacement reason 6, then follows the same sequence, return and
     * reset steps as addNewInstance.
     */
    @Override
    public void afterReplaceRFID(String RFID) {
        newAsset = constructRFIDItem();
        newAsset.setReasonForReplacementRFID(6);

        Toast.makeText(this, getString(R.string.pair_rfid_item_added), Toast.LENGTH_LONG).show();
        addToSequences(newAsset);

        // A worklist caller that supplied the tag gets RESULT_OK with the RFID and the screen
        // finishes; clearFields still runs afterwards on the finishing activity.
        if (pairingType == PairingType.PAIR_NEW_RFID_FOR_WORKLIST && isRfidInput) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("RFID", newAsset.getRFID());
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        clearFields();
    }

    /**
     * Inserts the asset, tags a matching GP serialization detail for customer 8923, optionally
     * appends it to a sequence, and then returns to the caller or resets the form.
     */
    private void addNewInstance() {

        // A false result means the replace dialog is showing; the insert is then handled by
        // afterReplaceRFID instead.
        if (!checkReplaceRFID())
            return;

        // constructRFIDItem changes and returns newAsset itself, so the reads below see the
        // stamped values.
        assetRepo.upsert(constructRFIDItem());
        //GP Serial No update
        if (newAsset.getOwnerCustomerPKey() == 8923) {

            GPSerializationLogDetail gpSer = gpSerRepo.getItemByPKeyAndSerialNo(newAsset.getSerialNo2(), selectedJobPKey);
            if (gpSer != null) {
                gpSer.setRFID(newAsset.getRFID());
                gpSer.setMustBeSynced(true);
                gpSerRepo.upsert(gpSer);
            }
        }
        Toast.makeText(this, getString(R.string.pair_rfid_item_added), Toast.LENGTH_LONG).show();
        addToSequences(newAsset);

        if (pairingType == PairingType.PAIR_NEW_RFID_FOR_WORKLIST && isRfidInput) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("RFID", newAsset.getRFID());
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        clearFields();
    }

    /**
     * Looks up stored tags for assets with the same customer, type, pipe and serial in every yard.
     * No match, or a match that includes the current tag, lets the insert go ahead. Otherwise the
     * first match's record is loaded and a dialog offers to replace its tag with the new one.
     * Example: serial "X" is already paired to T1 and T2 is scanned, so the dialog replaces T1
     * with T2 and this returns false.
     */
    private Boolean checkReplaceRFID() {
        InventoryFilter filter = new InventoryFilter(newAsset.getOwnerCustomerPKey(),
                newAsset.getEquipmentTypeCode(),
                newAsset.getEquipmentTypePkey(),
                newAsset.getSerialNo2());
        filter.setFilterByYard(false);

        ArrayList<String> equipmentList = assetRepo.getAssetsRFIDs(filter);
        if (equipmentList == null || equipmentList.size() == 0 || equipmentList.contains(newAsset.getRFID()))
            return true;

        Asset oldEquipment = assetRepo.getItemByRFID(equipmentList.get(0));
        if (oldEquipment != null) {
            ReplaceRFIDDialog replaceRFIDDialog = new ReplaceRFIDDialog(ReplaceRFIDDialog.ReplaceRFIDDialogMode.ReplaceFromPair,
                    oldEquipment.getRFID(), newAsset.getRFID());
            replaceRFIDDialog.setHandler(replaceHandler);
            replaceRFIDDialog.show(getSupportFragmentManager(), null);
        } else
            throw new RuntimeException(getString(R.string.msg_rfid_not_found));
        return false;
    }

    /**
     * Starts a blank asset that keeps type, pipe key, region, customer and location, so
     * consecutive pairings of the same kind need only a new tag and serial. The tag is cleared, so
     * the RFID text goes back to the placeholder.
     */
    private void clearFields() {
        Asset insertedAsset = newAsset;
        newAsset = new Asset();
        newAsset.setEquipmentTypeCode(insertedAsset.getEquipmentTypeCode());
        newAsset.setEquipmentTypePkey(insertedAsset.getEquipmentTypePkey());
        newAsset.setDepartmentPKey(insertedAsset.getDepartmentPKey());
        newAsset.setOwnerCustomerPKey(insertedAsset.getOwnerCustomerPKey());
        newAsset.setLocationId(insertedAsset.getLocationId());

        // Green icon and the first fixed colour signal that the screen is ready for the next tag.
        tvRfidStatus.setTextColor(ContextCompat.getColor(this, R.color.rfid_txt_fixed_color));
        rfidStatusImage.setImageResource(R.drawable.tethering_green);
        updateViewsByAsset(newAsset);
        updateFooterView();
    }

    /**
     * Refuses to change an asset used in any worklist and shows a dialog, leaving the screen open.
     * Otherwise it updates the stored record from the old and new versions and closes with
     * MODIFY_ASSET; the screen also closes when the stored record cannot be found.
     */
    private void modifyOldInstance() {
        WorkListController controller = new WorkListController(this);
        if (controller.isAssetUsedInWL(newAsset.getRFID())) {
            showRevertDeniedDialog();
            return;
        }
        Asset oldInstance = assetRepo.getItemByRFID(newAsset.getRFID());
        if (oldInstance != null) {
            newAsset = constructRFIDItem();
            if (newAsset != null)
                assetRepo.updateModifiedArticle(oldInstance, newAsset);
            Toast.makeText(this, getString(R.string.pair_rfid_item_modified), Toast.LENGTH_LONG).show();
        } else {
            Log.d(tag, "Something wrong, shouldn't happen");
        }
        setResult(MODIFY_ASSET, new Intent());
        finish();
    }

    private void showRevertDeniedDialog() {
        new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .setMessage(getString(R.string.pair_rfid_activity_dialog_modify_denied))
                .create()
                .show();
    }

    /**
     * Cuts any existing text down to the limit and then installs a length filter, because a filter
     * only limits later input. Example: 27 characters with len 24 keeps the first 24. setFilters
     * replaces all earlier filters on the field.
     */
    private void setSerialNoLen(int len) {
        String text = etSerialNo.getText().toString();
        if (text.length() > 0) {
            int cutOff = text.length() < len ? text.length() : len;
            etSerialNo.setText(text.substring(0, cutOff));
        }
        etSerialNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
    }

    /**
     * Composes "subtype end1: conn1 x end2: conn2" from the current picks. Example: XO, Pin/NC50,
     * Box/NC46 gives "XO Pin: NC50 x Box: NC46". A side with no connection is left out, and " x "
     * appears only when the right side exists. Without a sub-type the text starts with a space.
     */
    private void buildEquipmentName() {
        String subPipe = "";
        if (newAsset.getEquipmentTypePkey() > 0) {
            subPipe += subPipeTypeDrpPicker.getValueForItem(newAsset.getEquipmentTypePkey());
        }

        String leftSide = "";
        if (selectedConn1 != null) {
            leftSide += selectedEnd1 + ": " + selectedConn1;
        }
        String rightSide = "";
        if (selectedConn2 != null) {
            rightSide += selectedEnd2 + ": " + selectedConn2;
        }

        String combined = subPipe + " " + leftSide + (rightSide.length() > 0 ? " x " + rightSide : "");
        // Written to both the field and the asset, because the field's watcher ignores changes
        // made without focus.
        etSubEquipmentName.setText(combined);
        newAsset.setEquipmentName(combined);
        updateAddButtonStatus();
    }

    /**
     * Shows the item count of the first inspection sequence worklist for this type and customer.
     * With no customer or the box unchecked it shows 0; when no such list exists the label is left
     * unchanged.
     */
    private void updateWorkListCountLabel() {
        if (newAsset.getOwnerCustomerPKey() > 0 && cbUseSequence.isChecked()) {
            ArrayList<WLInspectionSequence> sequenceList =
                    sequenceRepo.getSequenceWorkLists(newAsset.getEquipmentTypeCode(), newAsset.getOwnerCustomerPKey());
            if (sequenceList.size() > 0) {
                WLInspectionSequence workList = sequenceList.get(0);
                Cursor cursor = sequenceService.getSequenceItemsForWorkListCursor(workList.getRawId(), WLType.INSPECTION_SEQUENCE);
                tvWLCount.setText(Integer.toString(cursor.getCount()));
                // The cursor is only needed for its count and is closed straight away.
                cursor.close();

            }
        } else {
            tvWLCount.setText(Integer.toString(0));
        }

    }

    @Override
    public void onSpinnerTouch(View view, MotionEvent event) {
        // Releasing a touch on the pipes picker opens the pipe selector screen instead of a
        // dropdown list.
        if (view.getId() == R.id.view_pipes_picker && event.getAction() == MotionEvent.ACTION_UP) {
            openSelectPipeActivity(PipeTypeSelectorActivity.class, SELECT_PIPE_REQUEST);
        }
    }

    /**
     * Single dispatcher for every dropdown, told apart by view id. Most cases write into newAsset
     * and then either re-render the form or rebuild the sub equipment name.
     */
    @Override
    public void onItemSelected(View view, int itemKey) {
        switch (view.getId()) {
            case R.id.view_jobs_picker:
                // Changing job clears both serial fields before the job's serials are loaded.
                etGPSerialoNo.setText("");
                etSerialNo.setText("");
                selectedJobPKey = itemKey;
                updateGPDetails(itemKey);
                break;
            case R.id.view_pipe_types_picker:
                newAsset.setEquipmentTypeCode(itemKey);
                // The jobs picker is told the new type code before the form is redrawn for that
                // type.
                jobsDrpPicker.setTypeCode(itemKey);
                updateViewsByAsset(newAsset);
                break;
            case R.id.view_regions_picker:
                newAsset.setDepartmentPKey(itemKey);
                updateViewsByAsset(newAsset);
                break;
            case R.id.view_pipes_picker:
                newAsset.setEquipmentTypePkey(itemKey);
                updateViewsByAsset(newAsset);
                break;
            case R.id.view_external_pipes_picker:
                // A key of 0 or below means no external pipe and is stored as null.
                if (itemKey > 0) {
                    newAsset.setExternalPipePKey(itemKey);
                } else {
                    newAsset.setExternalPipePKey(null);
                }
                updateViewsByAsset(newAsset);
                break;
            case R.id.view_sub_pipe_type_picker:
                newAsset.setEquipmentTypePkey(itemKey);
                buildEquipmentName();
                break;
            case R.id.view_ends1_picker:
                selectedEnd1 = endsDropdownPicker1.getValueForItem(itemKey);
                newAsset.setBP1(selectedEnd1);
                buildEquipmentName();
                break;
            case R.id.view_ends2_picker:
                selectedEnd2 = endsDropdownPicker2.getValueForItem(itemKey);
                newAsset.setBP2(selectedEnd2);
                // End key 3 hides the second connection picker; INVISIBLE keeps its layout space,
                // so the row does not shift.
                if (itemKey == 3) {
                    connsDropdownPicker2.setVisibility(View.INVISIBLE);
                } else {
                    connsDropdownPicker2.setVisibility(View.VISIBLE);
                }
                buildEquipmentName();
                break;
            case R.id.view_ranges_picker:
                // A range is kept only for temp pairing; in fixed mode any pick clears it.
                if (isTemp) {
                    newAsset.setRange(rangesDropdownPicker.getValueForItem(itemKey));
                } else {
                    newAsset.setRange(null);
                }
                break;
            case R.id.view_sizes_picker:
                // In temp mode the size comes from inchList, is flagged as having a value, and the
                // pipe key is zeroed, so temp assets are described by size. In fixed mode the pipe
                // key is copied from the pipes picker and the size is cleared. Neither path
                // re-renders or re-checks the add button.
                if (isTemp) {
                    String item = sizesDropdownPicker.getValueForItem(itemKey);
                    Inch inch = findInch(item);
                    if (inch != null) {
                        inch.setHasValue(true);
                    }
                    newAsset.setSize(inch);
                    newAsset.setEquipmentTypePkey(0);
                } else {
                    newAsset.setEquipmentTypePkey(pipesDrpPicker.getSelectedItemKey());
                    newAsset.setSize(null);
                }
                break;
            case R.id.view_connections1_picker:
                selectedConn1 = connsDropdownPicker1.getValueForItem(itemKey);
                // The connection key goes to the asset, while the display text is kept only for
                // the composed name.
                newAsset.setBP1Conn(itemKey);
                buildEquipmentName();
                break;
            case R.id.view_connections2_picker:
                selectedConn2 = connsDropdownPicker2.getValueForItem(itemKey);
                newAsset.setBP2Conn(itemKey);
                buildEquipmentName();
                break;

        }
    }

    @Override
    public void onActionBtnClick(View view) {

        // Action buttons open selector screens, which report back in onActivityResult under the
        // matching request code.
        switch (view.getId()) {
            case R.id.view_pipes_picker:
                openSelectPipeActivity(PipeTypeSelectorActivity.class, SELECT_PIPE_REQUEST);
                break;
            case R.id.view_sub_pipe_type_picker:
                openSelectPipeActivity(SubPipeTypesActivity.class, SELECT_SUB_PIPE_REQUEST);
                break;
        }


    }

    @Override
    public void onCustomerSelected(Integer customerPKey) {
        // Null selections are ignored; otherwise the customer is stored and the form re-rendered,
        // which also refreshes the GP and external pipe visibility that depend on the customer.
        if (customerPKey == null) return;
        newAsset.setOwnerCustomerPKey(customerPKey);
        updateViewsByAsset(newAsset);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(tag, "onActivityResult requestCode: " + requestCode);
        // A cancelled selector with no data returns before any re-render.
        if (data == null) {
            Log.d(tag, "onActivityResult data null");
            return;
        }
        switch (requestCode) {
            case SELECT_PIPE_REQUEST:
                // A missing extra yields 0, which disables the add button for pipe types and SUB
                // in fixed mode. Pipe results are stored whatever the result code is.
                int pipePKey = data.getIntExtra("PipeTypePKey", 0);
                newAsset.setEquipmentTypePkey(pipePKey);
                break;
            case SELECT_SUB_PIPE_REQUEST:
                pipePKey = data.getIntExtra("PipeTypePKey", 0);
                newAsset.setEquipmentTypePkey(pipePKey);
                break;
            case CustomersPicker.FIND_CUSTOMER_ACTION:
                // The customer search result is applied only on RESULT_OK, and a missing key
                // becomes 0.
                if (resultCode == RESULT_OK) {
                    int customerPKey = data.getIntExtra("PKey", 0);
                    newAsset.setOwnerCustomerPKey(customerPKey);
                }
                break;
        }
        updateViewsByAsset(newAsset);

    }

    /**
     * Stamps newAsset in place for saving: sync and recently-added flags, temp state, update time
     * and the comment text. The comment field has no watcher, so it is read only here.
     */
    private Asset constructRFIDItem() {

        newAsset.setMustBeSynced(true);
        newAsset.setRecentlyAdded(true);
        newAsset.setTemp(isTemp);
        // The yard's default pairing location fills only a missing or 0 location, so a location
        // kept by clearFields or loaded from storage stays.
        if (selectedYard != null && (newAsset.getLocationId() == null || newAsset.getLocationId() == 0)) {
            newAsset.setLocationId(selectedYard.getDefaultPairingLocationId());
        }
        newAsset.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        newAsset.setComment(etComments.getText().toString());

        // New pairings are flagged unknown; in modify mode the stored flag is kept.
        if (pairingType != PairingType.MODIFY_EXISTING_RFID) {
            newAsset.setUnknown(true);
        }
        return newAsset;
    }

    @Override
    public void onClick(View btn) {
        // btn_variable_1 acts as back. btn_variable_2 inserts for either new-pair mode and
        // modifies otherwise, so its effect depends on the last tag read.
        switch (btn.getId()) {
            case R.id.btn_variable_1:
                onBackPressed();
                break;
            case R.id.btn_variable_2: {
                if (pairingType == PairingType.PAIR_NEW_RFID || pairingType == PairingType.PAIR_NEW_RFID_FOR_WORKLIST) {
                    addNewInstance();
                } else {
                    modifyOldInstance();
                }

            }
            break;
            case R.id.img_rfid_status:
                changeRFIDStatus();
                break;
        }

    }

    @Override
    public void onProgressChanged(int progress) {
    }

    /**
     * Passes the current type code so the selector can offer matching pipes. The result returns to
     * this activity, because startActivityForResult is called on it.
     */
    private void openSelectPipeActivity(Class c, int requestCode) {
        Intent intent = new Intent(TruApp.getContext(), c);
        intent.putExtra("ItemTypePKey", newAsset.getEquipmentTypeCode());
        startActivityForResult(intent, requestCode);
    }

    /**
     * If no sequence worklist exists for this type and customer, one is created along with a
     * WLInstance placed after the last list position, and that position becomes the active list.
     * The item's position is one past the highest position in that sequence.
     */
    private void addToSequences(Asset asset) {
        // Does nothing unless the use-sequence box is checked, so hidden-checkbox launches never
        // add sequence items.
        if (!cbUseSequence.isChecked()) return;

        ArrayList<WLInspectionSequence> sequenceList =
                sequenceRepo.getSequenceWorkLists(asset.getEquipmentTypeCode(), asset.getOwnerCustomerPKey());

        WLInspectionSequence workList;
        if (sequenceList.size() > 0) {
            workList = sequenceList.get(0);
        } else {
            WLInstanceRepo wlRepo = new WLInstanceRepo(this);
            workList = new WLInspectionSequence();
            workList.setCustomerPKey(asset.getOwnerCustomerPKey());
            workList.setEquipmentType(asset.getEquipmentTypeCode());
            workList.setWorkListType(WLType.INSPECTION_SEQUENCE);
            // The generated row id becomes the list's raw id, which the instance and the new item
            // both refer to.
            long wlPrimId = sequenceRepo.insertItem(workList);
            workList.setRawId(wlPrimId);
            WLInstance wlInstance = new WLInstance();
            wlInstance.setWlId(wlPrimId);
            wlInstance.setType(WLType.INSPECTION_SEQUENCE);
            wlInstance.setPosition(wlRepo.getLastWLPostion() + 1);
            wlRepo.upsert(wlInstance);
            TruApp.getPreferences().setLastActiveListPos(wlInstance.getPosition());
        }

        // Position is derived from the items already in this list.
        int position = BaseWLItem.nextPosition(sequenceItemRepo.getItemsForWorkList(WLInspectionSequenceItem.class, workList.getRawId()));
        WLInspectionSequenceItem wlsItem = new WLInspectionSequenceItem();
        // The asset's own PKey is used when it is positive; otherwise its local row id is cast to
        // int.
        wlsItem.setPKey(asset.getPKey() != null && asset.getPKey() > 0 ? asset.getPKey() : (int) asset.getRawId());
        wlsItem.setPosition(position);
        wlsItem.setRfid(asset.getRFID());
        wlsItem.setWlId(workList.getRawId());
        wlsItem.setUnknown(asset.isUnknown());
        sequenceItemRepo.insertItem(wlsItem);
        // Refreshes the count so the label includes the item just added.
        updateWorkListCountLabel();
    }

    private PairRFIDFooterView getFooter() {
        // Casts the base footer, which this screen expects to be a PairRFIDFooterView providing
        // the add and cancel buttons.
        return ((PairRFIDFooterView) footerView);
    }

    /**
     * New pairing, editing a stored tag's asset, and new pairing launched from a worklist, which
     * can return the tag to its caller.
     */
    enum PairingType {PAIR_NEW_RFID, MODIFY_EXISTING_RFID, PAIR_NEW_RFID_FOR_WORKLIST}

    /**
     * Built during field initialisation on the main thread, so the no-argument Handler constructor
     * binds it to the main looper and afterReplaceRFID runs on the UI thread.
     */
    private static class ReplaceHandler extends Handler {
        private final WeakReference<PairRFIDReplaceRFIDListener> listenerRef;

        ReplaceHandler(PairRFIDReplaceRFIDListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message message) {
            // If the activity has already been collected, the message is dropped.
            PairRFIDReplaceRFIDListener activity = listenerRef.get();
            if (activity != null) {
                // The message's string form is passed on as the RFID argument.
                activity.afterReplaceRFID(message.toString());
            }
        }
    }
}
