/*
 * Represents one incoming packing-list group read from an Android Cursor. It extends BaseDBItem,
 * so the base class fills its own fields before this class reads the group, customer, status,
 * location and quantity columns. Besides copying columns, construct builds a display string,
 * PipeName, from the size fraction, connection and range columns plus three localized labels taken
 * from the application's string resources. The object can be built straight from a cursor, or
 * created empty and filled later by calling construct, and setters keep its fields editable
 * afterwards.
 */
package nov.tuboscope.truasset.models.packinglist;

import android.database.Cursor;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.Inch;

public class PLIncomingGroupAdapterModel extends BaseDBItem {
    public static final String PACKING_LIST_PKEY_KEY = "PackingListPKey";
    public static final String EQUIPMENT_TYPE_CODE_KEY = "EquipmentTypeCode";
    public static final String EQUIPMENT_TYPE_PKEY_KEY = "EquipmentTypePkey";
    public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";
    public static final String CUSTOMER_NAME_KEY = "CustomerName";
    public static final String STATUS_CODE_KEY = "StatusCode";
    public static final String RECEIVE_LOCATION_ID_KEY = "ReceiveLocationId";
    public static final String ITEMS_QTY = "ItemsQTY";
    public static final String ITEMS_QTY_REMAINING = "ItemsQTYRemaining";
    public static final String LOCATION_NAME_KEY = "LocationName";

    public static final String SIZE_WHOLE_KEY = "SizeWhole";
    public static final String SIZE_NUMERATOR_KEY = "SizeNumerator";
    public static final String SIZE_DENOMINATOR_KEY = "SizeDenominator";
    public static final String SIZE_HASVALUE_KEY = "SizeHasValue";
    public static final String RANGE_KEY = "Range";
    public static final String CONNECTION_KEY = "Connection";

    public static final String PIPE_NAME_KEY = "PipeName";


    /**
     * Package-private fields, so code in this package can read or change them without going
     * through the accessors.
     */
    int PackingListPKey;
    int EquipmentTypeCode;
    int EquipmentTypePkey;
    int CustomerPKey;
    String CustomerName;
    int StatusCode;
    int ReceiveLocationId;
    int ItemsQTY; // amount of total packaged items in group
    int ItemsQTYRemaining; // amount of packaged items left in group
    String LocationName;

    String PipeName; // built from type size, connection and range

    /**
     * Leaves every field at its Java default (0 or null) until construct is called.
     */
    public PLIncomingGroupAdapterModel() {

    }

    public PLIncomingGroupAdapterModel(Cursor cursor) {
        construct(cursor);
    }

    /**
     * Fills this object from the cursor's current row and returns this, so a caller can chain on
     * it. Columns are matched by name, so their order in the query does not matter.
     */
    @Override
    public BaseDBItem construct(Cursor cursor) {
        // Lets BaseDBItem read its own columns from the same row before the group columns are
        // copied.
        super.construct(cursor);

        setPackingListPKey(cursor.getInt(cursor.getColumnIndex(PACKING_LIST_PKEY_KEY)));
        setEquipmentTypeCode(cursor.getInt(cursor.getColumnIndex(EQUIPMENT_TYPE_CODE_KEY)));
        setEquipmentTypePkey(cursor.getInt(cursor.getColumnIndex(EQUIPMENT_TYPE_PKEY_KEY)));
        setCustomerPKey(cursor.getInt(cursor.getColumnIndex(CUSTOMER_PKEY_KEY)));
        setCustomerName(cursor.getString(cursor.getColumnIndex(CUSTOMER_NAME_KEY)));
        setStatusCode(cursor.getInt(cursor.getColumnIndex(STATUS_CODE_KEY)));
        setReceiveLocationId(cursor.getInt(cursor.getColumnIndex(RECEIVE_LOCATION_ID_KEY)));
        setItemsQTY(cursor.getInt(cursor.getColumnIndex(ITEMS_QTY)));
        setItemsQTYRemaining(cursor.getInt(cursor.getColumnIndex(ITEMS_QTY_REMAINING)));
        setLocationName(cursor.getString(cursor.getColumnIndex(LOCATION_NAME_KEY)));


        // Size is stored as separate whole, numerator and denominator columns plus a flag. Any
        // positive flag value passes true to Inch; zero or a negative value passes false.
        Inch size = new Inch(
                cursor.getInt(cursor.getColumnIndex(SIZE_WHOLE_KEY)),
                cursor.getInt(cursor.getColumnIndex(SIZE_NUMERATOR_KEY)),
                cursor.getInt(cursor.getColumnIndex(SIZE_DENOMINATOR_KEY)),
                cursor.getInt(cursor.getColumnIndex(SIZE_HASVALUE_KEY)) > 0
        );
        // Range and connection are used only to build PipeName and are not kept as fields.
        String range = cursor.getString(cursor.getColumnIndex(RANGE_KEY));
        String conn = cursor.getString(cursor.getColumnIndex(CONNECTION_KEY));

        // Produces "<size label>: <size>  <connection label> <conn>  <range label>: <range>", with
        // two spaces between the parts and no colon after the connection label. A null range or
        // conn shows up as the text "null", because Java string concatenation turns null into that
        // word.
        setPipeName(getString(R.string.pipe_type_size) + ": " + size.toString() + "  "
        + getString(R.string.pipe_type_conn) + " " + conn + "  "
        + getString(R.string.pipe_type_range) + ": " + range); // TODO check for display format. Need some way to test it!


        return this;
    }

    public int getPackingListPKey() {
        return PackingListPKey;
    }

    public void setPackingListPKey(int packingListPKey) {
        PackingListPKey = packingListPKey;
    }

    public int getEquipmentTypeCode() {
        return EquipmentTypeCode;
    }

    public void setEquipmentTypeCode(int equipmentTypeCode) {
        EquipmentTypeCode = equipmentTypeCode;
    }

    public int getEquipmentTypePkey() {
        return EquipmentTypePkey;
    }

    public void setEquipmentTypePkey(int equipmentTypePkey) {
        EquipmentTypePkey = equipmentTypePkey;
    }

    public int getCustomerPKey() {
        return CustomerPKey;
    }

    public void setCustomerPKey(int customerPKey) {
        CustomerPKey = customerPKey;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public int getReceiveLocationId() {
        return ReceiveLocationId;
    }

    public void setReceiveLocationId(int receiveLocationId) {
        ReceiveLocationId = receiveLocationId;
    }

    public int getItemsQTY() {
        return ItemsQTY;
    }

    public void setItemsQTY(int itemsQTY) {
        ItemsQTY = itemsQTY;
    }

    public int getItemsQTYRemaining() {
        return ItemsQTYRemaining;
    }

    public void setItemsQTYRemaining(int itemsQTYRemaining) {
        ItemsQTYRemaining = itemsQTYRemaining;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public String getPipeName() {
        return PipeName;
    }

    public void setPipeName(String pipeName) {
        PipeName = pipeName;
    }



    /**
     * Looks up a string resource through TruApp's context, so that context must be available
     * whenever construct runs.
     */
    private String getString(int resourceId) {
        return TruApp.getContext().getString(resourceId);
    }
}
