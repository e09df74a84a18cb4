/*
 * Builds a nested JSON body for a packing list: header fields, then an array of groups, and in
 * each group an array of detail entries with PKey, RFID and batch key. Keys that are null, zero or
 * negative are left out, so non-positive local keys are not sent. When the list has no groups, one
 * group is made from the list's key and customer key and stored back on the list before
 * serialization. The list's PKey, converted to int, becomes the result's item id, so setItem must
 * run before execution.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import android.content.Context;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommitPackingListsTask extends CommitTask {

    final private String PACKING_LISTS_GROUPS_KEY = "Groups";
    final private String PACKING_LISTS_DETAILS_KEY = "Details";

    private PackingList packingList;

    public CommitPackingListsTask(final Context context, final CommitAction action,
                                  CommitTaskResultListener commitTaskResultListener,
                                  TaskProgressListenerInterface progressListener
    ) {
        super(action, commitTaskResultListener, progressListener);
    }

    @Override
    public void setItem(Object obj) {
        this.packingList = (PackingList) obj;
    }

    @Override
    protected String prepareOutJSON() {
        JSONObject json = new JSONObject();
        try {
            // getPKey is unboxed here and in the int conversions below, so a null key throws and
            // the catch below fails the commit. A key of 0 or less is left out; for example, -7
            // sends no PKey.
            if (this.packingList.getPKey() > 0) {
                json.put("PKey", packingList.getPKey());
            }
            json.put("TypeCode", packingList.getTypeCode());
            // A RigID of 0 is treated like an absent one and left out.
            if (packingList.getRigID() != null && packingList.getRigID() != 0) {
                json.put("RigID", packingList.getRigID());
            }
            // For these fields org.json drops the key when the value is null, so only set values
            // are sent.
            json.put("ShippingDate", packingList.getShippingDate());
            json.put("JobNumber", packingList.getJobNumber());
            json.put("Comment", packingList.getComment());
            json.put("Description", packingList.getDescription());
            json.put("LocationId", packingList.getLocationId());
            json.put("DepartmentPKey", packingList.getDepartmentPKey());
            json.put("CreatedDate", packingList.getCreatedDate());
            json.put("UpdatedDate", packingList.getUpdatedDate());

            JSONArray groupsArray = new JSONArray();
            // A null or empty group list is replaced by a single group that carries the list's key
            // and customer key, with the other arguments null or 0. The list itself is changed.
            if (packingList.getGroups() == null ||
               packingList.getGroups().size() == 0 ){
                ArrayList<PLDetailGroup> groups = new ArrayList<>();
                groups.add(new PLDetailGroup(packingList.getPKey().intValue(),null,null,packingList.getCustomerPKey(),0, null));
                packingList.setGroups(groups);
            }

            for (PLDetailGroup group : packingList.getGroups()) {
                JSONObject jGroup = new JSONObject();
                // A customer key of 0 is omitted, the same as null.
                if (group.getCustomerPKey() != null && group.getCustomerPKey() != 0) {
                    jGroup.put("CustomerPKey", group.getCustomerPKey());
                }
                if (group.getEquipmentTypeCode() != null) {
                    jGroup.put("EquipmentTypeCode", group.getEquipmentTypeCode());
                }
                if (group.getEquipmentTypePKey() != null) {
                    jGroup.put("EquipmentTypePkey", group.getEquipmentTypePKey());
                }
                if (group.getStatusCode() != null) {
                    jGroup.put("StatusCode", group.getStatusCode());
                }
                if (group.getReceiveLocationId() != null){
                    jGroup.put("ReceiveLocationId", group.getReceiveLocationId());
                }

                JSONArray jDetails = new JSONArray();
                for (PackingListDetail detail : group.getDetails()) {
                    JSONObject jDet = new JSONObject();
                    // Only positive detail keys are sent, so a detail with PKey 0 or -3 goes out
                    // without PKey.
                    if (detail.getPKey() != null && detail.getPKey() > 0) {
                        jDet.put("PKey", detail.getPKey());
                    }
                    // RFID is always put, so under org.json a null RFID simply drops the key.
                    jDet.put("RFID", detail.getRFID());
                    if (detail.getBatchPKey() != null && detail.getBatchPKey() > 0){
                        jDet.put(PackingListDetail.BATCH_PKEY_KEY, detail.getBatchPKey());
                    }
                    jDetails.put(jDet);
                }
                jGroup.put(PACKING_LISTS_DETAILS_KEY, jDetails);
                groupsArray.put(jGroup);
            }
            json.put(PACKING_LISTS_GROUPS_KEY, groupsArray);
        } catch (Exception e) {
            // Any exception is printed and passed on, so the commit fails and a partial body is
            // not posted.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return json.toString();
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        // The list's PKey, not a raw id, is the item id here. It is set before super so the
        // listener receives it.
        syncTaskResult.setItemId(this.packingList.getPKey().intValue());
        super.onPostExecute(syncTaskResult);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
