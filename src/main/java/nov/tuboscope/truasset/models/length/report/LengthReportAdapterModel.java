/*
 * Holds one length-report row read from a TACursor, so a list can show it without keeping the
 * cursor. The constructor copies each column once, by the key names declared below, and then works
 * out whether revert is offered. After that the object can only be read, through its getters.
 */
package nov.tuboscope.truasset.models.length.report;

import nov.tuboscope.truasset.db.TACursor;

public class LengthReportAdapterModel {

    /**
     * Column names the constructor reads. A query that feeds this class must expose its columns
     * under these exact aliases, including the lower-case rawId, detailsCount and wlIdKey.
     */
    public static final String ID_KEY               = "rawId";
    public static final String PKEY_KEY             = "PKey";
    public static final String STATUS_KEY           = "Status";
    public static final String CUSTOMER_PKEY_KEY    = "CustomerPKey";
    public static final String CUSTOMER_NAME_KEY    = "CustomerName";
    public static final String EQUIPMENT_TYPE_CODE_KEY = "EquipmentTypeCode";
    public static final String PKEY_EQUIPMENT_TYPE_KEY = "PKeyEquipmentType";
    public static final String WO_KEY = "WO";
    public static final String DESCRIPTION_KEY = "Description";
    public static final String DETAILS_COUNT_KEY = "detailsCount";
    public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";
    public static final String WL_ID_KEY = "wlIdKey";


    private long rawId;
    private int PKey;
    private int status;
    private int customerPKey;
    private String customerName;
    private int equipmentTypeCode;
    private Integer PKeyEquipmentType; // TODO check do we need it primary ?
    private String wo;
    private String description;
    private boolean mustBeSynced;
    private int detailsCount;

    /**
     * A boxed Long, unlike rawId, so it can hold null where the row has no value.
     */
    private Long wlIdKey;

    /**
     * Set once in the constructor and never updated, so it reflects the row as it was read.
     */
    private boolean isRevertAvailable;


    public LengthReportAdapterModel(TACursor cursor){
        rawId = cursor.getLong(ID_KEY);

        PKey = cursor.getInt(PKEY_KEY);
        status = cursor.getInt(STATUS_KEY);
        customerPKey = cursor.getInt(CUSTOMER_PKEY_KEY);
        customerName  = cursor.getString(CUSTOMER_NAME_KEY);
        equipmentTypeCode = cursor.getInt(EQUIPMENT_TYPE_CODE_KEY);
        PKeyEquipmentType  = cursor.getIntegerOrNull(PKEY_EQUIPMENT_TYPE_KEY);
        wo = cursor.getString(WO_KEY);
        description = cursor.getString(DESCRIPTION_KEY);
        // Any positive stored value counts as true; 0 or a negative value gives false.
        mustBeSynced = cursor.getInt(MUST_BE_SYNCED_KEY) > 0;
        detailsCount = cursor.getInt(DETAILS_COUNT_KEY);
        wlIdKey = cursor.getLongOrNull(WL_ID_KEY);

        // Revert is offered only for a row with no details and a negative PKey. For example,
        // detailsCount 0 with PKey -3 gives true, while PKey 7, or detailsCount 2, gives false.
        isRevertAvailable = detailsCount == 0 & PKey < 0;
    }

    public long getRawId() {
        return rawId;
    }

    public int getPKey() {
        return PKey;
    }

    public int getStatus() {
        return status;
    }

    public int getCustomerPKey() {
        return customerPKey;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getEquipmentTypeCode() {
        return equipmentTypeCode;
    }

    public Integer getPKeyEquipmentType() {
        return PKeyEquipmentType;
    }

    public String getWo() {
        return wo;
    }

    public String getDescription() {
        return description;
    }

    public boolean isMustBeSynced() {
        return mustBeSynced;
    }

    public Long getWlIdKey() {
        return wlIdKey;
    }

    public int getDetailsCount() {
        return detailsCount;
    }

    public boolean isRevertAvailable() {
        return isRevertAvailable;
    }


}
