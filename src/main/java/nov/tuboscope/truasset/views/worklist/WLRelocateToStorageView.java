/*
 * Shows the storage rack target for a relocation: a rack location, a layer (Y) chosen from a
 * spinner, and a next position (X) typed into a text field. setRelocateToInfo loads or creates the
 * WLRelocateToStorageInfo, and setupView binds it to the widgets. Each edit writes back into that
 * info and upserts it through infoRepo, with location and layer changes also reported through
 * fragmentInterface. Typed positions are debounced on a java.util.Timer, and the caller can push
 * values in through setMaxLayer and setNextPos.
 */
package nov.tuboscope.truasset.views.worklist;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStorageInfoRepo;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStorageInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.ui.listeners.TAOnItemSelectedListener;
import nov.tuboscope.truasset.views.pickers.locationpicker.LocationPicker;

public class WLRelocateToStorageView extends WLRelocateToView implements AdapterView.OnItemSelectedListener,
        LocationPicker.OnLocationSelectedListener, TAOnItemSelectedListener.OnSelectItemListener {

    private WLRelocateToStorageInfoRepo infoRepo = new WLRelocateToStorageInfoRepo(getContext());

    private LocationPicker locationPicker;
    private Spinner layerSpinner;
    private EditText etNext;
    /**
     * An overlay over the location picker; setEnabled shows it to block input instead of disabling
     * the picker.
     */
    private View vLocationPickerShade;
    private WLRelocateToStorageInfo info;
    private ArrayAdapter<String> layerAdapter;
    private List<String> layers = new ArrayList<>();

    public WLRelocateToStorageView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View mainView = inflate(context, R.layout.worklist_relocate_to_storage_view, null);
        addView(mainView);
        locationPicker = (LocationPicker) mainView.findViewById(R.id.spinner_location);
        layerSpinner = (Spinner) mainView.findViewById(R.id.spinner_layer);
        vLocationPickerShade = mainView.findViewById(R.id.v_location_shade);
        etNext = (EditText) mainView.findViewById(R.id.ed_Next);
        // Saves the typed position only after input has paused
        etNext.addTextChangedListener(new TextWatcher() {
            // Waits 800 ms after the last keystroke before saving.
            final long delay_input = 800;
            Timer timer;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending timer, so quick typing such as "1" then "2"
                // saves 12 once.
                if (timer != null) {
                    timer.cancel();
                }

                try {
                    // The final local lets the task cancel its own timer after running, even if
                    // the timer field has since been replaced. run executes on the Timer's own
                    // thread.
                    final Timer pendingTimer = new Timer();
                    timer = pendingTimer;
                    pendingTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            String s = etNext.getText().toString();
                            validateNextPos(s);
                            pendingTimer.cancel();
                        }
                    }, delay_input);
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), e.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * A new info gets the view's relocateToType as it was before this call, because the argument
     * is stored only afterwards. The picker is then filtered to RACK locations before setupView.
     */
    @Override
    public void setRelocateToInfo(long infoRawId, WLRelocateToType relocateToType) {

        info = infoRepo.getItemByRawId(WLRelocateToStorageInfo.class, infoRawId);
        if (info == null) {
            info = new WLRelocateToStorageInfo();
            info.setInfoType(this.relocateToType);
        }

        this.relocateToType = relocateToType;

        locationPicker.setSelectedLocationType(DepartmentLocationType.RACK.getKey());
        setupView();
    }

    /**
     * Marks the info as prepared and locks the picker; nothing is persisted here.
     */
    @Override
    public void relocateToViewWasFilled() {
        info.setPrepared(true);
        locationPicker.setEnabled(false);
    }

    /**
     * Empty text is ignored. Non-numeric text makes parseInt throw, and the error is logged, so
     * posX keeps its previous value.
     */
    private void validateNextPos(String s) {
        if (s.isEmpty()) return;

        try {

            info.setPosX(Integer.parseInt(s));
            infoRepo.upsertByRowId(info);


        } catch (Exception e) {
            Log.e(WLRelocateToStorageView.class.getSimpleName(), e.toString());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The overlay is visible when the view is disabled and gone when it is enabled.
        vLocationPickerShade.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }


    @Override
    public void setupView() {
        // A location key other than 0 locks the picker on the saved location; otherwise the picker
        // stays selectable.
        if (info.getLocationPKey() != 0) {
            locationPicker.setEnabled(false);
            locationPicker.setSelectedLocation(info.getLocationPKey());
        } else {
            locationPicker.setEnabled(true);
        }

        // A new adapter is built over the shared layers list on each setupView call.
        layerAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_activities, layers);

        layerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        layerSpinner.setAdapter(layerAdapter);
        layerSpinner.setOnItemSelectedListener(this);


        // Layers are built only when a layer is already stored; otherwise the spinner stays empty.
        if (info.getPosY() > 0)
            prepareLayers(info.getMaxY());

        locationPicker.setOnLocationSelectedListener(this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * A count of 0 is treated as 1. A count of 3 gives layer labels 1 to 3 plus the add-layer
     * label, and posY selects entry posY-1. This needs setActivity to have been called first.
     */
    private void prepareLayers(int count) {
        layers.clear();
        if (count == 0) {
            count = 1;
        }
        for (int i = 0; i < count; i++) {
            layers.add(activity.getString(R.string.worklist_layer) + " " + (i + 1));
        }
        layers.add(activity.getString(R.string.worklist_layer_add));
        layerAdapter.notifyDataSetChanged();

        layerSpinner.setSelection(info.getPosY() - 1);
    }

    @Override
    public void onLocationSelected(Integer locationPKey) {
        setSelectedLocation(locationPKey);
    }

    /**
     * A null key is ignored. Otherwise the picker is locked, the type is forced to STORAGE, and
     * the raw id returned by upsert is stored back on info.
     */
    public void setSelectedLocation(Integer locationPKey) {
        if (locationPKey == null) {
            return;
        }
        locationPicker.setSelectedLocation(locationPKey);
        locationPicker.setEnabled(false);
        info.setLocationPKey(locationPKey);
        info.setInfoType(WLRelocateToType.STORAGE);
        long rawId = infoRepo.upsert(info);
        info.setRawId(rawId);
        fragmentInterface.infoModified(info);
    }

    /**
     * Selects the top layer and rebuilds the spinner to match.
     */
    public void setMaxLayer(int maxLayer) {
        info.setMaxY(maxLayer);
        info.setPosY(maxLayer);
        infoRepo.upsertByRowId(info);
        prepareLayers(maxLayer);
    }

    public void setNextPos(int nextPos) {

        // setText also fires the text watcher, so the same value is saved again after the delay.
        etNext.setText("" + nextPos);
        info.setPosX(nextPos);
        infoRepo.upsertByRowId(info);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position p means layer p+1. With 3 layers plus the add entry, picking position 3 sets
        // posY and maxY to 4, resets posX to 1, and rebuilds the list with 4 layers.
        switch (parent.getId()) {
            case R.id.spinner_layer:
                Log.d(WLRelocateToStorageView.class.getSimpleName(), "Layer selected");
                // The last entry adds a new layer
                if (position == layers.size() - 1) {
                    info.setPosY(position + 1);
                    info.setMaxY(position + 1);
                    info.setPosX(1);
                    prepareLayers(info.getMaxY());
                } else {
                    info.setPosY(position + 1);
                }
                infoRepo.upsertByRowId(info);
                fragmentInterface.infoModified(info);
                break;
        }
    }
}
