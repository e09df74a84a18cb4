/*
 * Tells RecyclerView's DiffUtil how two snapshots of asset models differ, so an adapter can
 * dispatch minimal insert, remove, move and change updates instead of a full refresh. Identity is
 * the primary key, and content equality compares only serial numbers.
 */
package nov.tuboscope.truasset.adapters.work.order;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityAssetAdapterModel;

public class WorkOrderActivityFragmentAssetDiffUtilCallback extends DiffUtil.Callback {

    private final List<WorkOrderActivityAssetAdapterModel> oldList;
    private final List<WorkOrderActivityAssetAdapterModel> newList;

    public WorkOrderActivityFragmentAssetDiffUtilCallback(List<WorkOrderActivityAssetAdapterModel> oldList, List<WorkOrderActivityAssetAdapterModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        WorkOrderActivityAssetAdapterModel oldItem = oldList.get(oldItemPosition);
        WorkOrderActivityAssetAdapterModel newItem = newList.get(newItemPosition);
        // Equal primary keys make DiffUtil treat the two rows as the same asset, even if it has
        // moved.
        return (oldItem.getPKey() == newItem.getPKey());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        WorkOrderActivityAssetAdapterModel oldItem = oldList.get(oldItemPosition);
        WorkOrderActivityAssetAdapterModel newItem = newList.get(newItemPosition);
        // Only the serial number counts as content, so changes to other fields leave the row
        // unrebound. The old item's serial number must be non-null or equals cannot be called.
        return (oldItem.getSerialNo().equals(newItem.getSerialNo()));
    }
}
