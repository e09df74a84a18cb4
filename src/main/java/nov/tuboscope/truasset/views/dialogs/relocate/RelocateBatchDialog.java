/*
 * Shows a dialog for moving a batch to another location, optionally with a new status, quantity
 * and reference. It inflates the form, wires the three spinners and the quantity field, then
 * builds a RelocateBatchDialogPresenter that fills the widgets through the View methods and checks
 * every change. Spinner picks are passed to the presenter as keys, and quantity edits as raw text.
 * The Relocate button opens a yes/no confirmation on the host BaseAppActivity, and a yes runs the
 * relocation and closes the dialog. The host activity must be a BaseAppActivity, since both the
 * confirmation and finish cast to it.
 */
package nov.tuboscope.truasset.views.dialogs.relocate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.adapters.models.dto.dtoRelocateBatch;
import nov.tuboscope.truasset.models.BatchStatus;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.ui.listeners.TAOnItemSelectedListener;

public class RelocateBatchDialog extends DialogFragment implements View.OnClickListener, RelocateBatchDialogContract.View,
        TAOnItemSelectedListener.OnSelectItemListener {
    private static final String tag = RelocateBatchDialog.class.getSimpleName();

    private Button btnRelocate;
    private Button btnCancel;
    private TextView tvWO;
    /**
     * Parallel to locationTypeNames: spinner position i maps to locationTypes.get(i), which
     * onItemSelected relies on to turn a row into a type.
     */
    ArrayList<DepartmentLocationType> locationTypes = new ArrayList<>();
    ArrayList<String> locationTypeNames = new ArrayList<>();
    /**
     * Backing maps for the location and status spinners, keyed by primary key with the display
     * name as value. The adapters hold these same instances, so they are refilled in place rather
     * than replaced.
     */
    SparseArray locationsMap = new SparseArray<>();
    SparseArray statusesMap = new SparseArray<>();

    private Spinner spLocationType;
    private Spinner spLocation;
    private Spinner spStatus;

    private EditText etQTY;
    private EditText etReference;
    private TextView tvMessage;

    /**
     * Stays null until the end of onCreateDialog; the quantity watcher checks for this.
     */
    RelocateBatchDialogPresenter presenter;

    private ArrayAdapter locationTypesAdapter;
    private SpinnerHashMapAdapter statusAdapter;
    private SpinnerHashMapAdapter locationsAdapter;

    /**
     * Default empty object, used until setEnvironment supplies the batch to relocate.
     */
    private dtoRelocateBatch relocateObject = new dtoRelocateBatch();

    public RelocateBatchDialog() {
    }

    /**
     * Must be called before the dialog is created, because onCreateDialog hands relocateObject to
     * the presenter, which reads its batch at once.
     */
    public void setEnvironment(dtoRelocateBatch obj) {
        relocateObject = obj;
    }

    /**
     * One listener instance serves all three spinners, for both selection and touch, and reports
     * selections back through onItemSelected.
     */
    TAOnItemSelectedListener itemSelectedListener = new TAOnItemSelectedListener(this);

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.relocate_batch_dlg, null);

        btnRelocate = view.findViewById(R.id.relocate_btn);
        btnRelocate.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(this);

        tvMessage = view.findViewById(R.id.tv_message);
        tvWO = view.findViewById(R.id.tv_headMessage);

        etQTY = view.findViewById(R.id.edn_qty);
        etQTY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                // The presenter constructor calls setQty before the presenter field is assigned.
                // This null check skips that first programmatic text change instead of sending it
                // to a presenter that does not exist yet.
                if (e != null && presenter != null) {
                    presenter.qtyChanged(e.toString());
                }
            }
        });

        etReference = view.findViewById(R.id.et_reference);

        spLocationType = view.findViewById(R.id.sp_location_types);
        spLocation = view.findViewById(R.id.sp_locations);
        spStatus = view.findViewById(R.id.sp_status);

        // The adapters must exist before the presenter is created, because its constructor fills
        // them at once through fillLocationTypes, initLocations and initBatchStatuses.
        initAdapters();


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_relocate_batch));
        builder.setView(view);

        // Created last, so every widget and adapter is ready for the view calls the presenter
        // makes while it is being constructed.
        presenter = new RelocateBatchDialogPresenter(this, getContext(), relocateObject);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    private void initAdapters() {
        locationTypesAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, locationTypeNames);
        locationTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLocationType.setAdapter(locationTypesAdapter);
        spLocationType.setOnItemSelectedListener(itemSelectedListener);
        spLocationType.setOnTouchListener(itemSelectedListener);

        locationsAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, locationsMap);
        locationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLocation.setAdapter(locationsAdapter);
        spLocation.setOnItemSelectedListener(itemSelectedListener);
        spLocation.setOnTouchListener(itemSelectedListener);

        statusAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, statusesMap);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatus.setAdapter(statusAdapter);
        spStatus.setOnItemSelectedListener(itemSelectedListener);
        spStatus.setOnTouchListener(itemSelectedListener);
    }

    @Override
    public void setQty(int qty) {
        etQTY.setText(Integer.toString(qty));
    }

    @Override
    public void setWorkOrderNo(String wo) {
        tvWO.setText(wo);
    }

    @Override
    public void setReference(String reference) {
        etReference.setText(reference);
    }

    @Override
    public String getReference() {
        return etReference.getText().toString();
    }

    @Override
    public void fillLocationTypes(ArrayList<DepartmentLocationType> data) {
        // Both lists are cleared and refilled together so their positions stay aligned; each
        // type's name is a string resource id, resolved here.
        locationTypes.clear();
        locationTypeNames.clear();
        for (DepartmentLocationType type : data) {
            locationTypes.add(type);
            locationTypeNames.add(getString(type.getName()));
        }
        locationTypesAdapter.notifyDataSetChanged();
    }

    @Override
    public void initBatchStatuses(ArrayList<BatchStatus> data) {
        statusesMap.clear();
        for (BatchStatus item : data) {
            statusesMap.append(item.getPKey(), item.getName());
        }
        statusAdapter.notifyDataSetChanged();

        // Search batch status for current status code
        int position = statusAdapter.getPositionAccordingKey(relocateObject.batch.getStatusCode());
        spStatus.setSelection(position);
    }

    @Override
    public void initLocations(ArrayList<Location> data) {
        locationsMap.clear();
        for (Location item : data) {
            locationsMap.append(item.getPKey(), item.getName());
        }
        spLocation.setSelection(0);
        locationsAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        // Buttons are told apart by view id; Cancel closes the dialog without touching the
        // presenter.
        switch (v.getId()) {
            case R.id.relocate_btn:
                showRelocateConfirmDialog();
                break;
            case R.id.cancel_btn:
                this.dismiss();
                break;
        }
    }

    private void showRelocateConfirmDialog() {
        // The message is built before the confirmation opens, from the presenter's current
        // quantity, location, type and status.
        String message = presenter.getConfirmationString();

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // doRelocate ends by calling finish, which dismisses this fragment; the
                    // dismiss below closes only the confirmation dialog.
                    presenter.doRelocate();
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        ((BaseAppActivity)getActivity()).showDialog(dialogClickListener, message,
                Integer.valueOf(R.string.yes), Integer.valueOf(R.string.no));

    }

    @Override
    public void changeRelocateBtnStatus(boolean status) {
        btnRelocate.setEnabled(status);
    }

    @Override
    public void showErrorMessage(String msg) {
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(msg);
    }

    @Override
    public void hideErrorMessage() {
        tvMessage.setVisibility(View.GONE);
    }

    @Override
    public void setLocationTypeSpinnerPosition(int currPosition) {
        // Positions at or past the item count are ignored rather than passed to the spinner.
        if (currPosition < spLocationType.getCount()) {
            spLocationType.setSelection(currPosition);
        }
    }

    @Override
    public void setLocationSpinnerPosition(int currPosition) {
        spLocation.setSelection(currPosition);
    }

    @Override
    public void finish() {
        ((BaseAppActivity)getActivity()).updateFooterView();
        dismiss();
    }

    @Override
    public void setQtyEnabled(boolean value) {
        etQTY.setEnabled(value);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int adapterViewId = adapterView.getId();
        int viewId = view != null ? view.getId() : View.NO_ID;
        Log.d(tag, "onInventoryItemClick: " + viewId);
        // Each spinner is identified by its view id. The row position is turned into the matching
        // key before it reaches the presenter: a type key from locationTypes, or the adapter's key
        // for that row for locations and statuses.
        switch (adapterViewId) {
            case R.id.sp_location_types:
                DepartmentLocationType type = locationTypes.get(position);
                Log.d(tag, "location type: " + type);
                presenter.locationTypeSelected(type.getKey());
                break;
            case R.id.sp_locations:
                String location = locationsAdapter.getValueAtPosition(position);
                Log.d(tag, "location: " + location);
                presenter.locationSelected(locationsAdapter.getKeyAtPosition(position));
                break;
            case R.id.sp_status:
                String status = statusAdapter.getValueAtPosition(position);
                Log.d(tag, "status: " + status);
                presenter.statusSelected(statusAdapter.getKeyAtPosition(position));
                break;
        }
    }
}
