/*
 * Shows and edits one electronic-damage repair item, loaded by its key through the repo. Read-only
 * fields show the recorded damage state of the pin coil, box coil, data cable and net pulse. Each
 * state decides which feedback codes its spinner offers, and codes saved earlier are restored into
 * the spinners. Before going in progress or complete, putDataFromSpinners copies the chosen codes,
 * remarks and scrap flag into the item, and saveItemToDbWithStatus stamps a status and writes it
 * back. The net pulse choice switches which of the complete and in-progress buttons is visible.
 */
package nov.tuboscope.truasset.activities.repair.details;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoEW;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.ElectronicDamageRepairFeedbacks;
import nov.tuboscope.truasset.models.enums.ElectronicDamageStates;
import nov.tuboscope.truasset.models.enums.PipeEndType;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.repair.RepairItemEW;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.utils.SparseArrayHelper;

public class RepairItemDetailsActivityEW extends RepairItemDetailsActivity implements AdapterView.OnItemSelectedListener {
    private TextView tvSerialNo;
    private EditText etPinCoil;
    private EditText etBoxCoil;
    private EditText etDataCable;
    private EditText etNetPulse;

    private Spinner spPinCoilFeedback;
    private Spinner spBoxCoilFeedback;
    private Spinner spDataCableFeedback;
    private Spinner spNetPulseFeedback;
    private CheckBox chkScrap;

    private SparseArray<String> pinCoilFeedbackMap;
    private SparseArray<String> boxCoilFeedbackMap;
    private SparseArray<String> dataCableFeedbackMap;
    private SparseArray<String> netPulseFeedbackMap;

    private SpinnerHashMapAdapter pinCoilFeedbackAdapter;
    private SpinnerHashMapAdapter boxCoilFeedbackAdapter;
    private SpinnerHashMapAdapter dataCableFeedbackAdapter;
    private SpinnerHashMapAdapter netPulseFeedbackAdapter;

    private RepairItemEW repairItemEW;
    /**
     * Built at field initialisation with the activity as its context, and shared by loadItem for
     * reading and saveItemToDbWithStatus for writing.
     */
    private RepairItemRepoEW repo = new RepairItemRepoEW(this);

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.repair_item_details_activity_ew);
    }

    @Override
    protected void initViews() {
        // Everything below reads repairItemEW, so loadItem must already have run when this method
        // is called.
        super.initViews();

        tvSerialNo = (TextView) findViewById(R.id.tv_serialNo);
        etPinCoil = (EditText) findViewById(R.id.et_pin_coil);
        etBoxCoil = (EditText) findViewById(R.id.et_box_coil);
        etDataCable = (EditText) findViewById(R.id.et_data_cable);
        etNetPulse = (EditText) findViewById(R.id.et_net_pulse);

        spPinCoilFeedback = (Spinner) findViewById(R.id.sp_pin_coil_feedback);
        spBoxCoilFeedback = (Spinner) findViewById(R.id.sp_box_coil_feedback);
        spDataCableFeedback = (Spinner) findViewById(R.id.sp_data_cable_feedback);
        spNetPulseFeedback = (Spinner) findViewById(R.id.sp_net_pulse_feedback);
        chkScrap = (CheckBox) findViewById(R.id.chk_scrap);

        initSimpleViews();

        initSpinners();
    }

    @Override
    protected void loadItem() {
        this.repairItem = repo.getRepairItem(this.itemPKey);
        // The same object is kept under its EW type so later code can call the EW-only getters and
        // setters without casting again.
        this.repairItemEW = (RepairItemEW) this.repairItem;
    }

    private void initSimpleViews() {
        tvSerialNo.setText(getString(R.string.serial_no) + " " + repairItemEW.getSerialNo2());

        etRemarksRepair.setText(repairItemEW.getComment());
        etRemarksInspection.setText(repairItemEW.getInspectionRemarks());
        chkScrap.setChecked(repairItemEW.isScrap());
    }

    private void initSpinnerMaps() {

        // Each recorded damage code is turned into a state here because that state also chooses
        // the options offered in the matching feedback spinner below.
        ElectronicDamageStates pincoilState = ElectronicDamageStates.fromInt(repairItemEW.getElectronicDamagePin());
        etPinCoil.setText(pincoilState.getStrResCode());

        ElectronicDamageStates boxCoilState = ElectronicDamageStates.fromInt(repairItemEW.getElectronicDamageBox());
        etBoxCoil.setText(boxCoilState.getStrResCode());

        ElectronicDamageStates dataCableState = ElectronicDamageStates.fromInt(repairItemEW.getElectronicDamageTube());
        etDataCable.setText(dataCableState.getStrResCode());

        ElectronicDamageRepairFeedbacks netPulseFeedbackState = ElectronicDamageRepairFeedbacks.fromInt(repairItemEW.getNetPulseTestDamage());
        etNetPulse.setText(netPulseFeedbackState.getStrResCode());

        // setup pin coil feedback
        pinCoilFeedbackMap = new SparseArray<>();
        // These maps are the data behind the spinner adapters, so they must be filled before
        // initSpinnerAdapters runs.
        SparseArrayHelper.putAll(pinCoilFeedbackMap, buildFeedbackOptionsForState(pincoilState));

        // setup box coil
        boxCoilFeedbackMap = new SparseArray<>();
        SparseArrayHelper.putAll(boxCoilFeedbackMap, buildFeedbackOptionsForState(boxCoilState));

        // setup data cable
        dataCableFeedbackMap = new SparseArray<>();
        SparseArrayHelper.putAll(dataCableFeedbackMap, buildFeedbackOptionsForState(dataCableState));

        // setup net impulse
        netPulseFeedbackMap = new SparseArray<>();

        // Unlike the other three parts, net pulse always offers the same three entries, a blank
        // with key -1 plus Fail and OK, whatever its recorded state.
        netPulseFeedbackMap.put(-1, "");
        netPulseFeedbackMap.put(ElectronicDamageRepairFeedbacks.Fail.getStateCode(), getString(ElectronicDamageRepairFeedbacks.Fail.getStrResCode()));
        netPulseFeedbackMap.put(ElectronicDamageRepairFeedbacks.OK.getStateCode(), getString(ElectronicDamageRepairFeedbacks.OK.getStrResCode()));
    }

    /**
     * Builds the feedback choices for one part from its damage state: OK gives the single OK entry
     * with no blank, Replace gives a blank plus NONE, ReplacedOK and ReusedOK, Damage or Missing
     * gives a blank plus ReplacedOK, and any other state gives an empty map. The blank key -1
     * sorts ahead of larger codes because SparseArray keeps its keys in ascending order.
     */
    private SparseArray<String> buildFeedbackOptionsForState(ElectronicDamageStates state) {
        SparseArray<String> map = new SparseArray<>();
        if (state == ElectronicDamageStates.OK) {
            map.put(ElectronicDamageRepairFeedbacks.OK.getStateCode(), getString(ElectronicDamageRepairFeedbacks.OK.getStrResCode()));
        } else if (state == ElectronicDamageStates.Replace) {
            map.put(-1, "");
            map.put(ElectronicDamageRepairFeedbacks.NONE.getStateCode(), getString(ElectronicDamageRepairFeedbacks.NONE.getStrResCode()));
            map.put(ElectronicDamageRepairFeedbacks.ReplacedOK.getStateCode(), getString(ElectronicDamageRepairFeedbacks.ReplacedOK.getStrResCode()));
            map.put(ElectronicDamageRepairFeedbacks.ReusedOK.getStateCode(), getString(ElectronicDamageRepairFeedbacks.ReusedOK.getStrResCode()));
        } else if (state == ElectronicDamageStates.Damage || state == ElectronicDamageStates.Missing) {
            map.put(-1, "");
            map.put(ElectronicDamageRepairFeedbacks.ReplacedOK.getStateCode(), getString(ElectronicDamageRepairFeedbacks.ReplacedOK.getStrResCode()));
        }
        return map;
    }

    private void initSpinnerAdapters() {
        pinCoilFeedbackAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities, pinCoilFeedbackMap);
        pinCoilFeedbackAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        boxCoilFeedbackAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities, boxCoilFeedbackMap);
        boxCoilFeedbackAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dataCableFeedbackAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities, dataCableFeedbackMap);
        dataCableFeedbackAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        netPulseFeedbackAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities, netPulseFeedbackMap);
        netPulseFeedbackAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Order matters: maps first, then adapters built from them, then the adapters attached, and
     * only then restoring selections by key.
     */
    private void initSpinners() {
        initSpinnerMaps();
        initSpinnerAdapters();

        // These fields only show the recorded states; the user gives feedback through the
        // spinners.
        etPinCoil.setEnabled(false);
        etBoxCoil.setEnabled(false);
        etDataCable.setEnabled(false);
        etNetPulse.setEnabled(false);

        spPinCoilFeedback.setAdapter(pinCoilFeedbackAdapter);
        spBoxCoilFeedback.setAdapter(boxCoilFeedbackAdapter);
        spDataCableFeedback.setAdapter(dataCableFeedbackAdapter);
        spNetPulseFeedback.setAdapter(netPulseFeedbackAdapter);
        // Only the net pulse spinner gets this listener, because its choice alone decides which
        // action button is shown.
        spNetPulseFeedback.setOnItemSelectedListener(this);

        // restore from DB item
        if (repairItemEW.getPinCoilCodeFb() != null && repairItemEW.getPinCoilCodeFb() > 0) {
            spPinCoilFeedback.setSelection(pinCoilFeedbackAdapter.getPositionAccordingKey(repairItemEW.getPinCoilCodeFb()));
            spPinCoilFeedback.setEnabled(false);
        }
        if (repairItemEW.getBoxCoilCodeFb() != null && repairItemEW.getBoxCoilCodeFb() > 0) {
            spBoxCoilFeedback.setSelection(boxCoilFeedbackAdapter.getPositionAccordingKey(repairItemEW.getBoxCoilCodeFb()));
            spBoxCoilFeedback.setEnabled(false);
        }
        if (repairItemEW.getDataCableCodeFb() != null && repairItemEW.getDataCableCodeFb() > 0) {
            spDataCableFeedback.setSelection(dataCableFeedbackAdapter.getPositionAccordingKey(repairItemEW.getDataCableCodeFb()));
            spDataCableFeedback.setEnabled(false);
        }
        // Net pulse is restored but stays enabled, so a saved Fail can still be changed. The
        // listener set above reacts to this selection and updates the buttons.
        if (repairItemEW.getNetPulseCodeFb() != null && repairItemEW.getNetPulseCodeFb() > 0) {
            spNetPulseFeedback.setSelection(netPulseFeedbackAdapter.getPositionAccordingKey(repairItemEW.getNetPulseCodeFb()));
        }
    }

    @Override
    protected void saveItemToDbWithStatus(RepairItemStatus currentStatus) {
        // The status is set on the item before the whole item, with everything copied from the
        // screen, is written through the repo.
        repairItemEW.setStatus(currentStatus);
        repo.modifyRepairItem(repairItemEW);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                // The complete dialog opens only when every spinner counts as filled; otherwise a
                // long toast is shown and nothing is saved.
                if (isMandatoryFieldsFilled()) {
                    showCompleteDialog(null);
                } else {
                    Toast.makeText(this, R.string.toast_not_all_manadatory_options_selected, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_in_progress:
                // Selections are copied into the item first so the base in-progress handling works
                // with what is on screen.
                putDataFromSpinners();
                super.doInProgress();
                break;
            default:
                super.onClick(view);
        }
    }

    /**
     * A spinner counts as filled when something past position 0 is chosen, or when it holds
     * exactly one entry. For example, an OK state gives only the OK entry at position 0 with a
     * count of 1, so it passes untouched, while a Replace state has its blank at position 0 and
     * needs a real choice. An empty spinner reports position -1 and a count of 0, so it never
     * passes.
     */
    private boolean isMandatoryFieldsFilled() {
        return (spPinCoilFeedback.getSelectedItemPosition() > 0 || spPinCoilFeedback.getCount() == 1)
                && (spBoxCoilFeedback.getSelectedItemPosition() > 0 || spBoxCoilFeedback.getCount() == 1)
                && (spDataCableFeedback.getSelectedItemPosition() > 0 || spDataCableFeedback.getCount() == 1)
                && (spNetPulseFeedback.getSelectedItemPosition() > 0 || spNetPulseFeedback.getCount() == 1);
    }

    @Override
    public void onProgressChanged(int progress) {
        // not used
    }

    @Override
    public void setComplete(PipeEndType pipeEndType, User user, Date dateOfEnd, Integer machineId) {
        // The screen values are copied before the completing user and date are stamped on. user
        // must be non-null because its ID is read directly.
        putDataFromSpinners();
        repairItemEW.setCompletedByUser(user.getUserID());
        repairItemEW.setSetCompletedDate(DateFormatHelperUtil.convertDateToStr(dateOfEnd));
        doComplete();
    }

    private void putDataFromSpinners() {
        Integer key;
        key = pinCoilFeedbackAdapter.getKeyAtPosition(spPinCoilFeedback.getSelectedItemPosition());
        // Any key of zero or less, including the -1 blank, is stored as null. This matches the
        // restore rule in initSpinners, which only brings back positive codes.
        repairItemEW.setPinCoilCodeFb(key > 0 ? key : null);

        key = boxCoilFeedbackAdapter.getKeyAtPosition(spBoxCoilFeedback.getSelectedItemPosition());
        repairItemEW.setBoxCoilCodeFb(key > 0 ? key : null);

        key = dataCableFeedbackAdapter.getKeyAtPosition(spDataCableFeedback.getSelectedItemPosition());
        repairItemEW.setDataCableCodeFb(key > 0 ? key : null);

        key = netPulseFeedbackAdapter.getKeyAtPosition(spNetPulseFeedback.getSelectedItemPosition());
        repairItemEW.setNetPulseCodeFb(key > 0 ? key : null);

        // Remarks and the scrap flag are copied along with the codes, so both the in-progress and
        // the complete paths save them.
        repairItemEW.setComment(etRemarksRepair.getText().toString());
        repairItemEW.setInspectionRemarks(etRemarksInspection.getText().toString());

        repairItemEW.setScrap(chkScrap.isChecked());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_net_pulse_feedback:
                // Choosing Fail hides the complete button and shows the in-progress one. Any other
                // choice, the blank included, does the opposite, so a failed net pulse can only be
                // saved as in progress.
                if (netPulseFeedbackAdapter.getKeyAtPosition(position) == ElectronicDamageRepairFeedbacks.Fail.getStateCode()) {
                    btnSetComplete.setVisibility(View.GONE);
                    btnInProgress.setVisibility(View.VISIBLE);
                } else {
                    btnSetComplete.setVisibility(View.VISIBLE);
                    btnInProgress.setVisibility(View.GONE);
                }
                break;
            default:
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //do nothing
    }

}
