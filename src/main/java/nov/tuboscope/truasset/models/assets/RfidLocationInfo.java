/*
 * Mutable pairing of an RFID string with an integer location id; until they are set, RFID is null
 * and locationId is 0.
 */
package nov.tuboscope.truasset.models.assets;

public class RfidLocationInfo {
    String RFID;

    public String getRFID() {
        return RFID;
    }

    public void setRFID(String RFID) {
        this.RFID = RFID;
    }

    int locationId;

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getLocationId() {
        return locationId;
    }
}
