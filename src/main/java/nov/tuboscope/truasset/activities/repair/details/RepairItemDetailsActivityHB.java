/*
 * Shows and edits the hardbanding repair details of one pipe item, with the box end and the pin
 * end handled separately. loadItem fetches the item from RepairItemRepoHB and builds the
 * hardbanding-type spinner. initViews then binds the widgets, attaches text watchers, copies the
 * stored measurements into cached double fields through loadItemData, and builds the "applied in"
 * spinners. Checkbox and text edits update the held RepairItemHB and those cached values, and
 * refreshViews then works out visibility, enabled state and texts again from them. Completing an
 * end stamps its user, date, machine and measured values onto the item, saves it as in progress,
 * and deletes the worklist repair item with the same primary key.
 */
package nov.tuboscope.truasset.activities.repair.details;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.HBTypeRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoHB;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRepairItemRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.PipeEndType;
import nov.tuboscope.truasset.models.enums.service.HardbandingConditions;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.repair.RepairItemHB;
import nov.tuboscope.truasset.models.updateble.HBType;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class RepairItemDetailsActivityHB extends RepairItemDetailsActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Log tag used by the text watchers when a typed value cannot be parsed.
     */
    private static final String tag = RepairItemDetailsActivityHB.class.getSimpleName();
    /**
     * Both repositories are built with the activity as their context when the instance is
     * constructed, before onCreate runs.
     */
    private HBTypeRepo hbTypeRepo = new HBTypeRepo(this);
    private RepairItemRepoHB repo = new RepairItemRepoHB(this);

    /**
     * hbtypesNames mirrors hbtypes with an extra empty entry at position 0, so spinner position p
     * above 0 shows hbtypes[p - 1] and position 0 means no type.
     */
    private ArrayAdapter<String> hbtypesAdapter;
    private ArrayList<HBType> hbtypes = new ArrayList<>();
    private ArrayList<String> hbtypesNames = new ArrayList<>();

    /**
     * Set in initViews from the repair order's item type; it decides whether the wear-pad rows are
     * shown and whether wear-pad values are written when an end is completed.
     */
    private boolean isHeavyweight;

    /**
     * The "New" values follow the editable fields through the text watchers, the "Old" values come
     * from the stored item, and the "Diff" values are derived by updateEditFields. The Tong fields
     * hold tong-space values, not ODs.
     */
    private double boxWpNewODValue;
    private double boxNewODValue;
    private double boxOldODValue;
    private double boxDiffValue;
    private double boxTongNewODValue;
    private double boxTongOldODValue;
    private double boxTongDiffValue;
    private double pinWpNewODValue;
    private double pinNewODValue;
    private double pinOldODValue;
    private double pinDiffValue;
    private double pinTongNewODValue;
    private double pinTongOldODValue;
    private double pinTongDiffValue;

    /**
     * The same object as the inherited repairItem, cast to its hardbanding type, so a change made
     * through either reference is seen by both.
     */
    private RepairItemHB repairItemHB;

    private LinearLayout tableLayoutBox;
    private LinearLayout tableLayoutPin;
    private EditText etBoxWpNewOD, etBoxNewOD, etBoxOldOD, etBoxDiff, etPinWpNewOD, etPinNewOD, etPinOldOD, etPinDiff, etBoxTongNewOD,
            etBoxTongOldOD, etBoxTongDiff, etPinTongNewOD, etPinTongOldOD, etPinTongDiff;
    private CheckBox chkPinWpHardbanded, chkPinHardbanded, chkPinSoftlayer, chkBoxWpHardbanded, chkBoxHardbanded, chkBoxSoftlayer,
            chkScrap, chkIgnoreHbBox, chkIgnoreHbPin, chkBoxRemoval, chkPinRemoval;

    /**
     * spHBtypes is looked up in setupSpinnerHBType, not in initViews.
     */
    private Spinner spHBtypes, spBoxApplied, spPinApplied;
    private TextView tvBoxHb, tvPinHB;
    private Button btnCompletePin, btnCompleteBox;
    /**
     * Set by the type spinner's listener; it is null while the blank first entry is selected, and
     * saveItemToDbWithStatus then stores a null type key.
     */
    private HBType selectedHBType;
    private ArrayAdapter<String> hbAppliedItemsAdapter;
    /**
     * hbAppliedItems holds 1 to 10 as Short and hbAppliedItemsStr the same numbers as text, in the
     * same order, so one spinner position indexes both lists.
     */
    private List<Short> hbAppliedItems = new ArrayList<>();
    private List<String> hbAppliedItemsStr = new ArrayList<>();
    /**
     * Position 2 is the third entry, which is the value 3.
     */
    private static final int DEFAULT_APPLIED_IN_POSITION = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lists are filled before super.onCreate is called, so they already hold their ten
        // entries before any base-class setup runs.
        int cnt = 10;
        for (short i = 1; i <= cnt; i++) {
            hbAppliedItems.add(i);
            // Produces the labels "1" to "10".
            hbAppliedItemsStr.add(String.valueOf(i + ""));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadItem() {
        repairItem = repo.getRepairItem(itemPKey);
        // The cast requires RepairItemRepoHB to return a RepairItemHB for this key.
        repairItemHB = (RepairItemHB) repairItem;

        // setHBTypesSpinner, reached from initViews through loadItemData, reads hbtypesAdapter and
        // spHBtypes, so this must have run before initViews.
        setupSpinnerHBType();
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.repair_item_details_activity_hb);
    }

    @Override
    protected void initViews() {
        super.initViews();

        isHeavyweight = (repairOrder.getItemType() == ItemType.HEAVYWEIGHT);
        TextView tvSerialNo = (TextView) findViewById(R.id.tv_serialNo);
        tvSerialNo.setText(getString(R.string.repai_item_details_serial_no) + " " + repairItemHB.getSerialNo2());
        TextView tvMeasurement = (TextView) findViewById(R.id.tv_measurement);
        // The heading ends with the unit name, in parentheses, for the measurement system held in
        // the app preferences.
        tvMeasurement.setText(
                getString(R.string.repai_item_details_report_back) + " " +
                        "(" + AppConfig.getInstance().getMeasurement(TruApp.getPreferences().getMeasurement()) + ")");

        tableLayoutBox = (LinearLayout) findViewById(R.id.table_box);
        tableLayoutPin = (LinearLayout) findViewById(R.id.table_pin);

        etBoxWpNewOD = (EditText) findViewById(R.id.et_wearpad_boxNewOD);
        etBoxNewOD = (EditText) findViewById(R.id.et_boxNewOD);
        etBoxOldOD = (EditText) findViewById(R.id.et_boxOldOD);
        etBoxDiff = (EditText) findViewById(R.id.et_boxDif);
        etBoxTongNewOD = (EditText) findViewById(R.id.et_boxTongNewOD);
        etBoxTongOldOD = (EditText) findViewById(R.id.et_boxTongOldOD);
        etBoxTongDiff = (EditText) findViewById(R.id.et_boxTongDif);

        etPinWpNewOD = (EditText) findViewById(R.id.et_wearpad_pinNewOD);
        etPinNewOD = (EditText) findViewById(R.id.et_pinNewOD);
        etPinOldOD = (EditText) findViewById(R.id.et_pinOldOD);
        etPinDiff = (EditText) findViewById(R.id.et_pinDif);
        etPinTongNewOD = (EditText) findViewById(R.id.et_pinTongNewOD);
        etPinTongOldOD = (EditText) findViewById(R.id.et_pinTongOldOD);
        etPinTongDiff = (EditText) findViewById(R.id.et_pinTongDif);

        tvBoxHb = (TextView) findViewById(R.id.tv_boxHB);
        tvPinHB = (TextView) findViewById(R.id.tv_pinHB);

        chkScrap = (CheckBox) findViewById(R.id.chk_scrap);
        // onCheckedChanged detaches and then reattaches the listener of the box that fired it. The
        // two wear-pad boxes get no listener, so their ticks are only read when an end is
        // completed.
        chkScrap.setOnCheckedChangeListener(this::onCheckedChanged);
        chkBoxWpHardbanded = (CheckBox) findViewById(R.id.chk_box_wearpad_hardbanded);
        chkBoxHardbanded = (CheckBox) findViewById(R.id.chk_box_hardbanded);
        chkBoxHardbanded.setOnCheckedChangeListener(this::onCheckedChanged);
        chkBoxSoftlayer = (CheckBox) findViewById(R.id.chk_box_softlayer);
        chkBoxSoftlayer.setOnCheckedChangeListener(this::onCheckedChanged);
        chkPinWpHardbanded = (CheckBox) findViewById(R.id.chk_pin_wearpad_hardbanded);
        chkPinHardbanded = (CheckBox) findViewById(R.id.chk_pin_hardbanded);
        chkPinHardbanded.setOnCheckedChangeListener(this::onCheckedChanged);
        chkPinSoftlayer = (CheckBox) findViewById(R.id.chk_pin_softlayer);
        chkPinSoftlayer.setOnCheckedChangeListener(this::onCheckedChanged);

        btnCompletePin = (Button) findViewById(R.id.btn_complete_pin);
        btnCompleteBox = (Button) findViewById(R.id.btn_complete_box);

        // Both buttons are routed by onClick to showCompleteDialog with PIN or BOX.
        btnCompletePin.setOnClickListener(this);
        btnCompleteBox.setOnClickListener(this);

        if (isHeavyweight) {
            //Show wearPad for Heavyweight
            findViewById(R.id.tr_pin_wearpad_title).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_box_wearpad_title).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_pin_wearpad_hardbanded).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_box_wearpad_hardbanded).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_pin_wearpad_odAfterRepair).setVisibility(View.VISIBLE);
            findViewById(R.id.tr_box_wearpad_odAfterRepair).setVisibility(View.VISIBLE);
        }

        chkIgnoreHbBox = (CheckBox) findViewById(R.id.chk_box_ignore_hb_box);
        chkIgnoreHbBox.setOnCheckedChangeListener(this::onCheckedChanged);
        chkIgnoreHbPin = (CheckBox) findViewById(R.id.chk_box_ignore_hb_pin);
        chkIgnoreHbPin.setOnCheckedChangeListener(this::onCheckedChanged);

        chkBoxRemoval = (CheckBox) findViewById(R.id.chk_box_removal);
        chkBoxRemoval.setOnCheckedChangeListener(this::onCheckedChanged);
        chkPinRemoval = (CheckBox) findViewById(R.id.chk_pin_removal);
        chkPinRemoval.setOnCheckedChangeListener(this::onCheckedChanged);

        spBoxApplied = (Spinner) findViewById(R.id.sp_box_applied);
        spPinApplied = (Spinner) findViewById(R.id.sp_pin_applied);

        // Watchers are attached before loadItemData, so the formatted values that refreshViews
        // writes into the new-value fields are parsed back into the cached doubles and the
        // differences are recomputed.
        setTextChangedListeners();

        // loadItemData caches the stored values and refreshes the views, updateEditFields fills
        // the old-value and difference fields, and the applied-in spinners are set up last.
        loadItemData();
        updateEditFields();
        setupHBAppliedSpinners();
    }

    /**
     * Ticking ignore copies the old OD and old tong space into the new fields, so their watchers
     * store equal values and both differences become 0; for example an old OD of 6.5 gives a new
     * OD of 6.5 and a difference of 0. Selecting position 0 picks the blank type, so the listener
     * sets selectedHBType to null. Unticking resets both new fields to 0.
     */
    private void doIgnoreHBBox(boolean isIgnorance) {
        if (isIgnorance) {
            etBoxNewOD.setText(Double.toString(prepareValue(boxOldODValue)));
            etBoxTongNewOD.setText(Double.toString(prepareValue(boxTongOldODValue)));
            spHBtypes.setSelection(0);


        } else {
            etBoxNewOD.setText("0");
            etBoxTongNewOD.setText("0");
        }
        // The flag is stored after the fields change; the refreshViews run by onCheckedChanged
        // then reads it to lock the box inputs.
        repairItemHB.setIgnoreHBBox(isIgnorance);
    }

    /**
     * Pin counterpart of doIgnoreHBBox, with the same steps and effects on the pin fields and the
     * type spinner.
     */
    private void doIgnoreHBPin(boolean isIgnorance) {
        if (isIgnorance) {
            etPinNewOD.setText(Double.toString(prepareValue(pinOldODValue)));
            etPinTongNewOD.setText(Double.toString(prepareValue(pinTongOldODValue)));
            spHBtypes.setSelection(0);
        } else {
            etPinNewOD.setText("0");
            etPinTongNewOD.setText("0");
        }
        repairItemHB.setIgnoreHBPin(isIgnorance);
    }

    /**
     * Appends a note for each ignored end to the repair remarks, starting a new line when the text
     * is not empty. The contains check keeps each note from being added twice over repeated
     * refreshes, and clearing a flag leaves a note already written in place.
     */
    private void updateRepairRemarksComment() {
        String comment = etRemarksRepair.getText().toString();
        if (comment == null) {
            comment = "";
        }


        // The ignore flags are Boolean objects; null is treated as not ignored.
        if (repairItemHB.isIgnoreHBBox() != null && repairItemHB.isIgnoreHBBox()) {
            if (!comment.contains(getString(R.string.repai_item_details_box_hb_repair_ignored))) {
                if (comment.length() > 0) {
                    comment += "\n";
                }
                comment += getString(R.string.repai_item_details_box_hb_repair_ignored);
            }
        }

        if (repairItemHB.isIgnoreHBPin() != null && repairItemHB.isIgnoreHBPin()) {
            if (!comment.contains(getString(R.string.repai_item_details_pin_hb_repair_ignored))) {
                if (comment.length() > 0) {
                    comment += "\n";
                }
                comment += getString(R.string.repai_item_details_pin_hb_repair_ignored);
            }
        }

        // Only the field is updated here; saveItemToDbWithStatus copies the field text into the
        // item when it saves.
        etRemarksRepair.setText(comment);
    }

    /**
     * Selects the stored hardbanding type, fills the cached new, old and tong-space values from
     * the item through prepareValue, loads both remark fields, then refreshes every control.
     */
    private void loadItemData() {
        setHBTypesSpinner(repairItemHB);

        boxWpNewODValue = prepareValue(repairItemHB.getBoxWearPadHardbandingODAfterRepair());
        boxNewODValue = prepareValue(repairItemHB.getBoxHardbandingODAfterRepair());
        boxOldODValue = prepareValue(repairItemHB.getBoxHardbandingOD());

        boxTongNewODValue = prepareValue(repairItemHB.getBoxTongSpaceAfterRepair());
        boxTongOldODValue = prepareValue(repairItemHB.getBoxTongSpace());

        pinWpNewODValue = prepareValue(repairItemHB.getPinWearPadHardbandingODAfterRepair());
        pinNewODValue = prepareValue(repairItemHB.getPinHardbandingODAfterRepair());
        pinOldODValue = prepareValue(repairItemHB.getPinHardbandingOD());

        pinTongNewODValue = prepareValue(repairItemHB.getPinTongSpaceAfterRepair());
        pinTongOldODValue = prepareValue(repairItemHB.getPinTongSpace());

        etRemarksInspection.setText(repairItem.getInspectionRemarks());
        // The stored comment is loaded before refreshViews, so the ignore notes are appended to it
        // rather than to an empty field.
        etRemarksRepair.setText(repairItemHB.getComment());
        refreshViews();
    }

    /**
     * Works out the state of each control again from repairItemHB and the cached values. It runs
     * after loading, after each checkbox change and after an end is completed.
     */
    private void refreshViews() {
        boolean isPinCompleted = (repairItemHB.getPinCompletedDate() != null);
        boolean isBoxCompleted = (repairItemHB.getBoxCompletedDate() != null);
        // A null ignore flag counts as not ignored.
        boolean ignoreHBPin = Boolean.TRUE.equals(repairItemHB.isIgnoreHBPin());
        boolean ignoreHBBox = Boolean.TRUE.equals(repairItemHB.isIgnoreHBBox());
        // The new OD fields are written with a point, which their watchers parse in any locale.
        DecimalFormat odFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        // When the item is scrapped nothing below rewrites these, so they stay at 0.0. Otherwise
        // setting the new-value texts fires the watchers, which recompute the differences.
        etBoxDiff.setText("0.0");
        etBoxTongDiff.setText("0.0");
        etPinDiff.setText("0.0");
        etPinTongDiff.setText("0.0");

        // A scrapped item hides both tables; only the completion button, applied-in spinners,
        // removal boxes, status buttons and remarks are updated after this branch.
        if (chkScrap.isChecked()) {
            tableLayoutBox.setVisibility(View.GONE);
            tableLayoutPin.setVisibility(View.GONE);
        } else {
            // Each table is shown only when the item needs a hardbanding repair on that end.
            if (repairItemHB.isHardbandingRepairBox()) {
                tableLayoutBox.setVisibility(View.VISIBLE);
            } else {
                tableLayoutBox.setVisibility(View.GONE);
            }

            if (repairItemHB.isHardbandingRepairPin()) {
                tableLayoutPin.setVisibility(View.VISIBLE);
            } else {
                tableLayoutPin.setVisibility(View.GONE);
            }

            // The end's Complete button disappears once that end has a completion date. Until then
            // it is enabled only when the end is ticked hardbanded or is ignored.
            if (isPinCompleted) {
                btnCompletePin.setVisibility(View.GONE);
            } else {
                btnCompletePin.setVisibility(View.VISIBLE);
                btnCompletePin.setEnabled(repairItemHB.isPinHardbanded() || ignoreHBPin);
            }

            // All pin inputs lock when the pin end is completed or ignored.
            chkPinWpHardbanded.setEnabled(!isPinCompleted && !ignoreHBPin);
            chkPinHardbanded.setEnabled(!isPinCompleted && !ignoreHBPin);
            chkPinSoftlayer.setEnabled(!isPinCompleted && !ignoreHBPin);

            etPinWpNewOD.setEnabled(!isPinCompleted && !ignoreHBPin);
            etPinNewOD.setEnabled(!isPinCompleted && !ignoreHBPin);



            etPinTongNewOD.setEnabled(!isPinCompleted && !ignoreHBPin);

            // Box counterpart of the pin rules above: hidden once completed, otherwise enabled
            // when hardbanded or ignored.
            if (isBoxCompleted) {
                btnCompleteBox.setVisibility(View.GONE);
            } else {
                btnCompleteBox.setVisibility(View.VISIBLE);
                btnCompleteBox.setEnabled(repairItemHB.isBoxHardbanded() || ignoreHBBox);
            }

            // All box inputs lock when the box end is completed or ignored.
            chkBoxWpHardbanded.setEnabled(!isBoxCompleted && !ignoreHBBox);
            chkBoxHardbanded.setEnabled(!isBoxCompleted && !ignoreHBBox);
            chkBoxSoftlayer.setEnabled(!isBoxCompleted && !ignoreHBBox);

            etBoxWpNewOD.setEnabled(!isBoxCompleted && !ignoreHBBox);
            etBoxNewOD.setEnabled(!isBoxCompleted && !ignoreHBBox);

            etBoxTongNewOD.setEnabled(!isBoxCompleted && !ignoreHBBox);


            // setChecked calls onCheckedChanged whenever the state changes on a box whose listener
            // is still attached, and that runs refreshViews again. onCheckedChanged detaches only
            // the listener of the box that fired it.
            chkScrap.setChecked(repairItemHB.isScrap());
            // Unticking the hardbanded or softlayer box while its listener is attached also runs
            // onCheckedChanged, which clears the matching flag on the item. The wear-pad box has
            // no listener, so it changes only on screen.
            if (ignoreHBBox) {
                chkBoxWpHardbanded.setChecked(false);
                chkBoxHardbanded.setChecked(false);
                chkBoxSoftlayer.setChecked(false);
            } else {
                chkBoxHardbanded.setChecked(repairItemHB.isBoxHardbanded());
                chkBoxSoftlayer.setChecked(repairItemHB.isBoxSoftlayer());
            }

            // The ignore box stays usable until that end is completed, so ignoring can be turned
            // off again before then.
            chkIgnoreHbBox.setEnabled(!isBoxCompleted);

            if (ignoreHBPin) {
                chkPinWpHardbanded.setChecked(false);
                chkPinHardbanded.setChecked(false);
                chkPinSoftlayer.setChecked(false);
            } else {
                chkPinHardbanded.setChecked(repairItemHB.isPinHardbanded());
                chkPinSoftlayer.setChecked(repairItemHB.isPinSoftlayer());
            }

            chkIgnoreHbPin.setEnabled(!isPinCompleted);

            // A null flag leaves the ignore box as it is.
            if (repairItemHB.isIgnoreHBBox() != null) {
                chkIgnoreHbBox.setChecked(repairItemHB.isIgnoreHBBox());
            }
            if (repairItemHB.isIgnoreHBPin() != null) {
                chkIgnoreHbPin.setChecked(repairItemHB.isIgnoreHBPin());
            }

            // The pattern rounds to at most two decimals, for example 6.257 becomes 6.26 and 0.0
            // becomes 0. The watcher then stores the rounded value back into the cached field.
            etBoxWpNewOD.setText(odFormat.format(boxWpNewODValue));
            etBoxNewOD.setText(odFormat.format(boxNewODValue));
            etPinWpNewOD.setText(odFormat.format(pinWpNewODValue));
            etPinNewOD.setText(odFormat.format(pinNewODValue));

            etBoxTongNewOD.setText(odFormat.format(boxTongNewODValue));
            etPinTongNewOD.setText(odFormat.format(pinTongNewODValue));

            // A condition code of 0 hides the label; any other code is turned into text through
            // HardbandingConditions.fromKey.
            int pinHB = repairItemHB.getPinHBCondCode();
            if (pinHB != 0) {
                tvPinHB.setVisibility(View.VISIBLE);
                tvPinHB.setText(getString(R.string.repai_item_pin_hb) + HardbandingConditions.fromKey(pinHB).getValue());
            } else {
                tvPinHB.setVisibility(View.GONE);
            }

            int boxHB = repairItemHB.getBoxHBCondCode();
            if (boxHB != 0) {
                tvBoxHb.setVisibility(View.VISIBLE);
                tvBoxHb.setText(getString(R.string.repai_item_box_hb) + HardbandingConditions.fromKey(boxHB).getValue());
            } else {
                tvBoxHb.setVisibility(View.GONE);
            }

            // Wear-pad ticks come from the item only for heavyweight pipe, and they stay clear
            // while that end is ignored.
            if (isHeavyweight) {
                chkPinWpHardbanded.setChecked(!ignoreHBPin && repairItemHB.isPinWearPadHardbanded());
                chkBoxWpHardbanded.setChecked(!ignoreHBBox && repairItemHB.isBoxWearPadHardbanded());
                etPinWpNewOD.setText(odFormat.format(pinWpNewODValue));
                etBoxWpNewOD.setText(odFormat.format(boxWpNewODValue));

            }
        }

        // This runs in the scrapped case too, where it always enables the overall completion.
        setBtnCompleteEnabled();


        // The applied-in spinners follow the item's hardbanded flags, whether or not the item is
        // scrapped.
        spBoxApplied.setEnabled(repairItemHB.isBoxHardbanded());
        spPinApplied.setEnabled(repairItemHB.isPinHardbanded());

        // A null removal flag shows as unticked.
        chkBoxRemoval.setChecked(repairItemHB.getBoxRemoval() == null ? false : repairItemHB.getBoxRemoval());
        chkPinRemoval.setChecked(repairItemHB.getPinRemoval() == null ? false : repairItemHB.getPinRemoval());

        updateControlsByStatus();
        updateRepairRemarksComment();
    }


    /**
     * For example, with the pin completed and the box needing hardbanding but neither completed
     * nor ignored, every condition is false and the button is disabled. Ticking ignore on the box
     * makes isPinCompleted && ignoreHBBox true and enables it.
     */
    private void setBtnCompleteEnabled() {
        boolean isScrap = chkScrap.isChecked();
        boolean isPinCompleted = (repairItemHB.getPinCompletedDate() != null);
        boolean isBoxCompleted = (repairItemHB.getBoxCompletedDate() != null);
        boolean isHardbandingBox = repairItemHB.isHardbandingRepairBox();
        boolean isHardbandingPin = repairItemHB.isHardbandingRepairPin();
        boolean ignoreHBBox = Boolean.TRUE.equals(repairItemHB.isIgnoreHBBox());
        boolean ignoreHBPin = Boolean.TRUE.equals(repairItemHB.isIgnoreHBPin());


        // Completion is allowed once every end that still needs hardbanding has been completed or ignored
        if (
                isScrap ||
                        (isPinCompleted && isBoxCompleted) ||
                        (isPinCompleted && !isHardbandingBox) ||
                        (isBoxCompleted && !isHardbandingPin) ||
                        (isPinCompleted && ignoreHBBox) ||
                        (isBoxCompleted && ignoreHBPin)
                ) {
            btnSetComplete.setEnabled(true);
        } else {
            btnSetComplete.setEnabled(false);
        }
    }

    @Override
    protected void updateControlsByStatus() {
        if (repairItem.getStatus() == RepairItemStatus.COMPLETED) {
            btnSetComplete.setVisibility(View.GONE);
            btnInProgress.setVisibility(View.VISIBLE);
        } else {
            btnInProgress.setVisibility(View.GONE);
            btnSetComplete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads every hardbanding type, puts a blank entry first, and binds them to the type spinner.
     */
    protected void setupSpinnerHBType() {
        hbtypes = hbTypeRepo.getAllItems(HBType.class);

        hbtypesNames.clear();
        hbtypesNames.add("");
        for (HBType type : hbtypes) {
            hbtypesNames.add(type.getName());
        }

        hbtypesAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item_activities, hbtypesNames);
        hbtypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spHBtypes = (Spinner) findViewById(R.id.spinner_HBType);
        spHBtypes.setAdapter(hbtypesAdapter);


        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String nameOfSelectedType = (String) parent.getItemAtPosition(position);
                // The selection is turned back into an HBType by a name lookup, not by position;
                // the blank entry gives null.
                selectedHBType = (nameOfSelectedType != null && !nameOfSelectedType.equals("")) ? hbTypeRepo.getItemByName(nameOfSelectedType) : null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        spHBtypes.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Uses the item's own type key and falls back to the repair order's key. With neither, or no
     * matching type, position 0 (the blank entry) is selected. For example, an item with no key on
     * an order with key 4 selects the name of type 4.
     */
    private void setHBTypesSpinner(RepairItemHB repairItemHB) {
        if (repairItemHB == null) {
            return;
        }

        HBType hbtType = null;
        Integer tmpPKey = repairItemHB.getHBTypePKey();

        if (tmpPKey == null) {
            tmpPKey = repairOrder.getHBTypePKey();
        }

        if (tmpPKey != null) {
            hbtType = hbTypeRepo.getItemByPKey(HBType.class, tmpPKey);
        }

        int position = (hbtType != null) ? hbtypesAdapter.getPosition(hbtType.getName()) : 0;
        spHBtypes.setSelection(position);
    }

    /**
     * Both spinners share one adapter. A stored value is mapped to its position with indexOf, so a
     * stored 5 selects position 4. A null value selects the default position.
     */
    private void setupHBAppliedSpinners() {
        hbAppliedItemsAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_activities, hbAppliedItemsStr);
        hbAppliedItemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBoxApplied.setAdapter(hbAppliedItemsAdapter);
        spPinApplied.setAdapter(hbAppliedItemsAdapter);

        if (repairItemHB.getBoxAppliedIn() != null) {
            int index = hbAppliedItems.indexOf(repairItemHB.getBoxAppliedIn());
            spBoxApplied.setSelection(index);
        } else {
            spBoxApplied.setSelection(DEFAULT_APPLIED_IN_POSITION);
        }

        if (repairItemHB.getPinAppliedIn() != null) {
            int index = hbAppliedItems.indexOf(repairItemHB.getPinAppliedIn());
            spPinApplied.setSelection(index);
        } else {
            spPinApplied.setSelection(DEFAULT_APPLIED_IN_POSITION);
        }

        // Listeners are attached after the selections are set; onItemSelected writes each chosen
        // value into the item.
        spBoxApplied.setOnItemSelectedListener(this);
        spPinApplied.setOnItemSelectedListener(this);
    }

    /**
     * Each watcher ignores empty text, which keeps the previous cached value. On parse failure it
     * clears its field, and the watcher runs again on the empty text and returns. A successful
     * parse stores the value and recomputes the differences.
     */
    private void setTextChangedListeners() {
        etBoxWpNewOD.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                try {
                    boxWpNewODValue = Double.parseDouble(s.toString());
                    updateEditFields();
                } catch (Exception ex) {
                    Log.d(tag, "etBoxWpNewOD wrongValue");
                    etBoxWpNewOD.setText("");
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etBoxNewOD.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                try {
                    boxNewODValue = Double.parseDouble(s.toString());
                    updateEditFields();
                } catch (Exception ex) {
                    Log.d(tag, "etBoxNewOD wrongValue");
                    etBoxNewOD.setText("");
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etBoxTongNewOD.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                try {
                    boxTongNewODValue = Double.parseDouble(s.toString());
                    updateEditFields();
                } catch (Exception ex) {
                    Log.d(tag, "etBoxNewOD wrongValue");
                    etBoxTongNewOD.setText("");
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etPinWpNewOD.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                try {
                    pinWpNewODValue = Double.parseDouble(s.toString());
                    updateEditFields();
                } catch (Exception ex) {
                    Log.d(tag, "etPinWpNewOD wrongValue");
                    etPinWpNewOD.setText("");
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etPinNewOD.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                try {
                    pinNewODValue = Double.parseDouble(s.toString());
                    updateEditFields();
                } catch (Exception ex) {
                    Log.d(tag, "etPinNewOD wrongValue");
                    etPinNewOD.setText("");
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etPinTongNewOD.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                try {
                    pinTongNewODValue = Double.parseDouble(s.toString());
                    updateEditFields();
                } catch (Exception ex) {
                    Log.d(tag, "etPinNewOD wrongValue");
                    etPinTongNewOD.setText("");
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * A difference is the new value minus the old when the new value is larger, and 0 otherwise.
     * For example, a new OD of 6.75 over an old OD of 6.5 gives 0.25, and a new OD of 6.25 gives
     * 0. The old values are shown again with each recalculation.
     */
    private void updateEditFields() {
        boxDiffValue = (boxNewODValue > boxOldODValue) ? boxNewODValue - boxOldODValue : 0;
        pinDiffValue = (pinNewODValue > pinOldODValue) ? pinNewODValue - pinOldODValue : 0;

        boxTongDiffValue = (boxTongNewODValue > boxTongOldODValue) ? (boxTongNewODValue - boxTongOldODValue) : 0;
        pinTongDiffValue = (pinTongNewODValue > pinTongOldODValue) ? (pinTongNewODValue - pinTongOldODValue) : 0;

        etBoxOldOD.setText(new DecimalFormat("##.##").format(boxOldODValue));
        etBoxDiff.setText(new DecimalFormat("##.##").format(boxDiffValue));

        etBoxTongOldOD.setText(new DecimalFormat("##.##").format(boxTongOldODValue));
        etBoxTongDiff.setText(new DecimalFormat("##.##").format(boxTongDiffValue));


        etPinOldOD.setText(new DecimalFormat("##.##").format(pinOldODValue));
        etPinDiff.setText(new DecimalFormat("##.##").format(pinDiffValue));

        etPinTongOldOD.setText(new DecimalFormat("##.##").format(pinTongOldODValue));
        etPinTongDiff.setText(new DecimalFormat("##.##").format(pinTongDiffValue));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_complete_pin) {
            showCompleteDialog(PipeEndType.PIN);
        } else if (v.getId() == R.id.btn_complete_box) {
            showCompleteDialog(PipeEndType.BOX);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Detaching this box's listener keeps the setChecked calls inside refreshViews from
        // running this method again for the same box; the listener is restored at the end.
        buttonView.setOnCheckedChangeListener(null);
        switch (buttonView.getId()) {
            case R.id.chk_box_hardbanded:
                // The hardbanded, scrap and removal ticks change only the in-memory item; they
                // reach the database on the next save, such as when an end is completed.
                repairItemHB.setBoxHardbanded(isChecked);
                break;
            case R.id.chk_box_softlayer:
                repairItemHB.setBoxSoftlayer(isChecked);
                // Softlayer changes are saved at once.
                repo.modifyRepairItem(repairItemHB);
                break;
            case R.id.chk_pin_hardbanded:
                repairItemHB.setPinHardbanded(isChecked);
                break;
            case R.id.chk_pin_softlayer:
                repairItemHB.setPinSoftlayer(isChecked);
                repo.modifyRepairItem(repairItemHB);
                break;

            case R.id.chk_scrap:
                repairItemHB.setScrap(isChecked);
                break;

            case R.id.chk_box_ignore_hb_box:
                // The ignore actions also rewrite the new-value fields and reset the type spinner.
                doIgnoreHBBox(isChecked);
                break;

            case R.id.chk_box_ignore_hb_pin:
                doIgnoreHBPin(isChecked);
                break;

            case R.id.chk_box_removal:
                repairItemHB.setBoxRemoval(isChecked);
                break;

            case R.id.chk_pin_removal:
                repairItemHB.setPinRemoval(isChecked);
                break;


        }
        // Refreshing here applies the change, for example enabling an end's Complete button once
        // it is ticked hardbanded.
        refreshViews();

        buttonView.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void setComplete(PipeEndType completeWhat, User user, Date completeDate, Integer usedMachinePKey) {
        if (completeWhat == PipeEndType.PIN) {
            completePin(user, completeDate, usedMachinePKey);
        } else if (completeWhat == PipeEndType.BOX) {
            completeBox(user, completeDate, usedMachinePKey);
        }

        WLRepairItemRepo wlRepairItemRepo = new WLRepairItemRepo(this);
        wlRepairItemRepo.deleteItemWithPKey(repairItem.getPKey());

        refreshViews();
    }

    /**
     * Copies the user, the date as text, the machine key, the cached new OD and tong-space values
     * and the pin ticks onto the item; wear-pad values are copied only for heavyweight pipe.
     */
    private void completePin(User user, Date completedDate, Integer usedMachinePKey) {
        repairItemHB.setPinCompletedByUser(user.getUserID());
        repairItemHB.setPinCompletedDate(DateFormatHelperUtil.convertDateToStr(completedDate));
        repairItemHB.setMachineUsedOnPinPKey(usedMachinePKey);
        repairItemHB.setPinHardbandingODAfterRepair(prepareValueToSave(pinNewODValue));
        repairItemHB.setPinHardbanded(chkPinHardbanded.isChecked());
        repairItemHB.setPinSoftlayer(chkPinSoftlayer.isChecked());
        repairItemHB.setPinTongSpaceAfterRepair(prepareValueToSave(pinTongNewODValue));
        if (isHeavyweight) {
            repairItemHB.setPinWearPadHardbandingODAfterRepair(prepareValueToSave(pinWpNewODValue));
            repairItemHB.setPinWearPadHardbanded(chkPinWpHardbanded.isChecked());
        }
        // The item stays IN_PROGRESS after an end is completed; only a save with COMPLETED stamps
        // the overall completion date and user. The pin completion date set above is what
        // refreshViews reads to hide the button and lock the pin inputs.
        saveItemToDbWithStatus(RepairItemStatus.IN_PROGRESS);
    }

    /**
     * Box counterpart of completePin, copying the same kinds of values from the box fields.
     */
    private void completeBox(User user, Date completedDate, Integer usedMachinePKey) {
        repairItemHB.setBoxCompletedByUser(user.getUserID());
        repairItemHB.setBoxCompletedDate(DateFormatHelperUtil.convertDateToStr(completedDate));
        repairItemHB.setMachineUsedOnBoxPKey(usedMachinePKey);
        repairItemHB.setBoxHardbandingODAfterRepair(prepareValueToSave(boxNewODValue));
        repairItemHB.setBoxHardbanded(chkBoxHardbanded.isChecked());
        repairItemHB.setBoxSoftlayer(chkBoxSoftlayer.isChecked());
        repairItemHB.setBoxTongSpaceAfterRepair(prepareValueToSave(boxTongNewODValue));
        if (isHeavyweight) {
            repairItemHB.setBoxWearPadHardbandingODAfterRepair(prepareValueToSave(boxWpNewODValue));
            repairItemHB.setBoxWearPadHardbanded(chkBoxWpHardbanded.isChecked());
        }
        saveItemToDbWithStatus(RepairItemStatus.IN_PROGRESS);
    }

    @Override
    protected void saveItemToDbWithStatus(RepairItemStatus status) {
        repairItemHB.setStatus(status);
        int currentUserId = TruApp.getCurrentUser().getUserID();

        if (status == RepairItemStatus.COMPLETED) {
            repairItemHB.setSetCompletedDate(DateFormatHelperUtil.convertDateToStr(Calendar.getInstance().getTime()));
            repairItemHB.setCompletedByUser(currentUserId);
        }

        repairItemHB.setComment(etRemarksRepair.getText().toString());

        if (selectedHBType != null) {
            repairItemHB.setHBTypePKey(selectedHBType.getPKey());
        } else {
            repairItemHB.setHBTypePKey(null);
        }
        repo.modifyRepairItem(repairItemHB);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps the spinner position back to its value, so position 0 stores 1 and position 2
        // stores 3.
        switch (parent.getId()) {
            case R.id.sp_box_applied:
                repairItemHB.setBoxAppliedIn(hbAppliedItems.get(position));
                break;

            case R.id.sp_pin_applied:
                repairItemHB.setPinAppliedIn(hbAppliedItems.get(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
