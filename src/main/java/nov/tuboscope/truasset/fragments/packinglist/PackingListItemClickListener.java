/*
 * Callbacks a packing-list row uses to request a server sync or a revert, by row id.
 */
package nov.tuboscope.truasset.fragments.packinglist;

public interface PackingListItemClickListener {
    void packingListSyncToServer (long id);
    void packingListRevertClick(long id);
}
