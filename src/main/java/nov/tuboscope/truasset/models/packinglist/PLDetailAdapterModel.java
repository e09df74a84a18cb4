/*
 * Wraps one packing-list detail row from an Android Cursor for display. The constructor copies
 * each column by name and builds a pipeInfo label from the equipment type. Three static
 * comparators let callers order a list of these models by scan position, serial number or primary
 * key. Apart from the constructor the class has only getters, so its values stay as they were
 * read.
 */
package nov.tuboscope.truasset.models.packinglist;

import android.database.Cursor;

import java.util.Comparator;

import nov.tuboscope.truasset.models.enums.service.ItemType;

// TODO temporary doing public static fields, should be rewrtiten later
public class PLDetailAdapterModel {
    private int PKey;
    private String Rfid;
    private int packingListGroupPKey;
    private String SerialNo;
    private String WorkOrderNo;
    private int CustomerPKey;
    private String CustomerName;
    /**
     * Package-private, unlike the other fields, so classes in this package can read these two
     * directly as well as through getTypeCode and getTypePKey.
     */
    int typeCode;
    int typePKey;
    /**
     * Set only by the constructor, from typePKey and typeCode.
     */
    private String pipeInfo; // is not originally contains in response
    private double Length;
    private int StatusCode;
    private int LocationStatusCode;
    private String LocationPath;
    private int scannedPosition;
    private boolean isNew;

    public static final String RFID_KEY                     = "RFID";
    public static final String SERIALNO_KEY                 = "SerialNo";
    public static final String WORK_ORDER_NO_KEY            = "WorkOrderNo";
    public static final String CUSTOMER_NAME_KEY            = "CustomerName";
    public static final String EQUIPMENTTYPECODE_KEY        = "EquipmentTypeCode";
    public static final String EQUIPMENTTYPEPKEY_KEY        = "EquipmentTypePkey";
    public static final String LENGTH_KEY                   = "Length";
    public static final String STATUSCODE_KEY               = "StatusCode";
    public static final String LOCATIONSTATUSCODE_KEY       = "LocationStatusCode";
    public static final String LOCATION_PATH_KEY            = "LocationPath";
    public static final String IS_NEW_KEY                   = "IsNew";
    public static final String PKEY_KEY                     = "PKey";
    public static final String SCAN_POSITION_KEY            = "ScanPosition";
    public static final String PACKING_LIST_GROUP_PKEY_KEY  = "PackingListGroupPKey";
    public static final String CUSTOMER_PKEY_KEY            = "CustomerPKey";


    /**
     * Sorts by scannedPosition in descending order, because it subtracts the first argument from
     * the second. Positions 3 and 5 give 5 - 3 = 2, so the model at 3 sorts after the one at 5.
     */
    public static Comparator<PLDetailAdapterModel> PositionComparator = new Comparator<PLDetailAdapterModel>() {
        @Override
        public int compare(PLDetailAdapterModel one, PLDetailAdapterModel two) {
            return two.getScannedPosition() - one.getScannedPosition();
        }
    };

    /**
     * Sorts by serial number in ascending, case-sensitive String order. Both serial numbers must
     * be non-null, since String.compareTo is called on the first and given the second.
     */
    public static Comparator<PLDetailAdapterModel> SerialComparator = new Comparator<PLDetailAdapterModel>() {
        @Override
        public int compare(PLDetailAdapterModel one, PLDetailAdapterModel two) {
            return one.getSerialNo().compareTo(two.getSerialNo());
        }
    };

    /**
     * Sorts by PKey in descending order, the same way PositionComparator does. PKeys 10 and 4 give
     * 4 - 10 = -6, so the model with 10 comes first.
     */
    public static Comparator<PLDetailAdapterModel> PKeyComparator = new Comparator<PLDetailAdapterModel>() {
        @Override
        public int compare(PLDetailAdapterModel one, PLDetailAdapterModel two) {
            return two.getPKey() - one.getPKey();
        }
    };

    /**
     * Each value is looked up by column name, so the order of columns in the query does not
     * matter, but the names must match the keys above. IsNew is the only column checked for
     * presence before it is read.
     */
    public PLDetailAdapterModel(Cursor cursor) {
        PKey = cursor.getInt(cursor.getColumnIndex(PKEY_KEY));
        Rfid = cursor.getString(cursor.getColumnIndex(RFID_KEY));
        packingListGroupPKey = cursor.getInt(cursor.getColumnIndex(PACKING_LIST_GROUP_PKEY_KEY));
        SerialNo = cursor.getString(cursor.getColumnIndex(SERIALNO_KEY));
        WorkOrderNo = cursor.getString(cursor.getColumnIndex(WORK_ORDER_NO_KEY));
        CustomerPKey = cursor.getInt(cursor.getColumnIndex(CUSTOMER_PKEY_KEY));
        CustomerName = cursor.getString(cursor.getColumnIndex(CUSTOMER_NAME_KEY));
        typeCode = cursor.getInt(cursor.getColumnIndex(EQUIPMENTTYPECODE_KEY));
        typePKey = cursor.getInt(cursor.getColumnIndex(EQUIPMENTTYPEPKEY_KEY));
        // Builds the label from the type primary key and the ItemType that typeCode maps to. For
        // example, typePKey 12 gives "12 - " followed by that ItemType's string form.
        pipeInfo = typePKey + " - " + ItemType.fromInt(typeCode);
        Length = cursor.getDouble(cursor.getColumnIndex(LENGTH_KEY));
        StatusCode = cursor.getInt(cursor.getColumnIndex(STATUSCODE_KEY));
        LocationStatusCode = cursor.getInt(cursor.getColumnIndex(LOCATIONSTATUSCODE_KEY));
        LocationPath = cursor.getString(cursor.getColumnIndex(LOCATION_PATH_KEY));
        scannedPosition = cursor.getInt(cursor.getColumnIndex(SCAN_POSITION_KEY));
        // IsNew is read only when the column is present. Otherwise isNew keeps its
        // default of false.
        if (cursor.getColumnIndex(IS_NEW_KEY) >= 0) {
            isNew = cursor.getInt(cursor.getColumnIndex(IS_NEW_KEY)) > 0;
        }
    }

    public String getRfid() {
        return Rfid;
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

    public double getLength() {
        return Length;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public int getLocationStatusCode() {
        return LocationStatusCode;
    }

    public String getLocationPath() {
        return LocationPath;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getPipeInfo() {
        return pipeInfo;
    }

    public int getPKey() {
        return PKey;
    }

    public int getScannedPosition() {
        return scannedPosition;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public int getTypePKey() {
        return typePKey;
    }

    public int getPackingListGroupPKey() {
        return packingListGroupPKey;
    }
}
