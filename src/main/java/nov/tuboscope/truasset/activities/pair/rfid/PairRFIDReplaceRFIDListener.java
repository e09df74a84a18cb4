package nov.tuboscope.truasset.activities.pair.rfid;

/**
 * Interface for Replace RFID fragment.
 * After RFID will be replaced
 * this method allows to update parent activity
 */
public interface PairRFIDReplaceRFIDListener {

    /**
     * The rfid argument carries the tag value that resulted from the replacement.
     */
    void afterReplaceRFID(String rfid);
}
