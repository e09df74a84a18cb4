/*
 * Wraps one repair item together with the display values its list row needs: archive order number,
 * pipe type text, work order number and whether the item is in work. It also holds a mutable
 * selection flag that coating rows toggle through their checkbox, so the choice survives view
 * recycling.
 */
package nov.tuboscope.truasset.adapters.repair;

import nov.tuboscope.truasset.models.repair.RepairItem;

public class RepairItemAdapterModel {

    //Custom properties
    RepairItem repairItem;
    int ArchiveOrderNo;
    String pipeType;
    String woNo;
    /**
     * Not set by the constructor, so it starts false. Only setSelected changes it.
     */
    private boolean isSelected;
    private boolean isInWork;
    public static final String IS_IN_WORK_KEY = "IsInWork";

    public RepairItemAdapterModel(RepairItem repairItem, int archiveOrderNo, String pipeType, String woNo, boolean isInWork) {
        this.repairItem = repairItem;
        ArchiveOrderNo = archiveOrderNo;
        this.pipeType = pipeType;
        this.isInWork = isInWork;
        this.woNo = woNo;
    }

    public RepairItem getRepairItem() {
        return repairItem;
    }

    public int getArchiveOrderNo() {
        return ArchiveOrderNo;
    }

    public String getPipeType() {
        return pipeType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getWoNo() {
        return woNo;
    }

    public boolean isInWork() {
        return isInWork;
    }
}
