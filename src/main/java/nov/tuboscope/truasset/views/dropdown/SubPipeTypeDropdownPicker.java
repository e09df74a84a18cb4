/*
 * Lists every sub pipe type from SubMiscPipeTypeRepo, keyed by primary key and labelled by
 * toString, after a placeholder at key 0.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import nov.tuboscope.truasset.db.repo.collections.SubMiscPipeTypeRepo;
import nov.tuboscope.truasset.models.updateble.submisc.SubMiscPipeType;

public class SubPipeTypeDropdownPicker extends BaseDropdownPicker {
    public SubPipeTypeDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubPipeTypeDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void prepareData() {
        // prepare data
        SparseArray<String> items = new SparseArray<>();
        // Key 0 is the placeholder. Choosing it clears the id field and reports 0 to the listener.
        items.put(0, "----");

        // Create repo
        SubMiscPipeTypeRepo repo = new SubMiscPipeTypeRepo(getContext());

        // GET ALL
        for (SubMiscPipeType p : repo.getAllItems(SubMiscPipeType.class)) {
            items.put(p.getPKey(), p.toString());
        }

        // give the parents the data
        setValues(items);
    }
}
