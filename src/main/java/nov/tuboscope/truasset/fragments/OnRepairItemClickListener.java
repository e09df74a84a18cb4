/*
 * Repair row callbacks for the tap, revert and add-to-in-work buttons, plus a selection notice
 * that carries no item.
 */
package nov.tuboscope.truasset.fragments;

import nov.tuboscope.truasset.models.repair.RepairItem;

public interface OnRepairItemClickListener {
    void repairItemClick(RepairItem item);
    void repairItemRevertBtnClick(RepairItem item);
    void repairItemAddToInWorkBtnClick(RepairItem item);
    void repairItemSelected();
}
