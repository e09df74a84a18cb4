/*
 * Lists the sizes from the repository for itemType. setPipeType switches the type and reloads the
 * list.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.models.enums.service.ItemType;

public class SizesDropdownPicker extends BaseDropdownPicker {

    /**
     * This initializer runs after the base constructor's prepareData call, so itemType is still
     * null during that first load.
     */
    ItemType itemType = ItemType.DRILLPIPE;

    public SizesDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizesDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void prepareData() {
        // prepare data
        SparseArray<String> items = new SparseArray<>();

        PipeTypeRepo repo = PipeTypeRepo.getRepoByItemType(getContext(), itemType);

        if (repo != null) {
            // get sizes
            ArrayList<String> sizes = repo.getSizeList();

            for (int i = 0; i < sizes.size(); i++) {
                // Keys are list positions, not record keys, so a two-size list gets keys 0 and 1.
                // Key 0 clears the id field in itemSelected, so the first size never appears
                // there.
                items.put(i, sizes.get(i));
            }
        }

        // give the parents the data
        setValues(items);
    }

    public void setPipeType(ItemType itemType){
        this.itemType = itemType;
        prepareData();
    }
}
