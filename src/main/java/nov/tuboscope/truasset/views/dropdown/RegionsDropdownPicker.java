/*
 * Lists the pairing regions from DepartmentRepo, keyed by department primary key and labelled by
 * name, with no blank entry.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.models.Department;

public class RegionsDropdownPicker extends BaseDropdownPicker {
    public RegionsDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionsDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DepartmentRepo departmentRepo;

    @Override
    protected void prepareData() {

        // A new repository is created on every load and stored in departmentRepo.
        departmentRepo = new DepartmentRepo(getContext());

        // prepare data
        SparseArray<String> items = new SparseArray<>();

        for (Department d : departmentRepo.getPairingRegions()) {
            items.put(d.getPKey(), d.getName());
        }

        // give the parents the data
        setValues(items);
    }
}
