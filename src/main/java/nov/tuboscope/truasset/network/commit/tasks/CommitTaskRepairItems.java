/*
 * Posts a repair item serialized by Gson and, when the server answers 200, updates the local store
 * before the listener is told. A completed item is removed from the worklist and from the repair
 * item store, and its repair order is removed once no items remain for it. For any other status
 * the modified flag is cleared and the item is stored as the new original. The repair item repo is
 * chosen by the repair type passed to the constructor.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import android.content.Context;

import com.google.gson.Gson;

import java.net.HttpURLConnection;

import nov.tuboscope.truasset.db.repo.repair.RepairItemRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRepairItemRepo;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;

public class CommitTaskRepairItems extends CommitTask {

    private RepairItemRepo repairItemRepo;
    private RepairOrderRepo repairOrderRepo;
    private WLRepairItemRepo workListItemRepo;
    private RepairItem repairItem;


    public CommitTaskRepairItems(Context context , CommitAction action,
                                 CommitTaskResultListener commitTaskResultListener, TaskProgressListenerInterface progressListener,
                                 RepairType repairType
    ) {
        super(action, commitTaskResultListener, progressListener);

        this.repairOrderRepo = new RepairOrderRepo(context);
        this.workListItemRepo = new WLRepairItemRepo(context);
        // The repo used for deleting, counting and replacing repair items comes from repairType.
        this.repairItemRepo = RepairItemRepo.getRepoByRepairType(context, repairType);

    }

    @Override
    public void setItem(Object object) {
        this.repairItem = (RepairItem) object;
    }
    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        // Any response other than 200 leaves local data unchanged, so the item keeps its modified
        // state.
        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK){
            if (this.repairItem.getStatus() == RepairItemStatus.COMPLETED){
                this.workListItemRepo.deleteItemWithPKey(repairItem.getPKey());
                this.repairItemRepo.deleteRepairItem(repairItem.getPKey(), true);
                // The order is deleted only after its last item goes. For example, if two items
                // existed before this delete, one remains and the order is kept.
                if (repairItemRepo.getItemsCountByOrderPKey(repairItem.getRepairOrderPKey()) == 0){
                    repairOrderRepo.deleteItemWithPKey(repairItem.getRepairOrderPKey());
                }

            }else{
                repairItem.setModified(false);
                // The flag is cleared first, so the stored replacement is no longer marked as
                // modified.
                repairItemRepo.replaceOriginalRepairItemByModified(repairItem);
            }
        }
        // This is called after the local changes, so the listener sees the store already updated.
        // This task sets no item id on the result.
        super.onPostExecute(syncTaskResult);
    }

    @Override
    protected String prepareOutJSON() {
        Gson gson = new Gson();

        return gson.toJson(this.repairItem);
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
