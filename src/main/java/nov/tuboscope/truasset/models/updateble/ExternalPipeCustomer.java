/*
 * Maps a row between the database and ContentValues; the row holds a customer key, an equipment
 * type code and key, an external pipe ID and an update date. Every field may be null. construct
 * reads each column through TACursor's getStringOrNull and getIntegerOrNull, and
 * prepareContentValues puts a field only when it is non-null. Instances are made only from a
 * cursor, which the constructor wraps in a TACursor before calling the TACursor overload of
 * construct.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

import javax.annotation.Nullable;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;

public class ExternalPipeCustomer extends UpdatableInputItem {
    public static final String UPDATED_DATE_KEY = "UpdatedDate";
    public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";
    public static final String EQUIPMENT_TYPE_CODE_KEY = "EquipmentTypeCode";
    public static final String EQUIPMENT_TYPE_PKEY_KEY = "EquipmentTypePKey";
    public static final String EXTERNAL_PIPE_ID_KEY = "ExternalPipeID";

    @Nullable
    private String UpdatedDate;
    @Nullable
    private Integer CustomerPKey;
    @Nullable
    private Integer EquipmentTypeCode;
    @Nullable
    private Integer EquipmentTypePKey;
    @Nullable
    private Integer ExternalPipeID;

    /**
     * This is the only constructor, so every instance starts from a row, and the raw cursor must
     * already be positioned on that row.
     */
    public ExternalPipeCustomer(Cursor cursor) {
        construct(new TACursor(cursor));
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues contentValues = super.prepareContentValues();
        // Because null fields are skipped, an update leaves those columns as they were rather than
        // setting them to NULL, and an insert leaves them to the table's default.
        if (getUpdatedDate() != null) {
            contentValues.put(UPDATED_DATE_KEY, getUpdatedDate());
        }
        if (getCustomerPKey() != null) {
            contentValues.put(CUSTOMER_PKEY_KEY, getCustomerPKey());
        }
        if (getEquipmentTypeCode() != null) {
            contentValues.put(EQUIPMENT_TYPE_CODE_KEY, getEquipmentTypeCode());
        }
        if (getEquipmentTypePKey() != null) {
            contentValues.put(EQUIPMENT_TYPE_PKEY_KEY, getEquipmentTypePKey());
        }
        if (getExternalPipeID() != null) {
            contentValues.put(EXTERNAL_PIPE_ID_KEY, getExternalPipeID());
        }

        return contentValues;
    }

    @Override
    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);
        setUpdatedDate(cursor.getStringOrNull(UPDATED_DATE_KEY));
        setCustomerPKey(cursor.getIntegerOrNull(CUSTOMER_PKEY_KEY));
        setEquipmentTypeCode(cursor.getIntegerOrNull(EQUIPMENT_TYPE_CODE_KEY));
        setEquipmentTypePKey(cursor.getIntegerOrNull(EQUIPMENT_TYPE_PKEY_KEY));
        setExternalPipeID(cursor.getIntegerOrNull(EXTERNAL_PIPE_ID_KEY));

        return this;
    }

    @Nullable
    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(@Nullable String updatedDate) {
        UpdatedDate = updatedDate;
    }

    @Nullable
    public Integer getCustomerPKey() {
        return CustomerPKey;
    }

    public void setCustomerPKey(@Nullable Integer customerPKey) {
        CustomerPKey = customerPKey;
    }

    @Nullable
    public Integer getEquipmentTypeCode() {
        return EquipmentTypeCode;
    }

    public void setEquipmentTypeCode(@Nullable Integer equipmentTypeCode) {
        EquipmentTypeCode = equipmentTypeCode;
    }

    @Nullable
    public Integer getEquipmentTypePKey() {
        return EquipmentTypePKey;
    }

    public void setEquipmentTypePKey(@Nullable Integer equipmentTypePKey) {
        EquipmentTypePKey = equipmentTypePKey;
    }

    @Nullable
    public Integer getExternalPipeID() {
        return ExternalPipeID;
    }

    public void setExternalPipeID(@Nullable Integer externalPipeID) {
        ExternalPipeID = externalPipeID;
    }
}
