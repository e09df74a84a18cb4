/*
 * Connection states that BTSPPService records and reports to its status listener.
 */
package nov.tuboscope.truasset.utils.bluetooth;

public enum BTStatus {
    DISABLED,
    ENABLED,CONNECTING,CONNECTED,CONNECTION_FAILED,DISCONNECTED
}
