/*
 * Package-private callback through which the reader handler passes each fetched tag.
 */
package nov.tuboscope.truasset.activities;

interface IGenericRFIDAvailableActivity {
    void newRFIDFetched(String rfid);
}
