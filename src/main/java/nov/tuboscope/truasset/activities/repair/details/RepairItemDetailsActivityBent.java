/*
 * Details screen for a bent-pipe repair item: it loads the item through its own repo, shows its
 * serial number and remarks, and saves only the repair remarks and status. Completion goes through
 * the shared dialog, whose setComplete callback stores the user, date and machine before the base
 * doComplete saves and closes.
 */
package nov.tuboscope.truasset.activities.repair.details;

import android.view.View;
import android.widget.TextView;

import java.util.Date;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoBent;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.PipeEndType;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.repair.RepairItemBent;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class RepairItemDetailsActivityBent extends RepairItemDetailsActivity {
    /**
     * Created along with the activity instance, before onCreate runs, so loadItem can use it.
     */
    private RepairItemRepoBent repo = new RepairItemRepoBent(this);
    private RepairItemBent repairItemBent;

    @Override
    protected void loadItem() {
        repairItem = repo.getRepairItem(itemPKey);
        repairItemBent = (RepairItemBent)repairItem;
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.repair_item_details_activity_bent);
    }

    @Override
    protected void initViews() {
        super.initViews();

        TextView tv = (TextView)findViewById(R.id.tv_serialNo);
        tv.setText("Serial no: "+repairItemBent.getSerialNo2());

        etRemarksInspection.setText(repairItem.getInspectionRemarks());
        etRemarksRepair.setText(repairItem.getComment());
    }

    @Override
    protected void saveItemToDbWithStatus(RepairItemStatus status) {
        repairItemBent.setStatus(status);
        // Only the repair remarks field is copied back; the inspection remarks shown in the other
        // field are not written.
        repairItemBent.setComment(etRemarksRepair.getText().toString());
        repo.modifyRepairItem(repairItemBent);
    }

    @Override
    protected void updateControlsByStatus() {
        super.updateControlsByStatus();
        // The in-progress button is always hidden here, so a completed item shows neither status
        // button and its remarks are read-only.
        btnInProgress.setVisibility(View.GONE);
        if (repairItem.getStatus() == RepairItemStatus.COMPLETED) {
            etRemarksRepair.setEnabled(false);
        } else {
            etRemarksRepair.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_complete:
                // Complete opens the dialog with no pipe end type instead of completing at once.
                showCompleteDialog(null);
                break;
            default:
                super.onClick(view);
        }

    }

    @Override
    public void setComplete(PipeEndType pipeEndType, User user, Date currentDate, Integer machineId) {
        repairItemBent.setCompletedByUser(user.getUserID());
        // The date is stored as a string through the helper; doComplete then saves with COMPLETED
        // status.
        repairItemBent.setSetCompletedDate(DateFormatHelperUtil.convertDateToStr(currentDate));
        repairItemBent.setMachineUsedPKey(machineId);
        doComplete();
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
