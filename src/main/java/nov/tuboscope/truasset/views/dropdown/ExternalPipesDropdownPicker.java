/*
 * Lists external pipes for one customer and pipe type from ExternalPipeCustomerRepo, each labelled
 * by its external pipe id. The list holds only a blank entry until setInfo supplies all three
 * filters. The first prepareData call comes from the base constructor, before these fields are
 * set.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.repo.collections.ExternalPipeCustomerRepo;
import nov.tuboscope.truasset.models.updateble.ExternalPipeCustomer;

public class ExternalPipesDropdownPicker extends BaseDropdownPicker {

    private Integer customerPKey, equipmentTypeCode, equipmentTypePKey;

    public ExternalPipesDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExternalPipesDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void prepareData() {

        // prepare data
        SparseArray<String> items = new SparseArray<>();
        // The blank entry sits at key 0, and hasData counts it as one item.
        items.put(0,"");

        // All three filters are required; if any is null, only the blank entry is shown.
        if (customerPKey != null && equipmentTypeCode != null && equipmentTypePKey != null) {

            ExternalPipeCustomerRepo repo = new ExternalPipeCustomerRepo(getContext());
            ArrayList<ExternalPipeCustomer> list = repo.getExternalPipesByCustomerAndPipeInfo(customerPKey,equipmentTypeCode,equipmentTypePKey);

            if (list != null) {
                for (ExternalPipeCustomer epc : list) {
                    items.put(epc.getPKey(), Integer.toString(epc.getExternalPipeID().intValue()));
                }
            }
        }

        setValues(items);
    }

    public void setInfo(Integer customerPKey, Integer equipmentTypeCode, Integer equipmentTypePKey){

        this.customerPKey = customerPKey;
        this.equipmentTypeCode = equipmentTypeCode;
        this.equipmentTypePKey = equipmentTypePKey;

        prepareData();
    }

    /**
     * More than one item means the repository added at least one key besides the blank entry's.
     */
    public boolean hasData() {
        return this.getItemsCount() > 1;
    }

}
