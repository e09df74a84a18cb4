/*
 * Gives each pager page kind the int that getAssetsHolder compares with a holder's view type.
 */
package nov.tuboscope.truasset.adapters.work.order;

public enum WorkOrderActivityFragmentType {
    ASSETS_HOLDER(0),
    BATCHES_HOLDER(1);

    int type;
    WorkOrderActivityFragmentType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
