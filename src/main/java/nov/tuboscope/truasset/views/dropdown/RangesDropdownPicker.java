/*
 * Offers the fixed choices 1, 2 and 3, each keyed by its own number, so the key written into the
 * id field matches the label shown.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

public class RangesDropdownPicker extends BaseDropdownPicker {

    public RangesDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangesDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void prepareData() {
        // prepare data
        SparseArray<String> items = new SparseArray<>();

        items.put(1, "1");
        items.put(2, "2");
        items.put(3, "3");

        // give the parents the data
        setValues(items);
    }
}
