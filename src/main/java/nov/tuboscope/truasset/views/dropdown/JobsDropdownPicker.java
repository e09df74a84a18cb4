/*
 * Lists jobs from GPSerializationLogRepo for the item type given to setTypeCode. Only the drill
 * pipe, heavyweight and drill collar codes load any jobs.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import nov.tuboscope.truasset.db.repo.gp.GPSerializationLogRepo;
import nov.tuboscope.truasset.models.enums.service.ItemType;

public class JobsDropdownPicker extends BaseDropdownPicker {
    public JobsDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JobsDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Integer selectedTypeCode;

    @Override
    protected void prepareData() {

        // prepare data
        SparseArray jobs = new SparseArray<>();
        final GPSerializationLogRepo repo = new GPSerializationLogRepo(getContext());

        // The type code is null during the base constructor's call, so the picker starts with no
        // items.
        if (selectedTypeCode == null)
            return;

        // For any other type code the method returns before setValues, so the items already shown
        // remain.
        if (!selectedTypeCode.equals(ItemType.DRILLPIPE.getKey()) &&
                !selectedTypeCode.equals(ItemType.HEAVYWEIGHT.getKey()) &&
                !selectedTypeCode.equals(ItemType.DRILLCOLLAR.getKey()))
            return;

        // take all available items
        SparseArray items = repo.getJobList(selectedTypeCode);

        // Entries are copied one by one into a fresh array, and setValues then copies them into
        // the shared one.
        for (int i = 0; i < items.size(); i++) {
            jobs.put(items.keyAt(i), items.valueAt(i));
        }

        // give the parents the data
        setValues(jobs);
    }

    public void setTypeCode(Integer selectedTypeCode) {
        this.selectedTypeCode = selectedTypeCode;
        prepareData();
    }
}
