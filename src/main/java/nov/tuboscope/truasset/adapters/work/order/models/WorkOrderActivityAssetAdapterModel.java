/*
 * Holds one work-order asset row, read from a TACursor in a single constructor pass and exposed
 * read-only. Column names are fixed strings, except for the rig and customer names, which use the
 * public key constants so queries can alias them. Two getters derive display values: the length,
 * converted by MeasurementsHelper from Metrics.M to Metrics.None, and a location text built by
 * RFIDItem from the status code, rig name and path.
 */
package nov.tuboscope.truasset.adapters.work.order.models;

import java.io.Serializable;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.RFIDItem;
import nov.tuboscope.truasset.models.enums.Metrics;

public class WorkOrderActivityAssetAdapterModel implements Serializable {
    private int PKey;
    private String rfid;
    private String SerialNo;
    private String WorkOrderNo;
    private int CustomerPKey;
    private String CustomerName;
    private int EquipmentTypeCode;
    private int EquipmentTypePkey;
    private int StatusCode;
    private int locationId;
    private int LocationStatusCode;
    private String LocationType;
    private String RigName;
    private String LocationPath;
    private Integer LocationParentPKey;
    private Integer LocationTargetYardDeparmentPKey;
    private double Length;
    private Inch Size;
    private String Range;
    private Integer ExternalPipePKey;
    private Integer ExternalPipeIDKey;

    /**
     * Column aliases the query must supply; the constructor reads the rig and customer names under
     * exactly these names.
     */
    public static final String RIG_NAME_KEY = "RIG_NAME_KEY";
    public static final String CUSTOMER_NAME_KEY = "CUSTOMER_NAME_KEY";

    public WorkOrderActivityAssetAdapterModel(TACursor taCursor) {
        this.PKey = taCursor.getInt("PKey");
        // RFID and serial number are read with getStringOrNull and may be null; the serial comes
        // from the SerialNo2 column and the work-order number from OrderNo.
        this.rfid = taCursor.getStringOrNull("RFID");
        this.SerialNo = taCursor.getStringOrNull("SerialNo2");
        this.WorkOrderNo = taCursor.getString("OrderNo");
        this.CustomerPKey = taCursor.getInt("OwnerCustomerPKey");
        this.CustomerName = taCursor.getString(CUSTOMER_NAME_KEY);
        this.EquipmentTypeCode = taCursor.getInt("EquipmentTypeCode");
        this.EquipmentTypePkey = taCursor.getInt("EquipmentTypePkey");
        this.StatusCode = taCursor.getInt("StatusCode");
        this.locationId = taCursor.getInt("LocationId");
        this.LocationStatusCode = taCursor.getInt("LocationStatusCode");
        this.LocationType = taCursor.getString("Type");
        // TargetYardDeparmentPKey is read with getIntegerOrNull, as the ExternalPipe fields are;
        // ParentPKey stays getInt, as the adapter compares it with an int.
        this.LocationParentPKey = taCursor.getInt("ParentPKey");
        this.LocationTargetYardDeparmentPKey = taCursor.getIntegerOrNull("TargetYardDeparmentPKey");
        this.LocationPath = taCursor.getString("Path");
        this.RigName = taCursor.getString(RIG_NAME_KEY);
        this.Length = taCursor.getDouble("Length");
        // Size is built from four columns: whole, numerator, denominator, and a has-value flag
        // that counts as set only when above zero.
        this.Size = new Inch(
                taCursor.getInt(taCursor.getColumnIndex("SizeWhole")),
                taCursor.getInt(taCursor.getColumnIndex("SizeNumerator")),
                taCursor.getInt(taCursor.getColumnIndex("SizeDenominator")),
                taCursor.getInt(taCursor.getColumnIndex("SizeHasValue")) > 0);
        this.Range = taCursor.getString("Range");
        // Both external-pipe keys are null when their column is null, so callers must check before
        // unboxing.
        this.ExternalPipePKey = taCursor.getIntegerOrNull("ExternalPipePKey");
        this.ExternalPipeIDKey = taCursor.getIntegerOrNull("ExternalPipeID");
    }

    public int getPKey() {
        return PKey;
    }

    public String getRfid() {
        return rfid;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public String getWorkOrderNo() {
        return WorkOrderNo;
    }

    public int getCustomerPKey() {
        return CustomerPKey;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public Inch getSize() {
        return Size;
    }

    public String getRange() {
        return Range;
    }

    public int getEquipmentTypeCode() {
        return EquipmentTypeCode;
    }

    public int getEquipmentTypePkey() {
        return EquipmentTypePkey;
    }

    public Integer getExternalPipePKey() {
        return ExternalPipePKey;
    }

    public Integer getExternalPipeIDKey() {
        return ExternalPipeIDKey;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public String getLengthInMeasur() {
        // Computed on each call from the stored Length, converting from Metrics.M to Metrics.None.
        return MeasurementsHelper.ConvertToMeasur(Length, Metrics.M, Metrics.None);
    }

    public int getLocationId() {
        return locationId;
    }

    public String getLocationInfo() {
        // Built on each call by RFIDItem from the stored status code, rig name and path.
        return RFIDItem.getAssetLocationInfo(this.LocationStatusCode, this.RigName, this.LocationPath);
    }

    public int getLocationStatusCode() {
        return LocationStatusCode;
    }

    public String getLocationType() {
        return LocationType;
    }

    public Integer getLocationParentPKey() {
        return LocationParentPKey;
    }

    public Integer getLocationTargetYardDeparmentPKey() {
        return LocationTargetYardDeparmentPKey;
    }

    public String getLocationPath() {
        return LocationPath;
    }

    public String getRigName() {
        return RigName;
    }

    public double getLength() {
        return Length;
    }
}
