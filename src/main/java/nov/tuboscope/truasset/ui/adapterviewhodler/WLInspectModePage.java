/*
 * Ties one inspection-sequence worklist item to a row of controls: seven option spinners, two
 * length fields and eight buttons. The constructor finds the views, fills each spinner from the
 * option maps it is given, attaches the listeners, and picks the class layout from the item type.
 * bindView must run before any interaction, since every listener reads or writes wLItem; it then
 * shows sections by filter and loads the item's stored values into the controls. Spinner picks,
 * button presses and paused length edits each change wLItem and write it out through
 * updateItemInDB, with length saves hopping from a Timer thread back to the main looper.
 */
package nov.tuboscope.truasset.ui.adapterviewhodler;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Timer;
import java.util.TimerTask;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.db.repo.worklist.items.WLInspectionSequenceItemRepo;
import nov.tuboscope.truasset.models.enums.DCHWClassifications;
import nov.tuboscope.truasset.models.enums.DPClassifications;
import nov.tuboscope.truasset.models.enums.HardbandingConditions;
import nov.tuboscope.truasset.models.enums.InspectModeFilter;
import nov.tuboscope.truasset.models.enums.WLItemInspectionStatus;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.worklist.items.WLInspectionSequenceItem;
import nov.tuboscope.truasset.ui.listeners.TAOnItemSelectedListener;
import nov.tuboscope.truasset.utils.SparseArrayHelper;

/**
 * The holder is the click listener for all eight buttons and the callback that
 * itemSelectedListener is built with. It also exposes AdapterView.OnItemSelectedListener methods.
 */
public class WLInspectModePage extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemSelectedListener, TAOnItemSelectedListener.OnSelectItemListener {
    private static final String tag = WLInspectModePage.class.getSimpleName();

    /**
     * Key in the sub-result option map that the box and pin quick buttons select. End results are
     * stored as display values, so the button looks up this key's position and stores the value
     * found there.
     */
    private static final int SUB_RESULT_OK_KEY = 1;
    /**
     * Milliseconds of typing pause before a length is saved. Each keystroke cancels the pending
     * timer, so only the last edit in a burst is saved.
     */
    private static final int INPUT_DELAY = 100;

    /**
     * Source option maps from the caller; initSpinners passes them through
     * SparseArrayHelper.putAll into the per-spinner maps below, which back the adapters.
     */
    private SparseArray<String> subResultsOptionsMap;
    private SparseArray<String> hardbandingOptionsMap;
    private SparseArray<String> bodyOptionsMap;
    private SparseArray<String> toolJointOptionsMap;
    private SparseArray<String> classificationOptionsMap;

    private LinearLayout layEndBox;
    private LinearLayout layEndPin;
    private LinearLayout layHBBox;
    private LinearLayout layHBPin;
    private LinearLayout layClassification;
    private LinearLayout layBodyClass;
    private LinearLayout layTJClass;
    private LinearLayout layClass;
    private GridLayout layLength;

    private Spinner spEndBox;
    private Spinner spEndPin;
    private Spinner spHBBox;
    private Spinner spHBPin;
    private Spinner spBodyClass;
    private Spinner spToolClass;
    private Spinner spClassification;

    private EditText etLength;
    private EditText etFullLength;

    private Button btnBoxResultOk;
    private Button btnPinResultOk;
    private Button btnBoxHBOk;
    private Button btnPinHBOk;
    private Button btnBodyClassPremium;
    private Button btnTJClassPremium;
    private Button btnClassificationPremium;
    private Button btnComplete;

    private TextView tvEndResults;
    private TextView tvHardbanding;
    
    private SpinnerHashMapAdapter spEndBoxAdapter;
    private SpinnerHashMapAdapter spEndPinAdapter;
    private SpinnerHashMapAdapter spHBBoxAdapter;
    private SpinnerHashMapAdapter spHBPinAdapter;
    private SpinnerHashMapAdapter spBodyClassAdapter;
    private SpinnerHashMapAdapter spToolClassAdapter;
    private SpinnerHashMapAdapter spClassificationAdapter;

    /**
     * One map per spinner. Box and pin spinners start from the same source map but each gets its
     * own SparseArray instance.
     */
    private SparseArray<String> spEndBoxMap = new SparseArray<>();
    private SparseArray<String> spEndPinMap = new SparseArray<>();
    private SparseArray<String> spHBBoxMap = new SparseArray<>();
    private SparseArray<String> spHBPinMap = new SparseArray<>();
    private SparseArray<String> spBodyClassMap = new SparseArray<>();
    private SparseArray<String> spToolClassMap = new SparseArray<>();
    private SparseArray<String> spClassificationMap = new SparseArray<>();

    /**
     * Built in a field initializer, so it already exists when the constructor calls initSpinners.
     * It is set as both item-selected and touch listener on every spinner, with this page as its
     * callback.
     */
    TAOnItemSelectedListener itemSelectedListener = new TAOnItemSelectedListener(this);

    /**
     * Item currently bound to the row; null until the first bindView, and every listener
     * dereferences it.
     */
    private WLInspectionSequenceItem wLItem;
    /**
     * Taken from itemView; used for adapters, toasts, the main looper handler and the repository.
     */
    private Context context;

    public WLInspectModePage(View itemView,
                             SparseArray<String> subResultsOptionsMap,
                             SparseArray<String> hardbandingOptionsMap,
                             SparseArray<String> bodyOptionsMap,
                             SparseArray<String> toolJointOptionsMap,
                             SparseArray<String> classificationOptionsMap,
                             ItemType itemType) {
        super(itemView);  
        
        // These must be assigned before initSpinners runs below, because it reads them to fill the
        // spinner maps.
        this.subResultsOptionsMap = subResultsOptionsMap;
        this.hardbandingOptionsMap = hardbandingOptionsMap;
        this.bodyOptionsMap = bodyOptionsMap;
        this.toolJointOptionsMap = toolJointOptionsMap;
        this.classificationOptionsMap = classificationOptionsMap;
        
        tvEndResults = itemView.findViewById(R.id.tv_end_results);
        tvHardbanding = itemView.findViewById(R.id.tv_hardbanding);
        
        layEndBox = itemView.findViewById(R.id.lay_end_box);
        layEndPin = itemView.findViewById(R.id.lay_end_pin);
        layHBBox = itemView.findViewById(R.id.lay_hb_box);
        layHBPin = itemView.findViewById(R.id.lay_hb_pin);
        layClassification = itemView.findViewById(R.id.lay_classification);
        layBodyClass = itemView.findViewById(R.id.lay_body_class);
        layTJClass = itemView.findViewById(R.id.lay_tj_class);
        layClass = itemView.findViewById(R.id.lay_class);
        layLength = itemView.findViewById(R.id.lay_full_length);
        
        spEndBox = itemView.findViewById(R.id.sp_end_box);
        spEndPin = itemView.findViewById(R.id.sp_end_pin);
        spHBBox = itemView.findViewById(R.id.sp_hb_box);
        spHBPin = itemView.findViewById(R.id.sp_hb_pin);
        spBodyClass = itemView.findViewById(R.id.sp_body_class);
        spToolClass = itemView.findViewById(R.id.sp_tool_class);
        spClassification = itemView.findViewById(R.id.sp_classification);

        context = itemView.getContext();
        // Runs only after the seven spinners have been found above, since it sets their adapters
        // and listeners.
        initSpinners(context);

        etLength = itemView.findViewById(R.id.tv_length_value);
        etFullLength = itemView.findViewById(R.id.tv_full_length_value);

        btnBoxResultOk = itemView.findViewById(R.id.btn_box_result);
        btnPinResultOk = itemView.findViewById(R.id.btn_pin_result);
        btnBoxHBOk = itemView.findViewById(R.id.btn_box_hb);
        btnPinHBOk = itemView.findViewById(R.id.btn_pin_hb);
        btnBodyClassPremium = itemView.findViewById(R.id.btn_body_class);
        btnTJClassPremium = itemView.findViewById(R.id.btn_tj_class);
        btnClassificationPremium = itemView.findViewById(R.id.btn_classification_ok);
        btnComplete = itemView.findViewById(R.id.btn_complete);

        // Every button routes to onClick, which tells them apart by view id.
        btnBoxResultOk.setOnClickListener(this);
        btnPinResultOk.setOnClickListener(this);
        btnBoxHBOk.setOnClickListener(this);
        btnPinHBOk.setOnClickListener(this);
        btnBodyClassPremium.setOnClickListener(this);
        btnTJClassPremium.setOnClickListener(this);
        btnClassificationPremium.setOnClickListener(this);
        btnComplete.setOnClickListener(this);

        // Saves the value only after typing pauses for INPUT_DELAY ms
        etLength.addTextChangedListener(new TextWatcher() {
            // Reassigned on each afterTextChanged. onTextChanged cancels the previous one, so only
            // the newest schedule can fire. Example: typing "3" then "1" within 100 ms cancels the
            // "3" timer before it runs, and only the "31" task saves.
            Timer timer;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs before afterTextChanged schedules the replacement, so a pending save of
                // stale text is dropped.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // java.util.Timer runs the task on its own background thread, not the main
                    // thread, so the task posts the save to the main looper.
                    timer = new Timer();
                    // Captured so the task ends its own Timer, not whichever one the field holds
                    // by the time it fires.
                    final Timer current = timer;
                    // The item bound at scheduling time. saveOnMainLooper compares it with wLItem,
                    // so a save started before a rebind is dropped.
                    final WLInspectionSequenceItem item = wLItem;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            saveOnMainLooper(current, item, () -> {
                                Double length = convertToDoule(etLength);
                                // The double from convertToDoule is boxed and compared with the
                                // stored Double. A null stored length never equals it, so the
                                // first value is always written. Example: stored 31.0 and text
                                // "31" parse to 31.0, so nothing is written.
                                if (!length.equals(wLItem.getLength())) {
                                    wLItem.setLength(length);
                                    // Any real change to the length marks the item as in progress
                                    // before the write.
                                    wLItem.setWlItemStatusCode(WLItemInspectionStatus.INSPECTION_IN_PROGRESS.getKey());
                                    updateItemInDB();
                                }
                            });
                        }
                    }, INPUT_DELAY);
                } catch (Exception e) {
                    // A failure to schedule is only logged; no save happens for that edit.
                    Log.e(tag, e.toString());
                }

            }
        });

        // Saves the value only after typing pauses for INPUT_DELAY ms
        etFullLength.addTextChangedListener(new TextWatcher() {
            // Same debounce as the length watcher above, applied to the full-length field and its
            // own timer.
            Timer timer;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    timer = new Timer();
                    final Timer current = timer;
                    // Captured for the same rebind check as the length watcher.
                    final WLInspectionSequenceItem item = wLItem;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            saveOnMainLooper(current, item, () -> {
                                Double fullLenght = convertToDoule(etFullLength);
                                // Same equality rule as for length: a null stored full length
                                // counts as changed, and equal parsed values skip the write.
                                if (!fullLenght.equals(wLItem.getFullLength())) {
                                    wLItem.setFullLength(fullLenght);
                                    wLItem.setWlItemStatusCode(WLItemInspectionStatus.INSPECTION_IN_PROGRESS.getKey());
                                    updateItemInDB();
                                }
                            });
                        }
                    }, INPUT_DELAY);
                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
            }
        });

        // Chosen once from the construction-time item type. bindView never changes these three
        // layouts; it only toggles the outer sections.
        if (itemType == ItemType.DRILLPIPE) {
            layBodyClass.setVisibility(View.VISIBLE);
            layTJClass.setVisibility(View.VISIBLE);
            layClass.setVisibility(View.GONE);
        } else {
            layBodyClass.setVisibility(View.GONE);
            layTJClass.setVisibility(View.GONE);
            layClass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the field's text as a double and returns 0 when parsing fails. Empty text fails too,
     * so a cleared field yields 0.0 and, if the stored value differed, that 0.0 is saved. On
     * failure it also queues a toast and resets the text.
     */
    private double convertToDoule(final EditText et){
        Log.d(tag, "convertToDoule: " + et.getId() + " txt: " + et.getText());
        try{
            // Double.valueOf accepts forms such as "12.5", "-3" or "1e2". The Double it returns is
            // unboxed to the double return type.
            return Double.valueOf(et.getText().toString());
        }catch (NumberFormatException e){
            // Toasts and setText must run on the main thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.d(tag, "NumberFormatException " + e.toString());
                    Toast.makeText(context, e.toString(),Toast.LENGTH_SHORT).show();
                    // Setting "0" fires the field's watcher again, which schedules another save.
                    // That save parses 0 and skips the write because 0.0 is already stored.
                    et.setText("0");
                }
            });
            Log.d(tag, et.getId() + " return 0");
            // Returned right away, before the posted toast and reset run on the main looper.
            return 0;
        }
    }

    /**
     * Gives each spinner an adapter over its own map, using spinner_item_activities for the closed
     * view and the platform dropdown item for the open list.
     */
    private void initSpinners(Context context) {
        SparseArrayHelper.putAll(spEndBoxMap, subResultsOptionsMap);
        SparseArrayHelper.putAll(spEndPinMap, subResultsOptionsMap);
        SparseArrayHelper.putAll(spHBBoxMap, hardbandingOptionsMap);
        SparseArrayHelper.putAll(spHBPinMap, hardbandingOptionsMap);
        SparseArrayHelper.putAll(spBodyClassMap, bodyOptionsMap);
        SparseArrayHelper.putAll(spToolClassMap, toolJointOptionsMap);
        SparseArrayHelper.putAll(spClassificationMap, classificationOptionsMap);

        spEndBoxAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, spEndBoxMap);
        spEndBoxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEndPinAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, spEndPinMap);
        spEndPinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spHBBoxAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, spHBBoxMap);
        spHBBoxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spHBPinAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, spHBPinMap);
        spHBPinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBodyClassAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, spBodyClassMap);
        spBodyClassAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spToolClassAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, spToolClassMap);
        spToolClassAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClassificationAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, spClassificationMap);
        spClassificationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        spEndBox.setAdapter(spEndBoxAdapter);
        spEndPin.setAdapter(spEndPinAdapter);
        spHBBox.setAdapter(spHBBoxAdapter);
        spHBPin.setAdapter(spHBPinAdapter);
        spBodyClass.setAdapter(spBodyClassAdapter);
        spToolClass.setAdapter(spToolClassAdapter);
        spClassification.setAdapter(spClassificationAdapter);

        // Each spinner gets the same shared listener for both selection and touch events.
        spEndBox.setOnItemSelectedListener(itemSelectedListener);
        spEndBox.setOnTouchListener(itemSelectedListener);
        spEndPin.setOnItemSelectedListener(itemSelectedListener);
        spEndPin.setOnTouchListener(itemSelectedListener);
        spHBBox.setOnItemSelectedListener(itemSelectedListener);
        spHBBox.setOnTouchListener(itemSelectedListener);
        spHBPin.setOnItemSelectedListener(itemSelectedListener);
        spHBPin.setOnTouchListener(itemSelectedListener);
        spBodyClass.setOnItemSelectedListener(itemSelectedListener);
        spBodyClass.setOnTouchListener(itemSelectedListener);
        spToolClass.setOnItemSelectedListener(itemSelectedListener);
        spToolClass.setOnTouchListener(itemSelectedListener);
        spClassification.setOnItemSelectedListener(itemSelectedListener);
        spClassification.setOnTouchListener(itemSelectedListener);
    }

    /**
     * Call before any interaction with the row. wLItem is assigned first because setupFilledFields
     * calls setText, which fires the text watchers whose delayed task reads wLItem. A row bound to
     * another item first clears its lengths, while it still holds the previous item, so that the
     * save this starts is skipped.
     */
    public void bindView(@NonNull InspectModeFilter inspectModeFilter, @NonNull WLInspectionSequenceItem item){
        // Identity check. Rebinding the same object keeps the typed text, and the setText calls
        // that follow re-save nothing because the parsed values match.
        if (wLItem != item) {
            etLength.setText("");
            etFullLength.setText("");
        }
        wLItem = item;
        // Visibility is set before values are filled, and it is reapplied on every bind because
        // recycled rows keep the previous filter's state.
        setupOptionsVisibilityByFilter(inspectModeFilter);
        setupFilledFields(item);        
    }

    private void setupOptionsVisibilityByFilter(@NonNull InspectModeFilter modeFilter) {
        switch (modeFilter) {
            case ALL:
                // Arguments in order: box end, pin end, box hardbanding, pin hardbanding,
                // classification, length. ALL shows every section.
                setVisibilityAccordingFiletrBy(true, true, true, true, true, true);
                break;
            case BOX:
                // BOX shows only the box end-result and box hardbanding rows. Through
                // setVisibilityAccordingFiletrBy, only the end-result and hardbanding headers stay
                // visible.
                setVisibilityAccordingFiletrBy(true, false, true, false, false, false);
                break;
            case PIN:
                setVisibilityAccordingFiletrBy(false, true, false, true, false, false);
                break;
            case CLASS:
                // CLASS shows only the classification section. Whether it holds body/tool-joint
                // rows or the single class row was settled in the constructor.
                setVisibilityAccordingFiletrBy(false, false, false, false, true, false);
                break;
            case LENGTH:
                setVisibilityAccordingFiletrBy(false, false, false, false, false, true);
                break;
        }
    }

    private void setVisibilityAccordingFiletrBy(boolean endBox, boolean endPin, boolean hbBox, boolean hbPin,
            boolean classification, boolean length) {
        layEndBox.setVisibility(endBox ? View.VISIBLE : View.GONE);
        layEndPin.setVisibility(endPin ? View.VISIBLE : View.GONE);
        layHBBox.setVisibility(hbBox ? View.VISIBLE : View.GONE);
        layHBPin.setVisibility(hbPin ? View.VISIBLE : View.GONE);
        layClassification.setVisibility(classification ? View.VISIBLE : View.GONE);
        layLength.setVisibility(length ? View.VISIBLE : View.GONE);
        
        // A header stays visible while either side of its section is shown. Example: the PIN
        // filter passes endPin and hbPin as true, so both headers show.
        tvEndResults.setVisibility((endBox || endPin) ? View.VISIBLE : View.GONE);
        tvHardbanding.setVisibility((hbBox || hbPin) ? View.VISIBLE : View.GONE);
    }

    /**
     * End results are matched by stored display value; hardbanding and class codes are matched by
     * key. A null field selects the blank first option of its spinner; bindView has already
     * cleared the text fields.
     */
    private void setupFilledFields(@NonNull WLInspectionSequenceItem item) {
        if (item.getBoxResult() != null) {
            // The adapter finds the position whose display value matches the stored box result.
            int pos = spEndBoxAdapter.getPositionAccordingValue(item.getBoxResult());
            spEndBox.setSelection(pos);
        } else {
            spEndBox.setSelection(0);
        }
        if (item.getPinResult() != null) {
            int pos = spEndPinAdapter.getPositionAccordingValue(item.getPinResult());
            spEndPin.setSelection(pos);
        } else {
            spEndPin.setSelection(0);
        }
        if (item.getBoxHardbandingConditionCode() != null) {
            // Hardbanding codes are keys, so the position is looked up by key rather than by
            // display value.
            int pos = spHBBoxAdapter.getPositionAccordingKey(item.getBoxHardbandingConditionCode());
            spHBBox.setSelection(pos);
        } else {
            spHBBox.setSelection(0);
        }
        if (item.getPinHardbandingConditionCode() != null) {
            int pos = spHBBoxAdapter.getPositionAccordingKey(item.getPinHardbandingConditionCode());
            spHBPin.setSelection(pos);
        } else {
            spHBPin.setSelection(0);
        }
        if (item.getBodyClassCode() != null) {
            // Body, tool-joint and classification codes follow the same key lookup as hardbanding.
            int pos = spBodyClassAdapter.getPositionAccordingKey(item.getBodyClassCode());
            spBodyClass.setSelection(pos);
        } else {
            spBodyClass.setSelection(0);
        }
        if (item.getToolClassCode() != null) {
            int pos = spToolClassAdapter.getPositionAccordingKey(item.getToolClassCode());
            spToolClass.setSelection(pos);
        } else {
            spToolClass.setSelection(0);
        }
        if (item.getClassificationCode() != null) {
            int pos = spClassificationAdapter.getPositionAccordingKey(item.getClassificationCode());
            spClassification.setSelection(pos);
        } else {
            spClassification.setSelection(0);
        }
        // A null length leaves the field as it is, which for a newly bound item is the empty text
        // set by bindView.
        if (item.getLength() != null) {
            // Double.toString writes 31.0 as "31.0". The watcher then fires, parses 31.0, finds it
            // equal to the stored value and writes nothing.
            etLength.setText(item.getLength().toString());
        }
        if (item.getFullLength() != null) {
            etFullLength.setText(item.getFullLength().toString());
        }
    }

    /**
     * Quick-set buttons move a spinner to a preset option and copy it into the item. Every click,
     * including Complete and any unmatched id, ends with a database write.
     */
    @Override
    public void onClick(View v) {
        Log.d(tag, "onClick: "+ v.getId());
        switch (v.getId()){
            case R.id.btn_complete:
                doComplete();
                break;

            case R.id.btn_box_result:
                // End results are stored as display values, so the key's position is found first
                // and the value at that position is stored.
                int select = spEndBoxAdapter.getPositionAccordingKey(SUB_RESULT_OK_KEY);
                spEndBox.setSelection(select);
                wLItem.setBoxResult(spEndBoxAdapter.getValueAtPosition(select));
                break;
            case R.id.btn_pin_result:
                int selectP = spEndBoxAdapter.getPositionAccordingKey(SUB_RESULT_OK_KEY);
                spEndPin.setSelection(selectP);
                wLItem.setPinResult(spEndPinAdapter.getValueAtPosition(selectP));
                break;
            case R.id.btn_box_hb:
                // Hardbanding, body and tool-joint class, and classification buttons store the
                // preset key directly, as well as moving the spinner to its position.
                int selectBoxHB = spHBBoxAdapter.getPositionAccordingKey(HardbandingConditions.RAISED.getKey());
                spHBBox.setSelection(selectBoxHB);
                wLItem.setBoxHardbandingConditionCode(HardbandingConditions.RAISED.getKey());
                break;
            case R.id.btn_pin_hb:
                int selectPinHB = spHBPinAdapter.getPositionAccordingKey(HardbandingConditions.RAISED.getKey());
                spHBPin.setSelection(selectPinHB);
                wLItem.setPinHardbandingConditionCode(HardbandingConditions.RAISED.getKey());
                break;
            case R.id.btn_body_class:
                int selectDP = spBodyClassAdapter.getPositionAccordingKey(DPClassifications.PREMIUM.getKey());
                spBodyClass.setSelection(selectDP);
                wLItem.setBodyClassCode(DPClassifications.PREMIUM.getKey());
                break;
            case R.id.btn_tj_class:
                int selectDP1 = spToolClassAdapter.getPositionAccordingKey(DPClassifications.PREMIUM.getKey());
                spToolClass.setSelection(selectDP1);
                wLItem.setToolClassCode(DPClassifications.PREMIUM.getKey());
                break;
            case R.id.btn_classification_ok:
                int selectHW = spClassificationAdapter.getPositionAccordingKey(DCHWClassifications.PREMIUM.getKey());
                spClassification.setSelection(selectHW);
                wLItem.setClassificationCode(DCHWClassifications.PREMIUM.getKey());
                break;
        }
        // Complete is excluded so the INSPECTED_OK status set by doComplete is not overwritten by
        // in-progress before the write.
        if (v.getId() != R.id.btn_complete) {
            wLItem.setWlItemStatusCode(WLItemInspectionStatus.INSPECTION_IN_PROGRESS.getKey());
        }
        // Saves after the switch, so doComplete's status change is persisted here.
        updateItemInDB();
    }

    /**
     * Changes only the status and shows a toast. The write happens in onClick after it returns.
     */
    private void doComplete() {
        wLItem.setWlItemStatusCode(WLItemInspectionStatus.INSPECTED_OK.getKey());
        Toast.makeText(context, context.getString(R.string.toast_message_item_complete), Toast.LENGTH_LONG).show();
    }

    /**
     * Ends the typing-pause Timer that fired and posts the save to the main looper. The save is
     * skipped if the row has been bound to another item meanwhile.
     */
    private void saveOnMainLooper(Timer fired, WLInspectionSequenceItem item, Runnable save) {
        // Cancelling ends the Timer's background thread after its one task. Without it, each edit
        // would leave a Timer thread alive.
        fired.cancel();
        new Handler(context.getMainLooper()).post(() -> {
            // Identity comparison against the item captured when the timer was scheduled. A row
            // rebound in the meantime drops the save.
            if (item == wLItem) {
                save.run();
            }
        });
    }

    /**
     * Creates a repository for each write and stores the whole current item. Every caller here
     * runs on the main looper.
     */
    private void updateItemInDB(){
        new WLInspectionSequenceItemRepo(context).updateInRaw(wLItem);
    }

    /**
     * End-result spinners store the chosen display value, while the hardbanding and class spinners
     * store the chosen key. Any selection, even of the blank first option, marks the item in
     * progress and saves it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_end_box:
                wLItem.setBoxResult(spEndBoxAdapter.getValueAtPosition(position));
                break;
            case R.id.sp_end_pin:
                wLItem.setPinResult(spEndPinAdapter.getValueAtPosition(position));
                break;
            case R.id.sp_hb_box:
                wLItem.setBoxHardbandingConditionCode(spHBBoxAdapter.getKeyAtPosition(position));
                break;
            case R.id.sp_hb_pin:
                wLItem.setPinHardbandingConditionCode(spHBPinAdapter.getKeyAtPosition(position));
                break;
            case R.id.sp_body_class:
                wLItem.setBodyClassCode(spBodyClassAdapter.getKeyAtPosition(position));
                break;
            case R.id.sp_tool_class:
                wLItem.setToolClassCode(spToolClassAdapter.getKeyAtPosition(position));
                break;
            case R.id.sp_classification:
                wLItem.setClassificationCode(spClassificationAdapter.getKeyAtPosition(position));
                break;
        }
        Log.d(tag, "onItemSelected: " + parent.getId() + "pos: " + position);
        // Set after the switch, so a parent id not listed above still changes the status and
        // triggers a write.
        wLItem.setWlItemStatusCode(WLItemInspectionStatus.INSPECTION_IN_PROGRESS.getKey());
        updateItemInDB();
    }

    /**
     * Nothing is written; the item keeps its previous values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }    
}
