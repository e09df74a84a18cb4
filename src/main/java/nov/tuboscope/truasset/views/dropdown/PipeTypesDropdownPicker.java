/*
 * Lists every ItemType except ALL, keyed by the type's key and labelled by its name.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import nov.tuboscope.truasset.models.enums.service.ItemType;

public class PipeTypesDropdownPicker extends BaseDropdownPicker {
    public PipeTypesDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipeTypesDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void prepareData() {
        // prepare data
        SparseArray<String> items = new SparseArray<>();

        for (ItemType type : ItemType.values()) {

            if (type != ItemType.ALL) {

                // SparseArray keeps keys in ascending order, so positions follow the type keys
                // rather than the enum declaration order.
                items.put(type.getKey(), type.getName());
            }
        }

        setValues(items);
    }
}
