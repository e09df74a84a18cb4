/*
 * Lists the kinds of upload the app can commit, each tying a server endpoint path to the string
 * resource shown in its confirmation dialog. Constants are told apart by identity, so several
 * share a message resource, and two share an identical path as well.
 */
package nov.tuboscope.truasset.network.commit;

import java.io.Serializable;

import nov.tuboscope.truasset.R;

/**
 * Enum types are already Serializable, and Enum.clone is final and throws
 * CloneNotSupportedException, so implementing Cloneable does not make these constants clonable.
 */
public enum CommitAction implements Cloneable, Serializable {
    COMMIT_ASSET_UPSERT("Assets/UpsertAsset", R.string.dialog_message_commit_rfid_items),
    COMMIT_ASSET_REPLACE("Assets/ReplaceRFID", R.string.dialog_message_commit_rfid_items_replaced_rfid),
    COMMIT_PACKING_LIST("PackingLists/UpsertPackingList", R.string.dialog_message_commit_packing_list),
    COMMIT_LENGTH_REPORT("LengthReports/UpsertLengthReports", R.string.dialog_message_commit_length_report),
    COMMIT_BATCH("Assets/UpsertBatch", R.string.dialog_message_commit_batches),
    COMMIT_RELOCATE_BATCH("Assets/RelocateBatch", R.string.dialog_message_commit_batches),
    COMMIT_LOCATION("Locations/UpsertLocation", R.string.dialog_message_commit_locations),
    COMMIT_WORK_ORDER("WorkOrders/UpsertWorkOrder", R.string.dialog_message_commit_workorder),
    COMMIT_GP("GPSerializationLog/UpdateGPSerializationLogDetails", R.string.dialog_message_commit_gp_serialization_log_items),
    COMMIT_REPAIR_ITEM_HB("RepairOrders/UpdateRepairItemHardbanding", R.string.dialog_message_commit_repair_items),
    COMMIT_REPAIR_ITEM_WS("RepairOrders/UpdateRepairItemWorkshop", R.string.dialog_message_commit_repair_items),
    COMMIT_REPAIR_ITEM_BENT("RepairOrders/UpdateRepairItemBent", R.string.dialog_message_commit_repair_items),
    COMMIT_REPAIR_ITEM_EW("RepairOrders/UpdateRepairItemElDamage", R.string.dialog_message_commit_repair_items),
    COMMIT_REPAIR_ITEM_COATING("RepairOrders/UpdateRepairItemCoating", R.string.dialog_message_commit_repair_items),
    COMMIT_USER_PIN("TruApp/UpdateUserPin", R.string.dialog_message_commit_users),
    COMMIT_WORKLIST_UNBUNDLE_BATCH("Assets/UnbandleBatch", R.string.dialog_message_commit_unbundle_batches),
    COMMIT_WORKLIST_RELOCATE_ASSET("Assets/RelocateAssets", R.string.dialog_message_commit_relocate_items),
    COMMIT_WORKLIST_RELOCATE_TO_STORAGE("Assets/RelocateAssetsToStorage", R.string.dialog_message_commit_relocate_items),
    COMMIT_INSPECTION_SEQUENCE("Sequences/AddInspectionSequence", R.string.dialog_message_commit_sequence_items),
    /**
     * Same path and message as COMMIT_INSPECTION_SEQUENCE, so code that must tell the two apart
     * has to compare the constants, not their getAction values.
     */
    COMMIT_SECRET_INSPECTION_SEQUENCE("Sequences/AddInspectionSequence", R.string.dialog_message_commit_sequence_items),
    COMMIT_TALLY_SEQUENCE("Sequences/AddTallySequence", R.string.dialog_message_commit_sequence_items);

    /**
     * Relative endpoint path without a leading slash, in the same controller/method form as
     * Account/LoginByQRCode/ in LoginByQRCodeUtil.
     */
    private final String action;
    /**
     * An R.string resource id, turned into text through a Context or Resources.
     */
    private final int messageId;

    CommitAction(String action, int messageId) {
        this.action = action;
        this.messageId = messageId;
    }

    public String getAction() {
        return action;
    }

    public int getMessageId() {
        return messageId;
    }
}
