/*
 * Callback for a tap on an asset information row, identified by list position.
 */
package nov.tuboscope.truasset.fragments;

public interface OnAssetInformationClickListener {
    void onAssetInformationClick(int position);
}
