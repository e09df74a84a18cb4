/*
 * Work order details footer with its own layout, where variable button 1 serves as relocate assets
 * and button 2 as add batch. Both variable actions are empty, so the screen supplies the
 * listeners, and the two setters pick which button shows for the asset or batch view.
 */
package nov.tuboscope.truasset.views.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import nov.tuboscope.truasset.R;

public class WorkOrderDetailsFooterView extends FooterView implements View.OnClickListener {


    public WorkOrderDetailsFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WorkOrderDetailsFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkOrderDetailsFooterView(Context context) {
        super(context);
    }

    @Override
    protected void inflateView(Context context) {
        addView(inflate(context, R.layout.work_order_activity_details_footer, null));
    }

    public Button getAddBatchButton() {
        return btnVariable2;
    }

    public Button getRelocateAssetsButton() {
        return btnVariable1;
    }

    @Override
    protected void doVariableTask1() { }

    @Override
    protected void doVariableTask2() { }

    /**
     * Relocate shows only when the flag is true; add batch is always hidden here.
     */
    public void setAssetsType(boolean isNotReclamation) {
        btnVariable1.setVisibility(isNotReclamation ? VISIBLE : GONE);
        btnVariable2.setVisibility(GONE);
    }
    public void setBatchestype(boolean enableAddBatch) {
        btnVariable1.setVisibility(GONE);
        btnVariable2.setVisibility(VISIBLE);
        // The button stays visible either way, so a false flag leaves it shown but not clickable.
        btnVariable2.setEnabled(enableAddBatch);
    }

    public enum FooterType {
        ASSET,
        BATCH
    }
}
