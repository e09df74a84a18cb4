/*
 * Picks the Updater subclass for an UpdateAction. Every call builds a new instance with the stored
 * context, so each update starts with an empty item list. Some actions share one class and differ
 * only by a constructor argument, such as a repair type or an item type.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.casing.CasingGradeUpdater;
import nov.tuboscope.truasset.updaters.casing.CasingPipeTypesUpdater;
import nov.tuboscope.truasset.updaters.casing.CasingSizeUpdater;
import nov.tuboscope.truasset.updaters.casing.CasingSizeWeightUpdater;
import nov.tuboscope.truasset.updaters.casing.ConnectionsCasingUpdater;
import nov.tuboscope.truasset.updaters.equipmentgroups.EquipmentGroupsCasingUpdater;
import nov.tuboscope.truasset.updaters.equipmentgroups.EquipmentGroupsUpdater;
import nov.tuboscope.truasset.updaters.initial.AssetsUpdater;
import nov.tuboscope.truasset.updaters.initial.CustomersUpdater;
import nov.tuboscope.truasset.updaters.initial.CustsDepsUpdater;
import nov.tuboscope.truasset.updaters.initial.PipeTypesUpdater;
import nov.tuboscope.truasset.updaters.initial.RigsUpdater;
import nov.tuboscope.truasset.updaters.initial.VendorsMachinesUpdater;

public class UpdatersProvider {

    private Context context;

    public UpdatersProvider(Context context) {
        this.context = context;
    }

    /**
     * Get class, which will update data bases, to action
     * @param action - update action
     * @return - class object
     */
    public Updater getUpdaterAccordingAction(UpdateAction action) {
        // Stays null for any action that has no case below, so callers receive null for it.
        Updater updater = null;
        // A null action makes this switch throw NullPointerException before any case runs.
        switch (action) {
            case GET_ASSETS:
                // AssetsUpdater comes from the initial package, along with CustomersUpdater,
                // CustsDepsUpdater, PipeTypesUpdater, RigsUpdater and VendorsMachinesUpdater.
                updater = new AssetsUpdater(context);
                break;
            case GET_BATCHES:
                updater = new BatchesUpdater(context);
                break;
            case GET_HB_TYPES:
                updater = new HBTypeUpdater(context);
                break;
            case GET_COATING_TYPES:
                updater = new CoatingTypeUpdater(context);
                break;
            case GET_CUSTOMERS:
                updater = new CustomersUpdater(context);
                break;
            case GET_EXTERNAL_PIPE_CUSTOMER_INFO:
                updater = new ExternalPipeCustomerUpdater(context);
                break;
            case GET_SUB_RESULTS:
                // SubResultsUpdater upserts on every load and stamps its timestamp as NORMAL.
                updater = new SubResultsUpdater(context);
                break;
            case GET_LOCATIONS:
                updater = new LocationUpdater(context);
                break;
            case GET_CUSTS_DEPS:
                updater = new CustsDepsUpdater(context);
                break;
            case GET_DEPARTMENTS:
                updater = new DepartmentsUpdater(context);
                break;
            case GET_WORK_ORDERS:
                // WorkOrdersUpdater reads the whole body itself and upserts work orders without
                // deleting the existing ones.
                updater = new WorkOrdersUpdater(context);
                break;
            case GET_PIPETYPES_DC:
                // The three pipe-type actions share PipeTypesUpdater, and only the ItemType
                // differs: DRILLCOLLAR, DRILLPIPE or HEAVYWEIGHT.
                updater = new PipeTypesUpdater(context, ItemType.DRILLCOLLAR);
                break;
            case GET_PIPETYPES_DP:
                updater = new PipeTypesUpdater(context, ItemType.DRILLPIPE);
                break;
            case GET_PIPETYPES_HW:
                updater = new PipeTypesUpdater(context, ItemType.HEAVYWEIGHT);
                break;
            case GET_MANUFACTURERS:
                updater = new ManufacturerUpdater(context);
                break;
            case GET_PACKING_LISTS:
                updater = new PackingListsUpdater(context);
                break;
            case GET_LENGTH_REPORTS:
                updater = new LengthReportsUpdater(context);
                break;
            case GET_REPLACE_REASONS:
                // ReplaceReasonsUpdater clears the stored reasons before it writes a received set.
                updater = new ReplaceReasonsUpdater(context);
                break;
            case GET_VENDOR_MACHINES:
                updater = new VendorsMachinesUpdater(context);
                break;
            // The five repair-order actions share RepairOrdersUpdater. The RepairType passed here
            // must map back to the same action in getUpdateActionByRepairType. Otherwise the
            // timestamp is saved under a different action.
            case GET_REPAIR_ORDERS_HB:
                updater = new RepairOrdersUpdater(context, RepairType.HARDBANDING);
                break;
            case GET_REPAIR_ORDERS_WS:
                updater = new RepairOrdersUpdater(context, RepairType.WORKSHOP);
                break;
            case GET_REPAIR_ORDERS_BENT:
                updater = new RepairOrdersUpdater(context, RepairType.BENT);
                break;
            case GET_REPAIR_ORDERS_COATING:
                updater = new RepairOrdersUpdater(context, RepairType.COATING);
                break;
            case GET_REPAIR_ORDERS_EW:
                // For example, ELECTRONIC_DAMAGE maps back to GET_REPAIR_ORDERS_EW, the same
                // action that selected it here.
                updater = new RepairOrdersUpdater(context, RepairType.ELECTRONIC_DAMAGE);
                break;
            case GET_RIGS:
                updater = new RigsUpdater(context);
                break;
            case GET_GP_SERIALIZATIONLOG:
                updater = new GPSerializationLogUpdater(context);
                break;
            case GET_SUBMISC_PIPETYPES:
                // SubMiscPipeTypeUpdater bulk-inserts on initial load and bulk-updates otherwise.
                updater = new SubMiscPipeTypeUpdater(context);
                break;
            case GET_CONNECTIONS_SUB:
                updater = new ConnectionsSubUpdater(context);
                break;
            case GET_CONNECTIONS_CASING:
                // The casing actions map to classes from the casing package, and the two
                // equipment-group actions map to classes from the equipmentgroups package.
                updater = new ConnectionsCasingUpdater(context);
                break;
            case GET_CASING_GRADES:
                updater = new CasingGradeUpdater(context);
                break;
            case GET_CASING_SIZES:
                updater = new CasingSizeUpdater(context);
                break;
            case GET_CASING_SIZE_WEIGHTS:
                updater = new CasingSizeWeightUpdater(context);
                break;
            case GET_CASING_PIPETYPES:
                updater = new CasingPipeTypesUpdater(context);
                break;
            case GET_EQUIPMENT_GROUPS:
                updater = new EquipmentGroupsUpdater(context);
                break;
            case GET_EQUIPMENT_GROUPS_CASING:
                updater = new EquipmentGroupsCasingUpdater(context);
                break;
        }
        // UsersUpdater is not among the classes this method returns.
        return updater;
    }


}
