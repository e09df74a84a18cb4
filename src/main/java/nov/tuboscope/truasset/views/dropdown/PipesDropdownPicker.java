/*
 * Lists pipe types from the repository chosen for itemType, after a blank entry at key 0.
 * setPipeType switches the type and reloads the list.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.PipeType;

public class PipesDropdownPicker extends BaseDropdownPicker {

    /**
     * This initializer runs only after the base constructor finishes, so that constructor's
     * prepareData call sees itemType as null. setPipeType reloads with a real type.
     */
    ItemType itemType = ItemType.DRILLPIPE;

    public PipesDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipesDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void prepareData() {

        // prepare data
        SparseArray<String> items = new SparseArray<>();
        items.put(0, "");

        // get all pipe types with default pipe type
        PipeTypeRepo repo = PipeTypeRepo.getRepoByItemType(getContext(), itemType);

        // When no repository exists for the type, only the blank entry remains.
        if (repo != null) {
            for (PipeType p : repo.getAllItems(PipeType.class)) {
                items.put(p.getPKey(), p.toString());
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
