/*
 * Shows a workshop repair item and lets the user record how much thread was recut from its pin and
 * box ends. As the user types, it works out the new tong space for each end. Each end is completed
 * through a dialog. Its callback stamps the user, date and machine on the item and saves it as in
 * progress. loadItemData rebuilds row visibility, the button states and the field values from the
 * item. It runs at start-up, after each scrap toggle and after each end is completed, and it ends
 * by calling updateFields, which recomputes the new values.
 */
package nov.tuboscope.truasset.activities.repair.details;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoWorkshop;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.PipeEndType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.repair.RepairItemWorkshop;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.views.dialogs.SetCompleteDialog;

public class RepairItemDetailsActivityWS extends RepairItemDetailsActivity implements SetCompleteDialog.ISetCompleteDialogListener {

    private static final String tag = RepairItemDetailsActivityWS.class.getSimpleName();
    /**
     * Built at field initialisation with this activity as its argument, so one repository serves
     * loading and every save on this screen.
     */
    RepairItemRepoWorkshop repo = new RepairItemRepoWorkshop(this);
    /**
     * The same object as the inherited repairItem, cast to the workshop type. loadItem sets it,
     * and initViews, loadItemData and every save dereference it, so loadItem must run before them.
     */
    RepairItemWorkshop itemWorkshop;

    private CheckBox scrap;

    private TextView pinResult, boxResult;

    private EditText etPinRecutRemoved, etBoxRecutRemoved, etPinRecutOrigin,
            etBoxRecutOrigin, etPinRecutNew, etBoxRecutNew;
    private TextView tvSerialNo;
    private TextView tvMeasurement;
    private TableRow pinRow, boxRow, pinBoxTitleRow;

    Button btnCompletePin, btnCompleteBox;

    /**
     * Set only by loadItemData from the result strings; together with the completed dates they
     * drive row visibility and the overall complete button.
     */
    boolean pinCompleted = false;
    boolean boxCompleted = false;

    /**
     * Java zero-initialises every one of these fields; the explicit 0 applies only to the last
     * name on the line.
     */
    private double pinRecutOrigin, pinRecutRemoved, pinRecutNew = 0;
    private double boxRecutOrigin, boxRecutRemoved, boxRecutNew = 0;

    @Override
    protected void loadItem() {
        repairItem = repo.getRepairItem(itemPKey);
        itemWorkshop = (RepairItemWorkshop) repairItem;
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.repair_item_details_activity_ws);
    }

    @Override
    protected void initViews() {
        super.initViews();

        tvSerialNo = findViewById(R.id.tv_serialNo);
        tvMeasurement = findViewById(R.id.tv_measurement);
        pinResult = findViewById(R.id.tv_pin_result);
        boxResult = findViewById(R.id.tv_box_result);

        pinRow = findViewById(R.id.pin_row);
        boxRow = findViewById(R.id.box_row);
        pinBoxTitleRow = findViewById(R.id.pin_box_title_row);

        etPinRecutRemoved = findViewById(R.id.et_pinRecutRemoved);
        etPinRecutOrigin = findViewById(R.id.et_pinRecutOrigin);
        etPinRecutNew = findViewById(R.id.et_pinRecutNew);

        etBoxRecutRemoved = findViewById(R.id.et_boxRecutRemoved);
        etBoxRecutOrigin = findViewById(R.id.et_boxRecutOrigin);
        etBoxRecutNew = findViewById(R.id.et_boxRecutNew);

        // The repository is chosen by the order's item type code, and the record is then fetched
        // by the order's equipment type key; its toString text is what the one-line pipe type
        // label shows.
        PipeType pipeType = PipeTypeRepo.getRepoByItemType(this, ItemType.fromInt(repairOrder.getItemTypeCode()))
                .getItemByPKey(PipeType.class, repairOrder.getEquipmentTypePkey());
        String tubeType = pipeType.toString();
        TextView tvPipeType = findViewById(R.id.tv_pipe_type_1_line);
        tvPipeType.setText(tubeType);


        // Placeholders only: loadItemData at the end of initViews calls updateFields, which
        // overwrites both fields.
        etPinRecutNew.setText("0.0");
        etBoxRecutNew.setText("0.0");


        //validate recut removed textField
        etPinRecutRemoved.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as no recut rather than being parsed; this also ends the re-entry caused
                // by the setText("") below, which fires this watcher again with empty text.
                if (s.length() == 0) {
                    pinRecutRemoved = 0;
                    updateFields();
                    return;
                }
                try {
                    // Commas become points, so a locale-style "0,75" parses as 0.75 instead of
                    // throwing.
                    pinRecutRemoved = Double.parseDouble(s.toString().replace(',', '.'));
                    updateFields();
                } catch (Exception err) {
                    Log.d(tag, "boxNewOD wrongValue");
                    // Clearing the field fires this watcher again with empty text, which takes the
                    // empty branch and resets the value to 0.
                    etPinRecutRemoved.setText("");
                }
            }
        });

        //validate recut removed textField
        etBoxRecutRemoved.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the pin watcher: an empty field means no recut and also ends the
                // re-entry from the setText("") in the catch.
                if (s.length() == 0) {
                    boxRecutRemoved = 0;
                    updateFields();
                    return;
                }
                try {
                    boxRecutRemoved = Double.parseDouble(s.toString().replace(',', '.'));
                    updateFields();
                } catch (Exception err) {
                    Log.d(tag, "boxNewOD wrongValue");
                    etBoxRecutRemoved.setText("");
                }
            }
        });

        scrap = findViewById(R.id.chk_scrap);
        // The scrap flag changes only the in-memory item; nothing is saved until one of the save
        // paths runs. The reload then calls setChecked with the same value, which does not fire
        // this listener again.
        scrap.setOnCheckedChangeListener((buttonView, isChecked) -> {
            itemWorkshop.setScrap(isChecked);
            loadItemData();
        });

        btnCompletePin = findViewById(R.id.btn_complete_pin);
        btnCompleteBox = findViewById(R.id.btn_complete_box);

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        btnCompletePin.setOnClickListener(this);
        btnCompleteBox.setOnClickListener(this);

        // The remarks are filled once, so a reload after a scrap toggle keeps what was typed.
        etRemarksRepair.setText(itemWorkshop.getComment());
        loadItemData();
    }

    /**
     * The new value is origin minus removed, and only when something was removed. For example, an
     * origin of 4.5 with 0.75 removed gives 3.75, while a removed value of 0 gives a new value of
     * 0, not 4.5.
     */
    private void updateFields() {
        tvMeasurement.setText(getString(R.string.repai_item_details_report_back) +
                " (" + AppConfig.getInstance().getMeasurement(TruApp.getPreferences().getMeasurement()) + ")");

        if (pinRecutRemoved > 0)
            pinRecutNew = pinRecutOrigin - pinRecutRemoved;
        else
            pinRecutNew = 0;

        if (boxRecutRemoved > 0)
            boxRecutNew = boxRecutOrigin - boxRecutRemoved;
        else
            boxRecutNew = 0;

        // The "##.##" pattern shows at most two decimals and drops trailing zeros, so 3.10 shows
        // as "3.1" and 0 as "0".
        etPinRecutNew.setText(new DecimalFormat("##.##").format(pinRecutNew));
        etBoxRecutNew.setText(new DecimalFormat("##.##").format(boxRecutNew));
    }

    private void loadItemData() {
        scrap.setChecked(itemWorkshop.isScrap());

        String pinResultTxt = itemWorkshop.getPinResult();
        String boxResultTxt = itemWorkshop.getBoxResult();

        pinResult.setText(getString(R.string.repai_item_pin_result) + " " + pinResultTxt);
        boxResult.setText(getString(R.string.repai_item_box_result) + " " + boxResultTxt);

        // An end counts as done when its result is exactly one of these three strings; any other
        // text leaves the end open.
        pinCompleted = pinResultTxt.equals("OK") ||
                pinResultTxt.equals("RF/OK") ||
                pinResultTxt.equals("RB/OK");
        boxCompleted = boxResultTxt.equals("OK") ||
                boxResultTxt.equals("RF/OK") ||
                boxResultTxt.equals("RB/OK");

        // A scrapped item hides both ends and can be set complete straight away, whatever the
        // state of each end.
        if (scrap.isChecked()) {
            pinBoxTitleRow.setVisibility(View.GONE);
            pinRow.setVisibility(View.GONE);
            boxRow.setVisibility(View.GONE);

            btnSetComplete.setEnabled(true);
        } else {
            if (pinCompleted) {
                pinRow.setVisibility(View.GONE);
            } else {
                pinRow.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space in the row once the end has
                // a completed date.
                if (itemWorkshop.getPinCompletedDate() == null)
                    btnCompletePin.setVisibility(View.VISIBLE);
                else btnCompletePin.setVisibility(View.INVISIBLE);
            }

            if (boxCompleted) {
                boxRow.setVisibility(View.GONE);
            } else {
                boxRow.setVisibility(View.VISIBLE);
                if (itemWorkshop.getBoxCompletedDate() == null)
                    btnCompleteBox.setVisibility(View.VISIBLE);
                else btnCompleteBox.setVisibility(View.INVISIBLE);
            }

            // Disabled while any end is neither judged done nor dated. For example, pin "OK" with
            // a box result of "RECUT" and no box date leaves the button disabled.
            btnSetComplete.setEnabled(!((!pinCompleted && itemWorkshop.getPinCompletedDate() == null)
                    || (!boxCompleted && itemWorkshop.getBoxCompletedDate() == null)));
        }

        pinRecutOrigin = prepareValue(itemWorkshop.getPinTongSpace());
        // With no stored recut, the value typed so far is kept, so a reload after a scrap toggle
        // does not discard it.
        pinRecutRemoved = itemWorkshop.getPinRecut() == null ? pinRecutRemoved : prepareValue(itemWorkshop.getPinRecut());

        boxRecutOrigin = prepareValue(itemWorkshop.getBoxTongSpace());
        boxRecutRemoved = itemWorkshop.getBoxRecut() == null ? boxRecutRemoved : prepareValue(itemWorkshop.getBoxRecut());

        // Setting the text fires the watcher, which parses the value again and calls updateFields.
        if (itemWorkshop.getPinRecut() != null && pinRecutRemoved > 0)
            etPinRecutRemoved.setText(new DecimalFormat("##.##").format(pinRecutRemoved));

        if (itemWorkshop.getBoxRecut() != null && boxRecutRemoved > 0)
            etBoxRecutRemoved.setText(new DecimalFormat("##.##").format(boxRecutRemoved));

        etPinRecutOrigin.setText(new DecimalFormat("##.##").format(pinRecutOrigin));
        etBoxRecutOrigin.setText(new DecimalFormat("##.##").format(boxRecutOrigin));

        tvSerialNo.setText(getString(R.string.repai_item_details_serial_no) + " " + itemWorkshop.getSerialNo2());
        etRemarksInspection.setText(itemWorkshop.getInspectionRemarks());
        // Run last because the new values depend on the origins and removed amounts set just
        // above.
        updateFields();
    }

    @Override
    public void onProgressChanged(int progress) {
    }


    @Override
    public void onClick(View v) {
        // The two end buttons open the completion dialog for their end; any other view id goes to
        // the base class.
        switch (v.getId()) {
            case R.id.btn_complete_box:
                showCompleteDialog(PipeEndType.BOX);
                break;
            case R.id.btn_complete_pin:
                showCompleteDialog(PipeEndType.PIN);
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Callback from the completion dialog. Any end type other than PIN or BOX records nothing, but
     * the reload still runs so the visibility and the complete button reflect the result.
     */
    @Override
    public void setComplete(PipeEndType pipeEndType, User user, Date date, Integer machinePKey) {
        if (pipeEndType == PipeEndType.PIN)
            completePin(user, date, machinePKey);
        else if (pipeEndType == PipeEndType.BOX)
            completeBox(user, date, machinePKey);

        loadItemData();
    }

    private void completePin(User user, Date date, Integer machinePKey) {
        itemWorkshop.setPinCompletedByUser(user.getUserID());
        itemWorkshop.setPinCompletedDate(DateFormatHelperUtil.convertDateToStr(date));
        itemWorkshop.setMachineUsedOnPinPKey(machinePKey);
        // Stores the removed amount as it stands when the end is completed, passed through
        // prepareValueToSave first.
        itemWorkshop.setPinRecut(prepareValueToSave(pinRecutRemoved));
        // Completing a single end moves the item to in progress; only the overall complete path is
        // expected to pass COMPLETED.
        saveItemToDbWithStatus(RepairItemStatus.IN_PROGRESS);
    }

    private void completeBox(User user, Date date, Integer machinePKey) {
        itemWorkshop.setBoxCompletedByUser(user.getUserID());
        itemWorkshop.setBoxCompletedDate(DateFormatHelperUtil.convertDateToStr(date));
        itemWorkshop.setMachineUsedOnBoxPKey(machinePKey);
        itemWorkshop.setBoxRecut(prepareValueToSave(boxRecutRemoved));
        saveItemToDbWithStatus(RepairItemStatus.IN_PROGRESS);
    }

    @Override
    protected void saveItemToDbWithStatus(RepairItemStatus itemStatus) {
        // Every save also copies the repair remarks from the field, so completing an end keeps
        // whatever remarks were typed. Only COMPLETED additionally stamps the current time and the
        // logged-in user as the completer.
        itemWorkshop.setStatus(itemStatus);
        int currentUserId = TruApp.getCurrentUser().getUserID();
        if (itemStatus == RepairItemStatus.COMPLETED) {
            itemWorkshop.setSetCompletedDate(DateFormatHelperUtil.convertDateToStr(Calendar.getInstance().getTime()));
            itemWorkshop.setCompletedByUser(currentUserId);
        }
        itemWorkshop.setComment(etRemarksRepair.getText().toString());
        repo.modifyRepairItem(itemWorkshop);
    }
}
