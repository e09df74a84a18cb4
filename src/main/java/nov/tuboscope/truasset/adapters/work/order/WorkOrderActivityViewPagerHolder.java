/*
 * Common base for the work-order pager's pages, each a RecyclerView holder built from its page
 * view; getModel returns the pager model field that subclasses may hold.
 */
package nov.tuboscope.truasset.adapters.work.order;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityFragmentPagerModel;

public abstract class WorkOrderActivityViewPagerHolder extends RecyclerView.ViewHolder {

    protected WorkOrderActivityFragmentPagerModel woPagerModel;

    public WorkOrderActivityViewPagerHolder(View view) {
        super(view);
    }

    public WorkOrderActivityFragmentPagerModel getModel() {
        return woPagerModel;
    }
}
