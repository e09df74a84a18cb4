/*
 * Holds a repair order's header values and its list of repair items, built either from a database
 * row or from a streamed JSON object. The cursor path and prepareContentValues mirror each other
 * column for column but leave the item list out. The JSON path walks the object's properties,
 * skips nulls and unknown names, and hands the RepairItems array to Gson. The RepairType argument
 * passed by the caller decides which RepairItem subclass Gson produces for every element.
 */
package nov.tuboscope.truasset.models.repair;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class RepairOrder extends UpdatableInputItem {

    /**
     * The constants serve as cursor columns, ContentValues keys and JSON property names.
     * COMMENTS_KEY is not read from JSON, and REPAIR_ITEMS_KEY is used only when parsing JSON.
     */
    public static final String VENDOR_PKEY_KEY = "VendorPKey";
    public static final String VENDOR_NAME_KEY = "VendorName";
    public static final String DEPARTMENT_PKEY_KEY = "DepartmentPKey";
    public static final String REPAIR_TYPE_CODE_KEY = "RepairTypeCode";
    public static final String ITEM_TYPE_CODE_KEY = "ItemTypeCode";
    public static final String CREATED_DATE_KEY = "CreatedDate";
    public static final String DUEDATE_KEY = "DueDate";
    public static final String HB_TYPE_PKEY_KEY = "HBTypePKey";
    public static final String WORK_ORDER_NO_KEY = "WorkOrderNo";
    public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";
    public static final String EQUIPMENT_TYPE_PKEY_KEY = "EquipmentTypePkey";
    public static final String ARCHIVE_ORDER_NO_KEY = "ArchiveOrderNo";
    public static final String COMMENTS_KEY = "Comments";
    public static final String REPAIR_ITEMS_KEY = "RepairItems";


    /**
     * The int fields stay 0 when a JSON value is null or absent, because the parser never calls
     * their setters then. HBTypePKey is the one boxed Integer and stays null in that case.
     */
    private int VendorPKey;
    private String VendorName;
    private int DepartmentPKey;
    private int RepairTypeCode;
    private int ItemTypeCode;
    private String CreatedDate;
    private String DueDate;
    private Integer HBTypePKey;
    private String WorkOrderNo;
    private int EquipmentTypePkey;
    private int ArchiveOrderNo;
    private int CustomerPKey;
    private String Comments;
    /**
     * Set only by the JSON constructor or setRepairItems, so an order built from a cursor has null
     * here.
     */
    private ArrayList<RepairItem> RepairItems;

    public RepairOrder() {
        super();
    }

    public RepairOrder(Cursor c) {
        super();
        construct(c);
    }

    /**
     * Consumes exactly one JSON object, so the reader must sit at an object start and is left just
     * past its end. The type argument, not any RepairTypeCode inside the JSON, chooses the
     * subclass for every repair item. Errors from the reader propagate to the caller.
     */
    public RepairOrder(JsonReader reader, RepairType type) throws IOException {
        super();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            // Consuming the null token here is required, since nextInt or nextString would throw
            // on it; the field keeps its default.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
            } else {
                switch (name) {
                    // Base-class state, matched by literal names and set through inherited
                    // setters.
                    case "PKey":
                        setPKey(reader.nextInt());
                        break;
                    case "IsActive":
                        setActive(reader.nextBoolean());
                        break;
                    case VENDOR_PKEY_KEY:
                        setVendorPKey(reader.nextInt());
                        break;
                    case VENDOR_NAME_KEY:
                        setVendorName(reader.nextString());
                        break;
                    case DEPARTMENT_PKEY_KEY:
                        setDepartmentPKey(reader.nextInt());
                        break;
                    case REPAIR_TYPE_CODE_KEY:
                        setRepairTypeCode(reader.nextInt());
                        break;
                    case ITEM_TYPE_CODE_KEY:
                        setItemTypeCode(reader.nextInt());
                        break;
                    case CREATED_DATE_KEY:
                        setCreatedDate(reader.nextString());
                        break;
                    case DUEDATE_KEY:
                        setDueDate(reader.nextString());
                        break;
                    case HB_TYPE_PKEY_KEY:
                        setHBTypePKey(reader.nextInt());
                        break;
                    case WORK_ORDER_NO_KEY:
                        setWorkOrderNo(reader.nextString());
                        break;
                    case CUSTOMER_PKEY_KEY:
                        setCustomerPKey(reader.nextInt());
                        break;
                    case EQUIPMENT_TYPE_PKEY_KEY:
                        setEquipmentTypePkey(reader.nextInt());
                        break;
                    case ARCHIVE_ORDER_NO_KEY:
                        setArchiveOrderNo(reader.nextInt());
                        break;
                    // parseRepairItems consumes the whole array before the loop reads the next
                    // name.
                    case REPAIR_ITEMS_KEY:
                        setRepairItems(parseRepairItems(reader, type));
                        break;
                    // Unknown names, Comments among them, are skipped together with their whole
                    // value, nested or not, so extra properties don't break parsing.
                    default:
                        reader.skipValue();
                        break;
                }
            }
        }
        reader.endObject();
    }

    //construct object
    @Override
    public RepairOrder construct(Cursor c) {
        // One wrapped cursor serves both the base read and the reads below. The row must contain
        // every column named here.
        TACursor localc = new TACursor(c);
        super.construct(localc);
        setVendorPKey(localc.getInt(VENDOR_PKEY_KEY));
        setVendorName(localc.getString(VENDOR_NAME_KEY));
        setDepartmentPKey(localc.getInt(DEPARTMENT_PKEY_KEY));
        setRepairTypeCode(localc.getInt(REPAIR_TYPE_CODE_KEY));
        setItemTypeCode(localc.getInt(ITEM_TYPE_CODE_KEY));
        setCreatedDate(localc.getString(CREATED_DATE_KEY));
        setDueDate(localc.getString(DUEDATE_KEY));
        setHBTypePKey(localc.getInt(HB_TYPE_PKEY_KEY));
        setWorkOrderNo(localc.getString(WORK_ORDER_NO_KEY));
        setCustomerPKey(localc.getInt(CUSTOMER_PKEY_KEY));
        setEquipmentTypePkey(localc.getInt(EQUIPMENT_TYPE_PKEY_KEY));
        setArchiveOrderNo(localc.getInt(ARCHIVE_ORDER_NO_KEY));
        setComments(localc.getString(COMMENTS_KEY));
        return this;
    }

    //prepare content values
    @Override
    public ContentValues prepareContentValues() {
        // put replaces any earlier entry under the same key, so PKey always carries the current
        // getPKey() whatever the base map held.
        ContentValues values = super.prepareContentValues();
        values.put("PKey", getPKey());
        values.put(VENDOR_PKEY_KEY, getVendorPKey());
        values.put(VENDOR_NAME_KEY, getVendorName());
        values.put(DEPARTMENT_PKEY_KEY, getDepartmentPKey());
        values.put(REPAIR_TYPE_CODE_KEY, getRepairTypeCode());
        values.put(ITEM_TYPE_CODE_KEY, getItemTypeCode());
        values.put(CREATED_DATE_KEY, getCreatedDate());
        values.put(DUEDATE_KEY, getDueDate());
        values.put(CUSTOMER_PKEY_KEY, getCustomerPKey());
        // Written through the getter: a stored HBTypePKey of 0, which construct produces from a 0
        // column, goes out as null, and 7 goes out as 7.
        values.put(HB_TYPE_PKEY_KEY, getHBTypePKey());
        values.put(WORK_ORDER_NO_KEY, getWorkOrderNo());
        values.put(EQUIPMENT_TYPE_PKEY_KEY, getEquipmentTypePkey());
        values.put(ARCHIVE_ORDER_NO_KEY, getArchiveOrderNo());
        values.put(COMMENTS_KEY, getComments());
        return values;
    }

    /**
     * Reads the elements in order into a new list. An empty JSON array gives an empty list rather
     * than null.
     */
    private ArrayList<RepairItem> parseRepairItems(JsonReader reader, RepairType type) throws IOException {
        ArrayList<RepairItem> repairItems = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            repairItems.add(createRepairItem(reader, type));
        }
        reader.endArray();
        return repairItems;
    }

    /**
     * Gson reads one JSON value from the stream and fills the chosen class by matching property
     * names to field names. It reports failures with unchecked exceptions, so no IOException is
     * declared. type must not be null, since switching on a null enum throws NullPointerException.
     */
    private RepairItem createRepairItem(JsonReader reader, RepairType type){
        Gson gson = new GsonBuilder().create();
        RepairItem item = null;
        switch (type){
            case HARDBANDING:
                item = gson.fromJson(reader, RepairItemHB.class);
                break;
            case WORKSHOP:
                item = gson.fromJson(reader, RepairItemWorkshop.class);
                break;
            case COATING:
                item = gson.fromJson(reader, RepairItemCoating.class);
                break;
            case BENT:
                item = gson.fromJson(reader, RepairItemBent.class);
                break;
            case ELECTRONIC_DAMAGE:
                item = gson.fromJson(reader, RepairItemEW.class);
                break;
        }

        return item;
    }

    public int getVendorPKey() {
        return VendorPKey;
    }

    public void setVendorPKey(int value) {
        VendorPKey = value;
    }

    public String getVendorName() {
        return VendorName;
    }

    public void setVendorName(String value) {
        VendorName = value;
    }

    public int getDepartmentPKey() {
        return DepartmentPKey;
    }

    public void setDepartmentPKey(int value) {
        DepartmentPKey = value;
    }

    public int getRepairTypeCode() {
        return RepairTypeCode;
    }

    public void setRepairTypeCode(int value) {
        RepairTypeCode = value;
    }

    public int getItemTypeCode() {
        return ItemTypeCode;
    }

    public void setItemTypeCode(int value) {
        ItemTypeCode = value;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String value) {
        CreatedDate = value;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String value) {
        DueDate = value;
    }

    /**
     * Treats null, zero and negative keys alike as absent: 0 or -1 returns null, 12 returns 12.
     */
    public Integer getHBTypePKey() {
        return HBTypePKey != null && HBTypePKey > 0 ? HBTypePKey : null;
    }

    public void setHBTypePKey(Integer value) {
        HBTypePKey = value;
    }

    public String getWorkOrderNo() {
        return WorkOrderNo;
    }

    public void setWorkOrderNo(String value) {
        WorkOrderNo = value;
    }

    public int getCustomerPKey() {
        return CustomerPKey;
    }

    public void setCustomerPKey(int value) {
        CustomerPKey = value;
    }

    public int getEquipmentTypePkey() {
        return EquipmentTypePkey;
    }

    public void setEquipmentTypePkey(int value) {
        EquipmentTypePkey = value;
    }

    public int getArchiveOrderNo() {
        return ArchiveOrderNo;
    }

    public void setArchiveOrderNo(int value) {
        ArchiveOrderNo = value;
    }

    /**
     * Decoded from the stored code on each call, separately from the RepairType given to the JSON
     * constructor.
     */
    public RepairType getRepairType() {
        return RepairType.fromInt(RepairTypeCode);
    }

    public ItemType getItemType() {
        return ItemType.fromInt(ItemTypeCode);
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String value) {
        Comments = value;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this order.
     */
    public ArrayList<RepairItem> getRepairItems() {
        return RepairItems;
    }

    public void setRepairItems(ArrayList<RepairItem> value) {
        RepairItems = value;
    }
}
