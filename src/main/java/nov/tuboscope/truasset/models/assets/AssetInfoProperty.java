/*
 * Serializable label and text pair for an asset, tagged with a type property, RFID, sort order and
 * RFID item status, all held in public fields.
 */
package nov.tuboscope.truasset.models.assets;

import java.io.Serializable;

import nov.tuboscope.truasset.models.enums.AssetTypeInfoProperty;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;

public class AssetInfoProperty implements Serializable {
    public String Label;
    public String Text;
    public AssetTypeInfoProperty TypeProperty;
    public String RFID;

    public String getRFID() {
        return RFID;
    }

    public int SortOrder;
    public RFIDItemStatus Status;

    /**
     * Parameter order differs from field order: sortOrder comes third, before property, so
     * positional calls must follow the signature.
     */
    public AssetInfoProperty(String label, String text, int sortOrder, AssetTypeInfoProperty property,String RFID, RFIDItemStatus status){
        this.Label = label;
        this.Text = text;
        this.TypeProperty = property;
        this.RFID = RFID;
        this.SortOrder = sortOrder;
        this.Status = status;
    }
}
