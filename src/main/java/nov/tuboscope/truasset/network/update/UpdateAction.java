/*
 * Lists every server download the update process can request. Each constant bundles a relative
 * endpoint path, a unique key, a query-string template made of UpdateParam names each followed by
 * "=%s", and the string resource shown while that download runs. UpdateActionParamsCreator splits
 * the template on "&" and fills each placeholder. fromKey resolves a constant back from its key
 * through a map built once when the enum class initializes. Several constants share one endpoint
 * path and differ only in key, and the key is what selects the type or repair-type code sent with
 * them.
 */
package nov.tuboscope.truasset.network.update;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

public enum UpdateAction {

    /**
     * This is the simplest template form, a single timestamp placeholder. It is filled from the
     * timestamp stored for this action and is dropped entirely when none is stored.
     */
    GET_ASSETS
            ("Assets/GetAssets", "GetAssets",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_assets),

    /**
     * Batches take three parameters. The department placeholder is filled from the region id in
     * preferences, and the customer placeholder is dropped when no customer is selected.
     */
    GET_BATCHES
            ("Assets/GetBatches", "GetBatches",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.DEPARTMENT_ID.toString() + "=%s&" +
                            UpdateParam.CUSTOMER_PKEY.toString() + "=%s",
                    R.string.update_loading_batches),

    /**
     * Like most lookup downloads, this one sends only the timestamp.
     */
    GET_CUSTOMERS
            ("Collections/GetCustomers", "GetCustomers",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_customers),

    GET_EXTERNAL_PIPE_CUSTOMER_INFO
            ("Collections/GetExternalPipeCustomer", "GetExternalPipeCustomer",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_external_pipe_customer_info),

    GET_SUB_RESULTS
            ("Collections/GetSubResults", "GetSubResults",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_sub_results),

    /**
     * The three pipe-type constants call the same endpoint. The key suffix decides which ItemType
     * key fills the type placeholder: DRILLCOLLAR, DRILLPIPE or HEAVYWEIGHT.
     */
    GET_PIPETYPES_DC
            ("Collections/GetPipeTypes", "GetPipeTypes_DC",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.TYPE.toString() + "=%s",
                    R.string.update_loading_pipetypes_dc),

    GET_PIPETYPES_DP
            ("Collections/GetPipeTypes", "GetPipeTypes_DP",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.TYPE.toString() + "=%s",
                    R.string.update_loading_pipetypes_dp),

    GET_PIPETYPES_HW
            ("Collections/GetPipeTypes", "GetPipeTypes_HW",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.TYPE.toString() + "=%s",
                    R.string.update_loading_pipetypes_hw),

    GET_RIGS
            ("Collections/GetRigs", "GetRigs",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_rigs),

    GET_REPLACE_REASONS
            ("Collections/GetReplaceReasons", "GetReplaceReasons",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_replace_reasons),

    /**
     * Customer–department links; the customer placeholder is omitted when the selected customer
     * key in preferences is 0.
     */
    GET_CUSTS_DEPS
            ("Collections/GetCustsDeps", "GetCustsDeps",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.CUSTOMER_PKEY.toString() + "=%s",
                    R.string.update_loading_customer_departments),

    /**
     * Departments use the same timestamp-and-customer template as customer–department links.
     */
    GET_DEPARTMENTS
            ("Locations/GetDepartments", "GetDepartments",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.CUSTOMER_PKEY.toString() + "=%s",
                    R.string.update_loading_departments),

    /**
     * Locations are filtered by the department placeholder, which UpdateActionParamsCreator fills
     * from the region id stored in preferences.
     */
    GET_LOCATIONS
            ("Locations/GetLocations", "GetLocations",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.DEPARTMENT_ID.toString() + "=%s",
                    R.string.update_loading_locations),

    GET_MANUFACTURERS
            ("Locations/GetManufacturers", "GetManufacturers",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_manufacturers),

    GET_HB_TYPES
            ("RepairOrders/GetHBTypes", "GetHBTypes",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_hb_types),

    GET_COATING_TYPES
            ("RepairOrders/GetCoatingTypes", "GetCoatingTypes",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_coating_types),

    GET_VENDOR_MACHINES
            ("RepairOrders/GetVendorMachines", "GetVendorMachines",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_vendor_machines),

    /**
     * The five repair-order constants call one endpoint with four parameters and differ only in
     * key. The key picks the RepairType whose key fills the repair-type placeholder, so these key
     * strings must match the ones held in UpdateActionParamsCreator.
     */
    GET_REPAIR_ORDERS_HB
            ("RepairOrders/GetRepairOrders", "GetRepairOrdersHB",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.DEPARTMENT_ID.toString() + "=%s&" +
                            UpdateParam.USERTYPE_KEY.toString() + "=%s&" +
                            UpdateParam.REPAIR_TYPE_CODE_KEY.toString() + "=%s",
                    R.string.update_loading_repair_orders_hb),

    GET_REPAIR_ORDERS_WS
            ("RepairOrders/GetRepairOrders", "GetRepairOrdersWS",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.DEPARTMENT_ID.toString() + "=%s&" +
                            UpdateParam.USERTYPE_KEY.toString() + "=%s&" +
                            UpdateParam.REPAIR_TYPE_CODE_KEY.toString() + "=%s",
                    R.string.update_loading_repair_orders_ws),

    GET_REPAIR_ORDERS_COATING
            ("RepairOrders/GetRepairOrders", "GetRepairOrdersCoating",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.DEPARTMENT_ID.toString() + "=%s&" +
                            UpdateParam.USERTYPE_KEY.toString() + "=%s&" +
                            UpdateParam.REPAIR_TYPE_CODE_KEY.toString() + "=%s",
                    R.string.update_loading_repair_orders_coating),

    GET_REPAIR_ORDERS_BENT
            ("RepairOrders/GetRepairOrders", "GetRepairOrdersBent",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.DEPARTMENT_ID.toString() + "=%s&" +
                            UpdateParam.USERTYPE_KEY.toString() + "=%s&" +
                            UpdateParam.REPAIR_TYPE_CODE_KEY.toString() + "=%s",
                    R.string.update_loading_repair_orders_bent),

    GET_REPAIR_ORDERS_EW
            ("RepairOrders/GetRepairOrders", "GetRepairOrdersEW",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.DEPARTMENT_ID.toString() + "=%s&" +
                            UpdateParam.USERTYPE_KEY.toString() + "=%s&" +
                            UpdateParam.REPAIR_TYPE_CODE_KEY.toString() + "=%s",
                    R.string.update_loading_repair_orders_ew),

    /**
     * Work orders combine department and customer filters in the same way as batches.
     */
    GET_WORK_ORDERS
            ("WorkOrders/GetWorkOrders", "GetWorkOrders",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.DEPARTMENT_ID.toString() + "=%s&" +
                            UpdateParam.CUSTOMER_PKEY.toString() + "=%s",
                    R.string.update_loading_work_orders),

    /**
     * Packing lists are filtered by the selected yard key rather than by department.
     */
    GET_PACKING_LISTS
            ("PackingLists/GetPackingLists", "GetPackingLists",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.YARD_ID.toString() + "=%s&" +
                            UpdateParam.CUSTOMER_PKEY.toString() + "=%s",
                    R.string.update_loading_packing_lists),

    /**
     * The trailing "&" in this template adds no parameter, because String.split drops trailing
     * empty strings, so only the timestamp and yard are sent.
     */
    GET_LENGTH_REPORTS
            ("LengthReports/GetLengthReports", "GetLengthReports",
                    UpdateParam.TIME_STAMP.toString() + "=%s&" +
                            UpdateParam.YARD_ID.toString() + "=%s&",
                    R.string.update_loading_packing_lists),

    GET_GP_SERIALIZATIONLOG
            ("GPSerializationLog/GetGPSerializationLog", "GetGPSerializationLog",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_gp_serialization_log),

    GET_SUBMISC_PIPETYPES
            ("Collections/GetSubMiscPipeTypes", "GetSubMiscPipeTypes",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_submisc_pipetypes),

    GET_CONNECTIONS_SUB
            ("Collections/GetConnectionsSub", "GetConnectionsSub",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_connections_sub),

    GET_CONNECTIONS_CASING
            ("Collections/GetConnectionsCasing", "GetConnectionsCasing",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_connections_casing),

    GET_CASING_GRADES
            ("Collections/GetCasingGrades", "GetCasingGrades",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_casing_grades),

    GET_CASING_SIZES
            ("Collections/GetCasingSizes", "GetCasingSizes",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_casing_sizes),

    GET_CASING_SIZE_WEIGHTS
            ("Collections/GetCasingSizeWeights", "GetCasingSizeWeights",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_casing_size_weights),

    GET_CASING_PIPETYPES
            ("Collections/GetCasingPipeTypes", "GetCasingPipeTypes",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_casing_pipetypes),

    /**
     * The equipment-group constants use the timestamp-only form, like the other lookup downloads.
     */
    GET_EQUIPMENT_GROUPS
            ("EquipmentGroup/GetEquipmentGroups", "GetEquipmentGroups",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_equipment_groups),

    GET_EQUIPMENT_GROUPS_CASING
            ("EquipmentGroup/GetEquipmentGroupsCasing", "GetEquipmentGroupsCasing",
                    UpdateParam.TIME_STAMP.toString() + "=%s",
                    R.string.update_loading_equipment_groups_casing);


    /**
     * This is filled in the static block below rather than in the constructor, because enum
     * constructors cannot use non-constant static fields and the constants are created before this
     * map is assigned.
     */
    private static final Map<String, UpdateAction> keyToTypeMap = new HashMap<>();

    static {
        // Keys must be unique; a later constant with a repeated key would replace an earlier one
        // in this map.
        for (UpdateAction type : UpdateAction.values()) {
            keyToTypeMap.put(type.key, type);
        }
    }

    /**
     * Relative endpoint path, shared by constants that call the same endpoint.
     */
    private final String action;
    /**
     * Unique identifier used by fromKey and by UpdateActionParamsCreator to choose per-action
     * values.
     */
    private final String key;
    /**
     * Pairs of the form name=%s separated by "&"; an empty template yields no parameters.
     */
    private final String paramsTemplate;
    /**
     * Android string resource id from R.string.
     */
    private final int messageId;

    UpdateAction(String action, String key, String paramsTemplate, int messageId) {
        this.action = action;
        this.key = key;
        this.paramsTemplate = paramsTemplate;
        this.messageId = messageId;
    }

    /**
     * Looks up a constant by its key string; for example, "GetRepairOrdersWS" gives
     * GET_REPAIR_ORDERS_WS. An unknown or null key throws a RuntimeException instead of returning
     * null.
     */
    public static UpdateAction fromKey(String key) {
        UpdateAction type = keyToTypeMap.get(key);
        if (type == null) {
            throw new RuntimeException("Error! convert to type UpdateAction");
        }
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }

    public String getParamsTemplate() {
        return paramsTemplate;
    }

    public int getMessageId() {
        return messageId;
    }
}
