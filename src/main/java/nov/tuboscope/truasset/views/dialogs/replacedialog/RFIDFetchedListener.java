package nov.tuboscope.truasset.views.dialogs.replacedialog;

/**
 * Métodos a implementar por las clases que requieran recibir un RFID leído
 *
 */

public interface RFIDFetchedListener {
    /**
     * Receives the raw tag as read; implementers check its length themselves.
     */
    void rfidFetched(String rfid);
}
