/*
 * Builds the query string for one UpdateAction. It splits the action's template on "&", resolves
 * each parameter's value from stored timestamps or app preferences, and joins the non-empty
 * results back with "&". A parameter whose value resolves to null is left out entirely rather than
 * sent empty, so one template can produce shorter query strings depending on local state. The type
 * and repair-type values depend on the action key, which is compared against the key strings held
 * in the constants below.
 */
package nov.tuboscope.truasset.network.update;

import android.content.Context;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairType;

public class UpdateActionParamsCreator {


    /**
     * These copies must equal the keys declared in UpdateAction, because getRepairTypeCode and
     * getType match on the string.
     */
    private static final String GET_REPAIR_ORDERS_HB = "GetRepairOrdersHB";
    private static final String GET_REPAIR_ORDERS_WS = "GetRepairOrdersWS";
    private static final String GET_REPAIR_ORDERS_COATING = "GetRepairOrdersCoating";
    private static final String GET_REPAIR_ORDERS_BENT = "GetRepairOrdersBent";
    private static final String GET_REPAIR_ORDERS_EW = "GetRepairOrdersEW";


    private static final String GET_PIPE_TYPES_DC = "GetPipeTypes_DC";
    private static final String GET_PIPE_TYPES_DP = "GetPipeTypes_DP";
    private static final String GET_PIPE_TYPES_HW = "GetPipeTypes_HW";

    private final UpdateAction action;

    private Context context;

    public UpdateActionParamsCreator(Context c, UpdateAction action) {
        this.action = action;
        context = c;
    }

    /**
     * Example for the batches template with no stored timestamp, region id 5 and customer key 0:
     * the timestamp and customer entries resolve to null and are skipped, leaving only the
     * department entry filled with 5. A separator is added only between kept entries, so no
     * leading or doubled "&" appears.
     */
    public String prepareParams() {
        StringBuilder result = new StringBuilder();
        String paramsTemplate = action.getParamsTemplate();
        if (paramsTemplate.length() > 0) {
            String[] params = paramsTemplate.split("&");
            for (String param : params) {
                String single = prepareSingleParam(param);
                if (single.length() == 0) {
                    continue;
                }
                if (result.length() > 0) {
                    result.append("&");
                }
                result.append(single);
            }
        }
        return result.toString();
    }

    private String prepareSingleParam(String paramTemplate) {
        String paramValue = null;
        // The name is the text before the first "="; it is mapped back to an UpdateParam to choose
        // where the value comes from.
        String paramName = paramTemplate.substring(0, paramTemplate.indexOf("="));
        UpdateParam updateParam = UpdateParam.fromValue(paramName);
        switch (updateParam) {
            case TIME_STAMP:
                paramValue = getTimeStamp();
                break;
            case DEPARTMENT_ID:
                paramValue = getDepartmentId();
                break;
            case YARD_ID:
                paramValue = getYardId();
                break;
            case CUSTOMER_PKEY:
                paramValue = getCustomerPKey();
                break;
            case TYPE:
                paramValue = getType();
                break;
            case USERTYPE_KEY:
                paramValue = getUserType();
                break;
            case REPAIR_TYPE_CODE_KEY:
                paramValue = getRepairTypeCode();
                break;
        }
        // String.format replaces the single %s with the value; a null value omits the parameter by
        // returning an empty string.
        if (paramValue != null) {
            return String.format(paramTemplate, paramValue);
        }
        return "";
    }

    private String getTimeStamp() {
        // Looks up the timestamp saved for this exact action; when none is saved, the parameter is
        // dropped.
        TimeStamp timeStamp = new TimeStampsRepo(context).getTimeStamp(action);
        return timeStamp != null ? timeStamp.getTimeStamp() : null;
    }

    private String getDepartmentId() {
        // DEPARTMENT_ID is filled from the region id, not from any department selection.
        return String.valueOf(TruApp.getPreferences().getRegionId());
    }

    private String getYardId() {
        return String.valueOf(TruApp.getPreferences().getSelectedYardPKey());
    }

    private String getCustomerPKey() {
        // Zero means no customer is selected, which drops the parameter.
        int pKey = TruApp.getPreferences().getSelectedCustomerPKey();
        return pKey == 0 ? null : String.valueOf(pKey);
    }

    private String getType() {
        // Any action key other than the three pipe-type keys leaves null, so the type parameter is
        // omitted.
        String type = null;
        switch (action.getKey()) {
            case GET_PIPE_TYPES_DC:
                type = String.valueOf(ItemType.DRILLCOLLAR.getKey());
                break;
            case GET_PIPE_TYPES_DP:
                type = String.valueOf(ItemType.DRILLPIPE.getKey());
                break;
            case GET_PIPE_TYPES_HW:
                type = String.valueOf(ItemType.HEAVYWEIGHT.getKey());
                break;
        }
        return type;
    }

    private String getUserType() {
        return String.valueOf(TruApp.getPreferences().getUserType());
    }

    private String getRepairTypeCode() {
        // Stays null for keys outside the five repair-order actions, which drops the parameter.
        String code = null;
        switch (action.getKey()) {
            case GET_REPAIR_ORDERS_HB:
                code = String.valueOf(RepairType.HARDBANDING.getKey());
                break;
            case GET_REPAIR_ORDERS_WS:
                code = String.valueOf(RepairType.WORKSHOP.getKey());
                break;
            case GET_REPAIR_ORDERS_COATING:
                code = String.valueOf(RepairType.COATING.getKey());
                break;
            case GET_REPAIR_ORDERS_EW:
                code = String.valueOf(RepairType.ELECTRONIC_DAMAGE.getKey());
                break;
            case GET_REPAIR_ORDERS_BENT:
                code = String.valueOf(RepairType.BENT.getKey());
                break;
        }
        return code;
    }
}
