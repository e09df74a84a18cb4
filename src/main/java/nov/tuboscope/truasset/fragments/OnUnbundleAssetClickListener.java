package nov.tuboscope.truasset.fragments;

/**
 * Receives the RFID of the tapped asset row.
 */
public interface OnUnbundleAssetClickListener {
    void onUnbundleAssetClick(String rfid);
}
