/*
 * A BaseWLItem subtype with no fields or logic of its own.
 */
package nov.tuboscope.truasset.models.worklist.items;

public class WLUnbundleItem extends BaseWLItem {
    public WLUnbundleItem(BaseWLItem itm) {
        super(itm);
    }

    public WLUnbundleItem() {
    }

}
