/*
 * Tags a pager page as the assets or the batches holder; PagerType pairs each kind with a fixed
 * int, 0 for assets and 1 for batches.
 */
package nov.tuboscope.truasset.adapters.work.order.models;

public class WorkOrderActivityFragmentPagerModel {

    private PagerType type;

    public WorkOrderActivityFragmentPagerModel(PagerType type) {
        this.type = type;
    }

    public PagerType getType() {
        return type;
    }

    public enum PagerType {
        ASSETS_HOLDER(0),
        BATCHES_HOLDER(1);

        int type;

        PagerType(int i) {
            type = i;
        }

        public int getType() {
            return type;
        }
    }

}
