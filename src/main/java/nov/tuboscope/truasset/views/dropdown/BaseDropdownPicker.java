/*
 * A compound view that pairs a labelled spinner with an optional id text field and action button,
 * and fills the spinner from a key-to-text SparseArray that subclasses supply in prepareData.
 * Choosing a spinner item writes its key into the text field. Typing a key into the field selects
 * the matching item after a short pause. Both paths end in itemSelected, which notifies the
 * listener. The spinner position is used directly as an index into sparseArray, so the adapter and
 * this array must remain the same instance, and setValues preserves that.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.utils.ParseIntUtil;

public class BaseDropdownPicker extends FrameLayout implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

    private BaseDropdownPickerMode viewMode;
    private String labelText;
    private String btnText;

    private TextView tvLabel;
    private EditText etId;
    private Spinner spList;
    private Button btnAction;

    /**
     * This is the key-to-label table shared with listAdapter. After the adapter is built, it is
     * refilled in place rather than replaced.
     */
    private SparseArray<String> sparseArray = new SparseArray<>();

    private SpinnerHashMapAdapter listAdapter;

    private BaseDropdownPickerListener listener;

    /**
     * Holds the last key passed to itemSelected, and stays -1 until something is selected.
     */
    private int selectedItemId = -1;

    public BaseDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes must be read before init, because init uses labelText, btnText and viewMode.
        readAttributes(context, attrs);
        init();
    }

    public BaseDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        // Only the spinner and the button follow the enabled state; etId is left unchanged.
        spList.setEnabled(enabled);
        btnAction.setEnabled(enabled);
    }

    public void setListener(BaseDropdownPickerListener listener) {
        this.listener = listener;
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Missing attributes fall back to defaults: a viewMode of 0 maps to DRP, and the label and
        // button texts are null.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BaseDropdownPicker,0,0);

        try {

            viewMode = BaseDropdownPickerMode.valueOf(
                    arr.getInt(R.styleable.BaseDropdownPicker_viewMode, 0)
            );

            labelText = arr.getString(R.styleable.BaseDropdownPicker_labelText);
            btnText = arr.getString(R.styleable.BaseDropdownPicker_btnText);

        } finally {
            // Recycling in finally releases the TypedArray even if a lookup throws.
            arr.recycle();
        }
    }

    private void init() {

        // The layout is inflated without a parent and then added, so it becomes this view's child.
        View mainLayout = inflate(getContext(), R.layout.simple_combined_dropdown_view, null);
        addView(mainLayout);

        tvLabel = (TextView) mainLayout.findViewById(R.id.tv_label);
        tvLabel.setText(labelText);

        etId = (EditText) mainLayout.findViewById(R.id.et_id);
        etId.addTextChangedListener(etTextWatcher);

        spList = (Spinner) mainLayout.findViewById(R.id.sp_list);
        spList.setOnItemSelectedListener(this);
        spList.setOnTouchListener(this);

        btnAction = (Button) mainLayout.findViewById(R.id.btn_action);
        btnAction.setText(btnText);
        btnAction.setOnClickListener(view -> onActionBtnClick());

        setupVisibilityAccordingViewMode();

        // prepareData must run before prepareAdapter. setValues then fills sparseArray while
        // listAdapter is still null, and the adapter is built over the filled array. This call
        // happens inside the base constructor, so subclass field initializers have not yet run.
        prepareData();
        prepareAdapter();
    }

    private void setupVisibilityAccordingViewMode() {

        // DRP hides both extras, DRP_ET shows only the text field, and DRP_ET_BTN shows both. The
        // label and spinner keep the visibility set in the layout.
        switch (viewMode){
            case DRP: {
                etId.setVisibility(GONE);
                btnAction.setVisibility(GONE);
                break;
            }

            case DRP_ET:{

                etId.setVisibility(VISIBLE);
                btnAction.setVisibility(GONE);

                break;
            }

            case DRP_ET_BTN:
            {
                etId.setVisibility(VISIBLE);
                btnAction.setVisibility(VISIBLE);
                break;
            }
        }
    }

    // overridden by subclasses to supply the items
    protected void prepareData(){

    }

    private void prepareAdapter() {

        listAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item_activities, sparseArray);
        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spList.setAdapter(listAdapter);
    }

    public void setValues(SparseArray<String> data) {

        // replace the current items, keeping the instance the adapter holds
        if (sparseArray == null) {
            // This branch runs only if sparseArray was null; the incoming array is then adopted as
            // it is.
            sparseArray = data;

        } else {
            sparseArray.clear();
            for (int i = 0; i < data.size(); i++) {
                sparseArray.put(data.keyAt(i), data.valueAt(i));
            }
        }

        // The adapter is still null during construction, because prepareData runs before
        // prepareAdapter.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    public String getValueForItem(int key) {
        return sparseArray.get(key);
    }

    protected void onActionBtnClick() {
        if (listener != null) {
            listener.onActionBtnClick(this);
        }
    }

    /**
     * Debounces typing in etId. Each change restarts an 800 ms timer, and when the timer fires,
     * the typed key is looked up and the spinner moves to it.
     */
    private TextWatcher etTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        Timer timer;
        final long delay_input = 800;

        @Override
        public void afterTextChanged(Editable s) {

            // Edits are ignored unless the listener reports etId as the focused view. A listener
            // must therefore be set before the field is edited.
            if (listener.getCurrentFocusViewId() != etId.getId())
                return;

            // Cancelling the previous timer means only the last edit within 800 ms triggers a
            // lookup. For example, typing "1" and then "2" quickly produces one lookup for key 12.
            if (timer != null)
                timer.cancel();
            try {

                final Timer pendingTimer = new Timer();
                timer = pendingTimer;
                pendingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // The TimerTask runs on the timer's background thread, so spinner and text
                        // updates are posted to the main looper.
                        int finalSelectedItempos;

                        if (s.length() > 0) {

                            int typedKey = ParseIntUtil.parseInt(s.toString());

                            if (typedKey < 0) {
                                // The watcher is detached so that clearing the text does not
                                // schedule another lookup. The text is cleared on the main thread.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    etId.removeTextChangedListener(etTextWatcher);
                                    etId.setText("");
                                    etId.addTextChangedListener(etTextWatcher);
                                });
                            }

                            // indexOfKey is negative for an unknown key; the spinner then shows
                            // its first item and key 0 is reported below. Example: with keys
                            // {0, 5, 9}, typing "9" selects position 2 and reports key 9.
                            finalSelectedItempos = sparseArray.indexOfKey(typedKey);
                        } else {
                            // Empty text selects position 0, which reports the smallest key in
                            // sparseArray.
                            finalSelectedItempos = 0;
                        }

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                // Clamping to 0 makes an unknown key show the first item.
                                spList.setSelection(Math.max(finalSelectedItempos, 0));

                                if (finalSelectedItempos >= 0) {
                                    itemSelected(sparseArray.keyAt(finalSelectedItempos));

                                } else
                                    itemSelected(0);

                            }
                        });
                        // Each edit creates a new Timer, and cancelling it after its single run
                        // ends that timer's thread.
                        pendingTimer.cancel();
                    }
                }, delay_input);

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.toString());
            }
        }
    };

    /**
     * Keeps etId in step with the selection. A positive key is written into the field with the
     * cursor at the end; zero or a negative key clears the field. The watcher is detached during
     * the write so no new lookup is scheduled, and then the listener receives the key. For
     * example, key 7 shows "7", while key 0, such as a "---" entry, leaves the field empty.
     */
    private void itemSelected(int itemId) {

        selectedItemId = itemId;

        if (selectedItemId > 0) {
            etId.removeTextChangedListener(etTextWatcher);
            etId.setText("" + selectedItemId);
            etId.setSelection(etId.getText().length());
            etId.addTextChangedListener(etTextWatcher);
        }
        else {
            etId.removeTextChangedListener(etTextWatcher);
            etId.setText("");
            etId.addTextChangedListener(etTextWatcher);
        }

        if (listener != null) {
            listener.onItemSelected(this, selectedItemId);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner position i is an index into sparseArray, and it is turned into that entry's
        // key here.
        itemSelected(sparseArray.keyAt(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener != null) {
            listener.onSpinnerTouch(this, event);
        }
        // Returning false lets the spinner handle the touch as usual after the listener has seen
        // it.
        return false;
    }

    public void setSelectedItemByKey(int key) {
        // An unknown key leaves the current selection unchanged.
        int pos = sparseArray.indexOfKey(key);
        if (pos > -1) {
            spList.setSelection(pos);
        }
    }

    public void setSelectedItemByValue(String value ) {
        // SparseArray.indexOfValue compares with == rather than equals, so the value must be the
        // same String instance that is stored.
        int pos = sparseArray.indexOfValue(value);
        if (pos > -1) {
            spList.setSelection(pos);
        }
    }

    public int getSelectedItemKey(){
        // Assumes a selection exists, because the spinner position indexes sparseArray directly.
        return sparseArray.keyAt(spList.getSelectedItemPosition());
    }

    public String getSelectedItemValue(){
        return sparseArray.valueAt(spList.getSelectedItemPosition());
    }

    public int getItemsCount() {
        return sparseArray.size();
    }

}
