/*
 * Holds the fields shared by the work-list row models: position, RFID, serial number, equipment
 * type key (stored as pipeNo), owner customer key, raw id, status code, inspection date, the
 * inspection flag, location id and an unknown flag. A row can be built from a Cursor, which reads
 * each column by name and turns the integer flags into booleans. It can also be built from
 * explicit values. The two value constructors differ only in whether they set isUnknown, and the
 * cursor constructor goes through the longer one. All three constructors are package-private, so
 * code outside this package reaches them only through subclasses.
 */
package nov.tuboscope.truasset.adapters.work.list.model;

import android.database.Cursor;

import java.util.Comparator;

import javax.annotation.Nullable;

public class WLCommonItemAdapterModel {

    /**
     * Orders rows by descending position: positions 3 and 7 sort as 7, then 3.
     */
    public static Comparator<WLInspectionSequenceAdapterModel> PositionComparator = new Comparator<WLInspectionSequenceAdapterModel>() {


        @Override
        public int compare(WLInspectionSequenceAdapterModel o1, WLInspectionSequenceAdapterModel o2) {

            return o2.getPosition() - o1.getPosition();
        }
    };

    /**
     * No constructor sets this, so it stays 0 until setType is called.
     */
    private int type;
    private int position;
    private String rfid;
    private String serialNo;
    private int pipeNo;
    private int customerPkey;
    private long itemRawId;
    private int statusCode;
    private String InspectionDate;
    /**
     * Null only when a caller passes null to the ten-argument constructor or to the setter; the
     * cursor path stores true or false.
     */
    @Nullable
    private Boolean needInspection;
    private Integer LocationId;
    private boolean isUnknown;

    WLCommonItemAdapterModel(Cursor cursor){
        // Every named column must be in the cursor's projection. NeedInspection and IsUnknown
        // count as true for any value above 0, and pipeNo is filled from EquipmentTypePkey.
        this(
                cursor.getInt(cursor.getColumnIndex("position")),
                cursor.getString(cursor.getColumnIndex("rfid")),
                cursor.getString(cursor.getColumnIndex("SerialNo2")),
                cursor.getInt(cursor.getColumnIndex("EquipmentTypePkey")),
                cursor.getInt(cursor.getColumnIndex("OwnerCustomerPKey")),
                cursor.getLong(cursor.getColumnIndex("rawId")),
                cursor.getInt(cursor.getColumnIndex("StatusCode")),
                cursor.getString(cursor.getColumnIndex("InspectionDate")),
                cursor.getInt(cursor.getColumnIndex("NeedInspection")) > 0,
                cursor.getInt(cursor.getColumnIndex("LocationId")),
                cursor.getInt(cursor.getColumnIndex("IsUnknown")) > 0
        );
    }



    /**
     * Leaves isUnknown false and type 0; needInspection and LocationId may be null on this path.
     */
    WLCommonItemAdapterModel(int position, String rfid, String serialNo, int pipeNo, int customerPkey, long itemRawId, int statusCode, String InspectionDate, Boolean needInspection, Integer LocationId) {
        this.position = position;
        this.rfid = rfid;
        this.serialNo = serialNo;
        this.pipeNo = pipeNo;
        this.customerPkey = customerPkey;
        this.itemRawId = itemRawId;
        this.statusCode = statusCode;
        this.InspectionDate = InspectionDate;
        this.needInspection = needInspection;
        this.LocationId = LocationId;
    }

    /**
     * Boxes the primitive flag and location id into the ten-argument constructor, then sets
     * isUnknown.
     */
    WLCommonItemAdapterModel(int position, String rfid, String serialNo, int pipeNo, int customerPkey, long itemRawId, int statusCode, String InspectionDate, boolean needInspection, int LocationId, boolean isUnknown) {
        this(position, rfid, serialNo, pipeNo, customerPkey, itemRawId, statusCode, InspectionDate, needInspection, LocationId);
        this.isUnknown = isUnknown;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getPipeNo() {
        return pipeNo;
    }

    public int getCustomerPkey() {
        return customerPkey;
    }

    public boolean isUnknown() {
        return isUnknown;
    }

    public void setUnknown(boolean unknown) {
        isUnknown = unknown;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getItemRawId() {
        return itemRawId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getInspectionDate() {
        return InspectionDate;
    }

    public Integer getLocationId() {
        return LocationId;
    }


    public void setLocationId(Integer locationId) {
        LocationId = locationId;
    }


    @Nullable
    public Boolean isNeedInspection() {
        return needInspection;
    }

    public void setNeedInspection(@Nullable Boolean needInspection) {
        this.needInspection = needInspection;
    }
}
