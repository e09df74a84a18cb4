/*
 * Offers three fixed end choices, keyed 1 to 3, with labels taken from string resources.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import nov.tuboscope.truasset.R;

public class EndsDropdownPicker extends BaseDropdownPicker {
    public EndsDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndsDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void prepareData() {

        // prepare data
        SparseArray<String> items = new SparseArray<>();
        // Keys start at 1, so every choice is positive and itemSelected writes it into the id
        // field. There is no blank entry.
        items.put(1, getContext().getString(R.string.pair_rfid_end_pin));
        items.put(2, getContext().getString(R.string.pair_rfid_end_box));
        items.put(3, getContext().getString(R.string.pair_rfid_end_na));

        setValues(items);
    }
}
