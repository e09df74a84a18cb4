package nov.tuboscope.truasset.fragments;

/**
 * The packing list PKey arrives as a String.
 */
public interface OnUnbundleAssetClickListener {
    void onUnbundleAssetClick(String packingListPKey);
}
