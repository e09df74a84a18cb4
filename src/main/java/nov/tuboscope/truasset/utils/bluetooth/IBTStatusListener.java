/*
 * Callback that BTSPPService invokes with each connection status it records.
 */
package nov.tuboscope.truasset.utils.bluetooth;

public interface IBTStatusListener {

    void onBTStatusChanged(BTStatus btStatus);
}
