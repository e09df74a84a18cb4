/*
 * A worklist item for relocation that adds no columns to the base ones. The storage variant
 * extends it.
 */
package nov.tuboscope.truasset.models.worklist.items;

public class WLRelocateItem extends BaseWLItem {

    public WLRelocateItem() {
    }

    public WLRelocateItem(BaseWLItem baseWLItem) {
        super(baseWLItem);
    }
}
