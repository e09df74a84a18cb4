/*
 * Commits a work order. The order is stored through setItem and serialized into a flat JSON object
 * that also carries the yard key selected in the app preferences. After the run, the order's raw
 * id is written into the result before the parent's post-execute handling. Both prepareOutJSON and
 * onPostExecute dereference the stored order, so setItem must run first.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitWorkOrderTask extends CommitTask {

    private WorkOrder item;

    /**
     * Key names of the outgoing JSON object. UpdatedDate below is written as a literal key
     * instead.
     */
    private final String YARD_PKEY_KEY = "YardPKey";
    private final String ORDER_NO_KEY = "OrderNo";
    private final String CUSTOMER_PKEY_KEY = "CustomerPKey";
    private final String CUSTOMER_REF_KEY = "CustomerRef";
    private final String DATE_REG_KEY = "DateReg";
    private final String COMMENT_KEY = "Comment";

    public CommitWorkOrderTask(CommitAction action, CommitTaskResultListener taskResultListener, TaskProgressListenerInterface progressListenerInterface) {
        super(action, taskResultListener, progressListenerInterface);
    }

    @Override
    public void setItem(Object item) {
        this.item = (WorkOrder) item;
    }

    @Override
    protected String prepareOutJSON() {
        JSONObject out = new JSONObject();
        // Any exception stops the filling part way, and the method still returns the keys put so
        // far. For example, a null item leaves only YardPKey. Android's org.json drops a key whose
        // value is null, so empty order fields are simply absent.
        try {
            // The yard key comes from the app-wide preferences, not from the work order.
            out.put(YARD_PKEY_KEY, TruApp.getPreferences().getSelectedYardPKey());
            out.put(ORDER_NO_KEY, item.getOrderNo());
            out.put(CUSTOMER_PKEY_KEY, item.getCustomerPKey());
            out.put(CUSTOMER_REF_KEY, item.getCustomerRef());
            out.put(DATE_REG_KEY, item.getDateReg());
            out.put(COMMENT_KEY, item.getComment());
            out.put("UpdatedDate", item.getUpdatedDate());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        return out.toString();
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        // Unlike the worklist task, this sets the id unconditionally, even when it is 0 or
        // negative.
        syncTaskResult.setItemId(item.getRawId());
        super.onPostExecute(syncTaskResult);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
