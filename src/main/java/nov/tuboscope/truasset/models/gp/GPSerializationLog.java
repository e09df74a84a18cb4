/*
 * Holds one serialization-log record and moves it between three forms: a JSON object read field by
 * field from a Gson JsonReader, a database row read from an Android Cursor, and a ContentValues
 * map for writing back. The public key constants name both the JSON properties and the columns, so
 * both paths agree on names. The nested detail list travels only through JSON, parsed element by
 * element into GPSerializationLogDetail objects by Gson, while construct and prepareContentValues
 * leave it out. UpdatableInputItem's construct and prepareContentValues run first, before this
 * class adds its own fields.
 */
package nov.tuboscope.truasset.models.gp;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class GPSerializationLog extends UpdatableInputItem {
    /**
     * Each constant is used by the JSON switch, by construct and by prepareContentValues, so
     * renaming one value changes the JSON property and the column name together.
     */
    public static final String GPORDER_KEY = "GPOrder";
    public static final String GPLINENUMBER_KEY = "GPLineNumber";
    public static final String MATERIALDESCRIPTION_KEY = "MaterialDescription";
    public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";
    public static final String EQUIPMENTTYPE_CODE_KEY = "EquipmentTypeCode";
    public static final String EQUIPMENTTYPE_PKEY_KEY = "EquipmentTypePKey";
    public static final String DATE_KEY = "Date";
    public static final String SIZE_KEY = "Size";
    public static final String ID_KEY = "ID";
    public static final String OD_KEY = "OD";
    public static final String RANGE_KEY = "Range";
    public static final String GRADE_KEY = "Grade";
    public static final String WEIGHT_KEY = "Weight";
    public static final String CONNECTION_KEY = "Connection";
    public static final String NOMWALL_KEY = "NomWall";
    public static final String TSBOX_KEY = "TSBox";
    public static final String TSPIN_KEY = "TSPin";
    public static final String HBTYPE_KEY = "HBType";
    public static final String HBHEIGHT_KEY = "HBHeight";
    public static final String COATING_KEY = "Coating";
    public static final String CREATEDDATE_KEY = "CreatedDate";
    public static final String CREATEDBY_KEY = "CreatedBy";
    public static final String UPDATEDDATE_KEY = "UpdatedDate";
    public static final String UPDATEDBY_KEY = "UpdatedBy";
    public static final String ARCHIVENO_KEY = "ArchiveNo";
    public static final String SUBMITTEDDATE_KEY = "SubmittedDate";
    public static final String SUBMITTEDBY_KEY = "SubmittedBy";
    public static final String ISDELETED_KEY = "IsDeleted";
    public static final String PRODUCTIONREADY_KEY = "ProductionReady";
    public static final String READYFORPRODUCTIONDATE_KEY = "ReadyForProductionDate";
    public static final String SETREADYFORPRODUCTIONUSER_KEY = "SetReadyForProductionUser";
    public static final String GPSERIALIZATIONLOGDETAILS_KEY = "GpSerializationLogDetails";

    /**
     * Primitive fields fall back to 0 or false when JSON omits them or sends null; the boxed
     * Double and Integer fields stay null instead.
     */
    private int GPOrder;
    private int GPLineNumber;
    private String MaterialDescription;
    private int CustomerPKey;
    private int EquipmentTypeCode;
    private int EquipmentTypePKey;
    private String Date;
    private Double Size;
    private Double ID;
    private Double OD;
    private Integer Range;
    private String Grade;
    private Double Weight;
    private String Connection;
    private Double NomWall;
    private Double TSBox;
    private Double TSPin;
    private String HBType;
    private Double HBHeight;
    private String Coating;
    private String CreatedDate;
    private int CreatedBy;
    private String UpdatedDate;
    private int UpdatedBy;
    private String ArchiveNo;
    private String SubmittedDate;
    private Integer SubmittedBy;
    private boolean IsDeleted;
    private boolean ProductionReady;
    private String ReadyForProductionDate;
    private Integer SetReadyForProductionUser;
    /**
     * Null unless the JSON carried this key; construct neither reads nor clears it.
     */
    private ArrayList<GPSerializationLogDetail> GPSerializationLogDetails;

    public GPSerializationLog() {}

    /**
     * Expects the reader to be positioned at the start of an object and consumes it through its
     * closing brace, so a caller can build several logs in a row from one stream, such as the
     * elements of an array.
     */
    public GPSerializationLog(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Must run before the switch: nextInt, nextDouble, nextString and nextBoolean throw
            // IllegalStateException on a JSON null, so a null value is skipped and the field keeps
            // its default.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }

            switch (name) {
                case "PKey":
                    // Written as a literal rather than a constant; prepareContentValues uses the
                    // same literal, so both must change together.
                    setPKey(reader.nextInt());
                    break;

                case GPORDER_KEY:
                    // nextInt also accepts a numeric string or a whole-valued number, so 7, "7"
                    // and 7.0 all give 7, while 7.5 throws NumberFormatException.
                    setGPOrder(reader.nextInt());
                    break;
                case GPLINENUMBER_KEY:
                    setGPLineNumber(reader.nextInt());
                    break;
                case MATERIALDESCRIPTION_KEY:
                    setMaterialDescription(reader.nextString());
                    break;
                case CUSTOMER_PKEY_KEY:
                    setCustomerPKey(reader.nextInt());
                    break;
                case EQUIPMENTTYPE_CODE_KEY:
                    setEquipmentTypeCode(reader.nextInt());
                    break;
                case EQUIPMENTTYPE_PKEY_KEY:
                    setEquipmentTypePKey(reader.nextInt());
                    break;
                case DATE_KEY:
                    setDate(reader.nextString());
                    break;
                case SIZE_KEY:
                    // nextDouble parses a JSON number or a numeric string; "4.5" and 4.5 both give
                    // 4.5, and a non-numeric string throws NumberFormatException.
                    setSize(reader.nextDouble());
                    break;
                case OD_KEY:
                    setOD(reader.nextDouble());
                    break;
                case ID_KEY:
                    setID(reader.nextDouble());
                    break;
                case RANGE_KEY:
                    setRange(reader.nextInt());
                    break;
                case GRADE_KEY:
                    setGrade(reader.nextString());
                    break;
                case WEIGHT_KEY:
                    setWeight(reader.nextDouble());
                    break;
                case CONNECTION_KEY:
                    setConnection(reader.nextString());
                    break;
                case NOMWALL_KEY:
                    setNomWall(reader.nextDouble());
                    break;
                case TSBOX_KEY:
                    setTSBox(reader.nextDouble());
                    break;
                case TSPIN_KEY:
                    setTSPin(reader.nextDouble());
                    break;
                case HBTYPE_KEY:
                    setHBType(reader.nextString());
                    break;
                case HBHEIGHT_KEY:
                    setHBHeight(reader.nextDouble());
                    break;
                case COATING_KEY:
                    setCoating(reader.nextString());
                    break;
                case CREATEDDATE_KEY:
                    setCreatedDate(reader.nextString());
                    break;
                case CREATEDBY_KEY:
                    setCreatedBy(reader.nextInt());
                    break;
                case UPDATEDDATE_KEY:
                    setUpdatedDate(reader.nextString());
                    break;
                case UPDATEDBY_KEY:
                    setUpdatedBy(reader.nextInt());
                    break;
                case ARCHIVENO_KEY:
                    setArchiveNo(reader.nextString());
                    break;
                case SUBMITTEDDATE_KEY:
                    setSubmittedDate(reader.nextString());
                    break;
                case SUBMITTEDBY_KEY:
                    setSubmittedBy(reader.nextInt());
                    break;
                case ISDELETED_KEY:
                    // nextBoolean needs a JSON true or false literal; a string "true" or the
                    // number 1 throws IllegalStateException.
                    setIsDeleted(reader.nextBoolean());
                    break;
                case PRODUCTIONREADY_KEY:
                    setProductionReady(reader.nextBoolean());
                    break;
                case READYFORPRODUCTIONDATE_KEY:
                    setReadyForProductionDate(reader.nextString());
                    break;
                case SETREADYFORPRODUCTIONUSER_KEY:
                    setSetReadyForProductionUser(reader.nextInt());
                    break;
                case GPSERIALIZATIONLOGDETAILS_KEY:
                    // The whole nested array is consumed by the helper, which leaves the reader at
                    // the next property name of this object.
                    setGPSerializationLogDetail(parseGPSerializationLogDetail(reader));
                    break;
                default:
                    // skipValue consumes the entire value, nested objects and arrays included, so
                    // unknown properties do not upset the loop.
                    reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * The cursor must already be on a row, since construct reads columns from its current
     * position.
     */
    public GPSerializationLog(Cursor cursor) { construct(cursor); }

    @Override
    public GPSerializationLog construct(Cursor cursor) {
        // super.construct receives the wrapper first, so inherited fields are filled before this
        // class's own columns.
        TACursor taCursor = new TACursor(cursor);
        super.construct(taCursor);
        // Primitive fields use getInt and getBoolean, boxed ones the OrNull getters; CreatedDate,
        // UpdatedDate and SubmittedDate use getString rather than getStringOrNull.
        setGPOrder(taCursor.getInt(GPORDER_KEY));
        setGPLineNumber(taCursor.getInt(GPLINENUMBER_KEY));
        setMaterialDescription(taCursor.getStringOrNull(MATERIALDESCRIPTION_KEY));
        setCustomerPKey(taCursor.getInt(CUSTOMER_PKEY_KEY));
        setEquipmentTypeCode(taCursor.getInt(EQUIPMENTTYPE_CODE_KEY));
        setEquipmentTypePKey(taCursor.getInt(EQUIPMENTTYPE_PKEY_KEY));
        setDate(taCursor.getStringOrNull(DATE_KEY));
        setSize(taCursor.getDoubleOrNull(SIZE_KEY));
        setID(taCursor.getDoubleOrNull(ID_KEY));
        setOD(taCursor.getDoubleOrNull(OD_KEY));
        setRange(taCursor.getIntegerOrNull(RANGE_KEY));
        setGrade(taCursor.getStringOrNull(GRADE_KEY));
        setWeight(taCursor.getDoubleOrNull(WEIGHT_KEY));
        setConnection(taCursor.getStringOrNull(CONNECTION_KEY));
        setNomWall(taCursor.getDoubleOrNull(NOMWALL_KEY));
        setTSBox(taCursor.getDoubleOrNull(TSBOX_KEY));
        setTSPin(taCursor.getDoubleOrNull(TSPIN_KEY));
        setHBType(taCursor.getStringOrNull(HBTYPE_KEY));
        setHBHeight(taCursor.getDoubleOrNull(HBHEIGHT_KEY));
        setCoating(taCursor.getStringOrNull(COATING_KEY));
        setCreatedDate(taCursor.getString(CREATEDDATE_KEY));
        setCreatedBy(taCursor.getInt(CREATEDBY_KEY));
        setUpdatedDate(taCursor.getString(UPDATEDDATE_KEY));
        setUpdatedBy(taCursor.getInt(UPDATEDBY_KEY));
        setArchiveNo(taCursor.getStringOrNull(ARCHIVENO_KEY));
        setSubmittedDate(taCursor.getString(SUBMITTEDDATE_KEY));
        setSubmittedBy(taCursor.getIntegerOrNull(SUBMITTEDBY_KEY));
        setIsDeleted(taCursor.getBoolean(ISDELETED_KEY));
        setProductionReady(taCursor.getBoolean(PRODUCTIONREADY_KEY));
        setReadyForProductionDate(taCursor.getStringOrNull(READYFORPRODUCTIONDATE_KEY));
        setSetReadyForProductionUser(taCursor.getIntegerOrNull(SETREADYFORPRODUCTIONUSER_KEY));

        // Returning this lets a caller write new GPSerializationLog().construct(cursor) and use
        // the result directly.
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Starts from the inherited values; ContentValues.put replaces any earlier entry under the
        // same key, so a key written below, such as "PKey", ends up holding this class's value.
        ContentValues cv = super.prepareContentValues();
        cv.put("PKey", getPKey());
        cv.put(GPORDER_KEY, getGPOrder());
        cv.put(GPLINENUMBER_KEY, getGPLineNumber());
        cv.put(MATERIALDESCRIPTION_KEY, getMaterialDescription());
        cv.put(CUSTOMER_PKEY_KEY, getCustomerPKey());
        cv.put(EQUIPMENTTYPE_CODE_KEY, getEquipmentTypeCode());
        cv.put(EQUIPMENTTYPE_PKEY_KEY, getEquipmentTypePKey());
        cv.put(DATE_KEY, getDate());
        // A null boxed value is put as a null entry rather than left out, so the column is written
        // as NULL.
        cv.put(SIZE_KEY, getSize());
        cv.put(ID_KEY, getID());
        cv.put(OD_KEY, getOD());
        cv.put(RANGE_KEY, getRange());
        cv.put(GRADE_KEY, getGrade());
        cv.put(WEIGHT_KEY, getWeight());
        cv.put(CONNECTION_KEY, getConnection());
        cv.put(NOMWALL_KEY, getNomWall());
        cv.put(TSBOX_KEY, getTSBox());
        cv.put(TSPIN_KEY, getTSPin());
        cv.put(HBTYPE_KEY, getHBType());
        cv.put(HBHEIGHT_KEY, getHBHeight());
        cv.put(COATING_KEY, getCoating());
        cv.put(CREATEDDATE_KEY, getCreatedDate());
        cv.put(CREATEDBY_KEY, getCreatedBy());
        cv.put(UPDATEDDATE_KEY, getUpdatedDate());
        cv.put(UPDATEDBY_KEY, getUpdatedBy());
        cv.put(ARCHIVENO_KEY, getArchiveNo());
        cv.put(SUBMITTEDDATE_KEY, getSubmittedDate());
        cv.put(SUBMITTEDBY_KEY, getSubmittedBy());
        cv.put(ISDELETED_KEY, getIsDeleted());
        cv.put(PRODUCTIONREADY_KEY, getProductionReady());
        cv.put(READYFORPRODUCTIONDATE_KEY, getReadyForProductionDate());
        // The detail list has no column here, so writing these values never stores the nested
        // details.
        cv.put(SETREADYFORPRODUCTIONUSER_KEY, getSetReadyForProductionUser());

        return cv;
    }

    /**
     * Expects the reader at the start of an array and consumes it through the closing bracket; an
     * empty array gives an empty list, not null, and null elements are dropped, so [null, {...}]
     * yields one detail.
     */
    private ArrayList<GPSerializationLogDetail> parseGPSerializationLogDetail(JsonReader reader) throws IOException {
        ArrayList<GPSerializationLogDetail> list = new ArrayList<>();
        reader.beginArray();
        while(reader.hasNext()) {
            if (reader.peek() ==  JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
           list.add(createGPSerializationLogDetail(reader));
        }
        reader.endArray();
        return list;
    }

    private GPSerializationLogDetail createGPSerializationLogDetail(JsonReader reader) {
        // Builds a new Gson for each element; fromJson reads exactly one value from the shared
        // reader and leaves it after that value, so the loop can continue. Gson matches JSON names
        // to GPSerializationLogDetail's field names and throws unchecked JsonSyntaxException or
        // JsonIOException on bad input.
        return new GsonBuilder().create().fromJson(reader, GPSerializationLogDetail.class);
    }

    public int getGPOrder() {
        return GPOrder;
    }

    public void setGPOrder(int GPOrder) {
        this.GPOrder = GPOrder;
    }

    public int getGPLineNumber() {
        return GPLineNumber;
    }

    public void setGPLineNumber(int GPLineNumber) {
        this.GPLineNumber = GPLineNumber;
    }

    public String getMaterialDescription() {
        return MaterialDescription;
    }

    public void setMaterialDescription(String materialDescription) {
        MaterialDescription = materialDescription;
    }

    public int getCustomerPKey() {
        return CustomerPKey;
    }

    public void setCustomerPKey(int customerPKey) {
        CustomerPKey = customerPKey;
    }

    public void setEquipmentTypeCode(int equipmentTypeCode) {
        EquipmentTypeCode = equipmentTypeCode;
    }

    public int getEquipmentTypeCode() {
        return EquipmentTypeCode;
    }

    public int getEquipmentTypePKey() {
        return EquipmentTypePKey;
    }

    public void setEquipmentTypePKey(int equipmentTypePKey) {
        EquipmentTypePKey = equipmentTypePKey;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Boxed getters like this one can return null after a cursor or JSON null, so unboxing the
     * result into a double can throw NullPointerException.
     */
    public Double getSize() {
        return Size;
    }

    public void setSize(Double size) {
        Size = size;
    }

    public Double getID() {
        return ID;
    }

    public void setID(Double ID) {
        this.ID = ID;
    }

    public Double getOD() {
        return OD;
    }

    public void setOD(Double OD) {
        this.OD = OD;
    }

    public Integer getRange() {
        return Range;
    }

    public void setRange(Integer range) {
        Range = range;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public Double getWeight() {
        return Weight;
    }

    public void setWeight(Double weight) {
        Weight = weight;
    }

    public String getConnection() {
        return Connection;
    }

    public void setConnection(String connection) {
        Connection = connection;
    }

    public Double getNomWall() {
        return NomWall;
    }

    public void setNomWall(Double nomWall) {
        NomWall = nomWall;
    }

    public Double getTSBox() {
        return TSBox;
    }

    public void setTSBox(Double TSBox) {
        this.TSBox = TSBox;
    }

    public Double getTSPin() {
        return TSPin;
    }

    public void setTSPin(Double TSPin) {
        this.TSPin = TSPin;
    }

    public String getHBType() {
        return HBType;
    }

    public void setHBType(String HBType) {
        this.HBType = HBType;
    }

    public Double getHBHeight() {
        return HBHeight;
    }

    public void setHBHeight(Double HBHeight) {
        this.HBHeight = HBHeight;
    }

    public String getCoating() {
        return Coating;
    }

    public void setCoating(String coating) {
        Coating = coating;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public int getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(int createdBy) {
        CreatedBy = createdBy;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public int getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(int updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getSubmittedDate() {
        return SubmittedDate;
    }

    public void setSubmittedDate(String submittedDate) {
        SubmittedDate = submittedDate;
    }

    public Integer getSubmittedBy() {
        return SubmittedBy;
    }

    public void setSubmittedBy(Integer submittedBy) {
        SubmittedBy = submittedBy;
    }

    public String getArchiveNo() {
        return ArchiveNo;
    }

    public void setArchiveNo(String archiveNo) {
        ArchiveNo = archiveNo;
    }

    public boolean getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        IsDeleted = isDeleted;
    }

    public boolean getProductionReady() {
        return ProductionReady;
    }

    public void setProductionReady(boolean productionReady) {
        ProductionReady = productionReady;
    }

    public String getReadyForProductionDate() {
        return ReadyForProductionDate;
    }

    public void setReadyForProductionDate(String readyForProductionDate) {
        ReadyForProductionDate = readyForProductionDate;
    }

    public Integer getSetReadyForProductionUser() {
        return SetReadyForProductionUser;
    }

    public void setSetReadyForProductionUser(Integer setReadyForProductionUser) {
        SetReadyForProductionUser = setReadyForProductionUser;
    }

    /**
     * Returns the stored list itself, so changes to it change this record.
     */
    public ArrayList<GPSerializationLogDetail> getGPSerializationLogDetails() {
        return GPSerializationLogDetails;
    }

    /**
     * Stores the given list reference as is; passing null clears the details.
     */
    public void setGPSerializationLogDetail(ArrayList<GPSerializationLogDetail> GPSerializationLogDetail) {
        this.GPSerializationLogDetails = GPSerializationLogDetail;
    }
}
