/*
 * Compares two lists of batch models for DiffUtil. A batch's identity is its raw row id, and its
 * content counts as unchanged as long as the batch primary key stays the same.
 */
package nov.tuboscope.truasset.adapters.work.order;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;

public class WorkOrderActivityFragmentBatchDiffUtilCallback extends DiffUtil.Callback {

    private final List<WorkOrderActivityBatchAdapterModel> oldList;
    private final List<WorkOrderActivityBatchAdapterModel> newList;

    public WorkOrderActivityFragmentBatchDiffUtilCallback(List<WorkOrderActivityBatchAdapterModel> oldList, List<WorkOrderActivityBatchAdapterModel> newList) {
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
        WorkOrderActivityBatchAdapterModel oldItem = oldList.get(oldItemPosition);
        WorkOrderActivityBatchAdapterModel newItem = newList.get(newItemPosition);
        // Because identity is the raw id, a batch whose primary key changes is reported as changed
        // in place, not removed and reinserted.
        return (oldItem.getBatchRawId() == newItem.getBatchRawId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        WorkOrderActivityBatchAdapterModel oldItem = oldList.get(oldItemPosition);
        WorkOrderActivityBatchAdapterModel newItem = newList.get(newItemPosition);
        // Other field changes, such as quantity or status, are not detected by this check and do
        // not trigger a rebind.
        return (oldItem.getBatchPKey() == newItem.getBatchPKey());
    }
}
