/*
 * Edits one tally sequence item in a dialog and saves it back to the database. setup() hands over
 * the item and a conversion factor, then onCreateDialog() builds the views and updateFields()
 * copies the item into them. Stored lengths are shown divided by convertConst and saved multiplied
 * by it. The type spinner fills the pipe list, and the pipe spinner and the pipe number field keep
 * each other in step. A pipe picked in a selector activity comes back as text in the pipe number
 * field. The OK button shows only when customer, type, pipe and serial number are all set;
 * doSave() writes every field into the item and upserts it.
 */
package nov.tuboscope.truasset.views.dialogs.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.PipeTypeSelectorActivity;
import nov.tuboscope.truasset.activities.subpipetypes.SubPipeTypesActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.collections.SubMiscPipeTypeRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLTallySequenceItemRepo;
import nov.tuboscope.truasset.models.enums.Metrics;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.models.updateble.submisc.SubMiscPipeType;
import nov.tuboscope.truasset.models.worklist.items.WLTallySequenceItem;
import nov.tuboscope.truasset.utils.ParseIntUtil;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

/**
 * Edits one tally sequence item. setup() must run before the dialog is first created, because
 * updateFields() reads the item straight away. OK writes the changes back into that same item and
 * upserts it by row id.
 */
public class TallySequenceItemEditDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CustomersPicker.OnCustomerSelectedListener {
    private static final String tag = TallySequenceItemEditDialog.class.getSimpleName();
    /**
     * Request code for both pipe selector activities; onActivityResult() matches a result against
     * it.
     */
    private static final int SELECT_PIPE_REQUEST = 5;

    private WLTallySequenceItem item;
    private Button okButton;
    private EditText etSerialNo;
    private Spinner typeSpinner;
    private Spinner pipeSpinner;
    private EditText etPipeNo;
    private CustomersPicker customerPicker;
    private EditText etLength;
    private EditText etPinTs;
    private EditText etBoxTs;
    private EditText etDescription;

    private SpinnerHashMapAdapter typeAdapter;
    private SpinnerHashMapAdapter pipesAdapter;
    /**
     * Maps an ItemType key to its display name; typeAdapter turns a spinner position back into
     * that key.
     */
    private SparseArray<String> typesMap = new SparseArray<>();
    /**
     * Rebuilt by preparePipesMap() whenever the type changes; key 0 is always the "----"
     * placeholder.
     */
    private SparseArray<String> pipesMap = new SparseArray<>();
    /**
     * Null means no type is chosen; a spinner key of 0 or below is stored as null.
     */
    private Integer selectedTypeCode;
    /**
     * Pipe type key of the chosen pipe, or null when the placeholder is selected.
     */
    private Integer selectedPipeNo;
    /**
     * Stored values are divided by this for display and multiplied by it on save, so with 2 a
     * stored 5.0 shows as "2.5" and a typed "2.5" saves as 5.0.
     */
    private double convertConst = 1;
    /**
     * Keeps at most two fraction digits and all integer digits, so 123.456 shows as "123.46". The
     * US symbols give a dot separator, which Double.parseDouble reads back when saving.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Keeps a reference to the item rather than a copy, so doSave() changes the caller's object in
     * place.
     */
    public void setup(WLTallySequenceItem item, double convertConst){
        this.item = item;
        this.convertConst = convertConst;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated by the system, e.g. on a rotation, takes its item back from the state
        // saved below.
        if (savedInstanceState != null) {
            setup(new Gson().fromJson(savedInstanceState.getString("item"), WLTallySequenceItem.class),
                    savedInstanceState.getDouble("convertConst"));
            item.setRawId(savedInstanceState.getLong("itemRawId"));
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.worklist_tally_sequence_item_edit_dlg, null);

        Button button = view.findViewById(R.id.btn_choose_pipe);
        button.setOnClickListener(this);
        okButton = view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        button = view.findViewById(R.id.btn_cancel);
        button.setOnClickListener(this);

        //Show measurement units
        TextView measurementTextView = view.findViewById(R.id.tv_measurement);
        // Only the unit label depends on this preference: "Imperial" gives Feet and any other
        // value gives M. The numbers themselves are scaled by convertConst alone.
        Metrics measurement = TruApp.getPreferences().getMeasurement().equals("Imperial") ? Metrics.Feet : Metrics.M;
        String text = getString(R.string.measurement) + " (" + measurement + ")";
        measurementTextView.setText(text);

        //Init SN editor
        etSerialNo = view.findViewById(R.id.et_serial_no);
        // Any change to the serial number can switch the OK button on or off.
        etSerialNo.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) { }

                                              @Override
                                              public void afterTextChanged(Editable s) { checkUpdateSaveButtonVisibility(); }
                                          });

        customerPicker = view.findViewById(R.id.customersPicker);
        customerPicker.setParameters((BaseAppActivity) getActivity(), "0", this);
        customerPicker.setControlEnabled(true);
        customerPicker.setDialogFragment(this);

        // Only the four tally equipment types are offered.
        typesMap.clear();
        typesMap.put(ItemType.DRILLPIPE.getKey(), ItemType.DRILLPIPE.getName());
        typesMap.put(ItemType.HEAVYWEIGHT.getKey(), ItemType.HEAVYWEIGHT.getName());
        typesMap.put(ItemType.DRILLCOLLAR.getKey(), ItemType.DRILLCOLLAR.getName());
        typesMap.put(ItemType.SUB.getKey(), ItemType.SUB.getName());
        typeAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, typesMap);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner = view.findViewById(R.id.sp_equipment_type);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(this);

        etPipeNo = view.findViewById(R.id.et_pipe_no);
        // Moves the pipe spinner to the typed pipe key, or to position 0 when the field is empty.
        // The new selection then reaches onItemSelected(), which updates selectedPipeNo. The
        // position check stops a repeat selection that would send the spinner and the field round
        // in a loop.
        etPipeNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                int pos = 0;
                if (s.length() > 0) {
                    int pipeNo = ParseIntUtil.parseInt(s.toString());
                    pos = pipesAdapter.getPositionAccordingKey(pipeNo);
                }
                if (pipeSpinner.getSelectedItemPosition() != pos){
                    pipeSpinner.setSelection(pos);
                }
            }
        });
        // The adapter must exist before updateFields() runs, because preparePipesMap() and the
        // pipe number watcher both use it.
        pipesAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, pipesMap);
        pipesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pipeSpinner = view.findViewById(R.id.list_pipes);
        pipeSpinner.setAdapter(pipesAdapter);
        pipeSpinner.setOnItemSelectedListener(this);

        etLength = view.findViewById(R.id.et_length);
        etPinTs = view.findViewById(R.id.et_pin_ts);
        etBoxTs = view.findViewById(R.id.et_box_ts);
        etDescription = view.findViewById(R.id.et_description);

        // A field left empty is saved as null, and any other text in these fields has to parse as
        // a double.
        addDoubleValidator(etLength);
        addDoubleValidator(etPinTs);
        addDoubleValidator(etBoxTs);

        // Runs last because it writes into every view and adapter set up above.
        updateFields();

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.dialog_message_edit_tally_sequence_item));
        alert.setView(view);

        // The layout has its own OK and Cancel buttons, so the builder gets no buttons.
        return alert.create();
    }

    /**
     * The row id is not part of the item's JSON, so it is saved beside it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("item", new Gson().toJson(item));
        outState.putLong("itemRawId", item.getRawId());
        outState.putDouble("convertConst", convertConst);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                doSave();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_choose_pipe:
                // Drill pipe, heavyweight and drill collar share one selector and subs use
                // another; for any other type nothing opens.
                ItemType itemType = ItemType.fromInt(selectedTypeCode);
                if (itemType == ItemType.DRILLPIPE || itemType == ItemType.HEAVYWEIGHT || itemType == ItemType.DRILLCOLLAR) {
                    openSelectPipeActivity(PipeTypeSelectorActivity.class);
                } else if (itemType == ItemType.SUB) {
                    openSelectPipeActivity(SubPipeTypesActivity.class);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and leave the fields unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == CustomersPicker.FIND_CUSTOMER_ACTION) {
            int customerPKey = data.getIntExtra("PKey", 0);
            customerPicker.setCustomerPKey(customerPKey);
        }
        if (requestCode == SELECT_PIPE_REQUEST) {
            int pKey = data.getIntExtra("PipeTypePKey", 0);
            // Only the text changes here. The field watcher moves the spinner, and
            // onItemSelected() then sets selectedPipeNo. A missing extra gives 0, which leads to
            // the placeholder and a null pipe.
            etPipeNo.setText(Integer.toString(pKey));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // Passes the dismissal on to the host activity when it listens for one, whether the dialog
        // closed through OK or Cancel.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
        switch (parent.getId()) {
            case R.id.sp_equipment_type:
                // Key 0 or below means no type, so selectedTypeCode becomes null.
                int code = typeAdapter.getKeyAtPosition(selectedItemPosition);
                Integer previousTypeCode = selectedTypeCode;
                selectedTypeCode = code > 0 ? code : null;
                // A new type loads the pipe list for that type before the old pipe is cleared
                // below.
                preparePipesMap();
                pipesAdapter.notifyDataSetChanged();
                // A pipe picked for another type is dropped when the user changes the type.
                if (previousTypeCode != null && !previousTypeCode.equals(selectedTypeCode)) {
                    selectedPipeNo = null;
                    etPipeNo.setText("");
                }
                break;

            case R.id.list_pipes:
                // Choosing the placeholder (key 0) sets selectedPipeNo to null, which hides OK,
                // but it leaves the pipe number field as it is.
                int pipeTypePKey = pipesAdapter.getKeyAtPosition(selectedItemPosition);
                if (selectedPipeNo == null || selectedPipeNo != pipeTypePKey) {
                    selectedPipeNo = pipeTypePKey > 0 ? pipeTypePKey : null;
                    //Only update the pipe number field when it differs, so the field and the spinner don't keep updating each other
                    if (selectedPipeNo != null && !etPipeNo.getText().toString().equals(selectedPipeNo.toString())) {
                        etPipeNo.setText(selectedPipeNo.toString());
                    }
                }
                break;
        }
        // Every spinner change, on either spinner, re-evaluates the OK button.
        checkUpdateSaveButtonVisibility();
    }

    private void preparePipesMap() {
        pipesMap.clear();
        // The placeholder is added even when no type is set, so the spinner never ends up empty.
        pipesMap.put(0, "----");
        if (selectedTypeCode == null) return;
        ItemType equipmentType = ItemType.fromInt(selectedTypeCode);
        if (equipmentType == ItemType.DRILLPIPE || equipmentType == ItemType.HEAVYWEIGHT || equipmentType == ItemType.DRILLCOLLAR) {
            // When no repository exists for the type, the list holds only the placeholder.
            BaseDBItemRepo repo = PipeTypeRepo.getRepoByItemType(getContext(), equipmentType);
            if (repo != null) {
                List<PipeType> pipeTypes = repo.getAllItems(PipeType.class);
                for (PipeType pipeType : pipeTypes) {
                    pipesMap.put(pipeType.getPKey(), pipeType.toString());
                }
            }
        } else if (equipmentType == ItemType.SUB) {
            SubMiscPipeTypeRepo repo = new SubMiscPipeTypeRepo(getContext());
            List<SubMiscPipeType> pipeTypes = repo.getAllItems(SubMiscPipeType.class);
            for (SubMiscPipeType pipeType : pipeTypes) {
                pipesMap.put(pipeType.getPKey(), pipeType.toString());
            }
        }
        pipesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCustomerSelected(Integer pKey) {
        checkUpdateSaveButtonVisibility();
    }

    private void openSelectPipeActivity(Class classToRun) {
        Intent intent = new Intent(TruApp.getContext(), classToRun);
        // The selector gets the current type code. Because this fragment starts the activity, the
        // result comes back to its own onActivityResult().
        intent.putExtra("ItemTypePKey", selectedTypeCode);
        startActivityForResult(intent, SELECT_PIPE_REQUEST);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    private void addDoubleValidator(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is accepted here and saved as null by prepareValueToSave().
                if (s.length() == 0) return;
                try {
                    Double.parseDouble(s.toString());
                } catch (Exception e) {
                    // Text that does not parse, such as a lone ".", clears the field. The cleared
                    // text fires this watcher again, and the empty check above stops it there.
                    editText.setText("");
                }
            }
        });
    }

    private void updateFields(){
        etSerialNo.setText(item.getSerialNo());
        if (item.getEquipmentType() != null) {
            // selectedTypeCode is set before the spinner selection, so the first type callback
            // sees the same code and keeps the stored pipe instead of clearing it.
            selectedTypeCode = item.getEquipmentType();
            int pos = typeAdapter.getPositionAccordingKey(selectedTypeCode);
            // A type code that is not among the four offered falls back to position 0.
            if (pos == -1) pos = 0;
            typeSpinner.setSelection(pos);
            // The pipe list must be filled before the stored pipe key can be found in it.
            preparePipesMap();
        }
        if (item.getEquipmentTypePKey() != null) {
            selectedPipeNo = item.getEquipmentTypePKey();
            int pos = pipesAdapter.getPositionAccordingKey(selectedPipeNo);
            // Setting the text also makes the field watcher move the spinner; the explicit
            // selection below covers a key that is missing from the list.
            etPipeNo.setText(selectedPipeNo.toString());
            pipeSpinner.setSelection(pos==-1 ? 0 : pos);
        }
        customerPicker.setCustomerPKey(item.getCustomerPKey());
        etLength.setText(prepareValue(item.getLength()));
        etBoxTs.setText(prepareValue(item.getBoxTs()));
        etPinTs.setText(prepareValue(item.getPinTs()));
        if (item.getDescription() != null) etDescription.setText(item.getDescription());
    }
    private void doSave() {
        item.setSerialNo(etSerialNo.getText().toString());
        item.setEquipmentType(selectedTypeCode);
        item.setEquipmentTypePKey(selectedPipeNo);
        item.setCustomerPKey(customerPicker.getCustomerPKey());
        // Entered values are scaled back to the stored unit, so with convertConst 2 a typed 2.5
        // saves as 5.0.
        item.setLength(prepareValueToSave(etLength));
        item.setPinTs(prepareValueToSave(etPinTs));
        item.setBoxTs(prepareValueToSave(etBoxTs));
        item.setDescription(etDescription.getText().toString());

        WLTallySequenceItemRepo repo = new WLTallySequenceItemRepo(getContext());
        // The returned row id is written into the same item object the caller passed in.
        long id = repo.upsertByRowId(item);
        item.setRawId(id);
        dismiss();
    }

    private void checkUpdateSaveButtonVisibility(){
        boolean visible = true;
        // OK needs a customer, a type, a pipe and a non-empty serial number. While any one is
        // missing the button is hidden (GONE), not just disabled.
        visible = customerPicker.isCustomerSelected() && visible;
        visible = selectedTypeCode != null && visible;
        visible = selectedPipeNo != null && visible;
        visible = etSerialNo.getText() != null && visible;
        visible = visible && !etSerialNo.getText().toString().isEmpty();
        okButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private String prepareValue(Double value){
        if (value == null) return "";
        // A null value shows as an empty field; otherwise the stored value is divided by
        // convertConst, so 5.0 with factor 2 shows as "2.5".
        return decimalFormat.format(value/convertConst);
    }
    private Double prepareValueToSave(EditText editText){
        // An empty field saves as null. Any other text was already checked by
        // addDoubleValidator(), so it parses here.
        if(editText.length() == 0) return null;
        Double value = Double.parseDouble(editText.getText().toString());
        return value != null ? value * convertConst : value;
    }
}
