/*
 * Maps a pipe type catalog row to and from the database. Each of the three Inch measurements
 * (size, tool joint OD and tool joint ID) is spread over four columns: whole part, numerator,
 * denominator and a has-value flag. construct rebuilds the Inch objects from these columns, and
 * prepareContentValues splits them back out. toString assembles a one-line description that mixes
 * field values with localized labels taken from the application context. The Connection, Grade,
 * Weight and Range getters turn null into an empty string, while Type and Comment pass null
 * through.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.Inch;

public class PipeType extends UpdatableInputItem {
    public static final String TYPE_KEY = "Type";
    public static final String SIZE_WHOLE_KEY = "SizeWhole";
    public static final String SIZE_NUMERATOR_KEY = "SizeNumerator";
    public static final String SIZE_DENOMINATOR_KEY = "SizeDenominator";
    public static final String SIZE_HASVALUE_KEY = "SizeHasValue";
    public static final String TOOLJNTOD_WHOLE_KEY = "TooljntODWhole";
    public static final String TOOLJNTOD_NUMERATOR_KEY = "TooljntODNumerator";
    public static final String TOOLJNTOD_DENOMINATOR_KEY = "TooljntODDenominator";
    public static final String TOOLJNTOD_HASVALUE_KEY = "TooljntODHasValue";
    public static final String TOOLJNTID_WHOLE_KEY = "TooljntIDWhole";
    public static final String TOOLJNTID_NUMERATOR_KEY = "TooljntIDNumerator";
    public static final String TOOLJNTID_DENOMINATOR_KEY = "TooljntIDDenominator";
    public static final String TOOLJNTID_HASVALUE_KEY = "TooljntIDHasValue";
    public static final String CONNECTION_KEY = "Connection";
    public static final String GRADE_KEY = "Grade";
    public static final String WEIGHT_KEY = "Weight";
    public static final String RANGE_KEY = "Range";
    public static final String COMMENT_KEY = "Comment";
    public static final String NOMINALWALLTHICKNESS_KEY = "NominalWallThickness";
    public static final String REPLACEMENTID_KEY = "ReplacementID";
    public static final String MANUFACTURERPKEY_KEY = "ManufacturerPKey";

    String Type;
    /**
     * Size, TooljntOD and TooljntID start out null with the no-arg constructor;
     * prepareContentValues and toString dereference all three, so they must be set first.
     */
    Inch Size;
    Inch TooljntOD;
    Inch TooljntID;
    String Connection;
    String Grade;
    String Weight;
    String Range;
    String Comment;
    /**
     * Stored as a primitive, so it can never hold null; it defaults to 0.0.
     */
    double NominalWallThickness;
    int ReplacementID;
    int ManufacturerPKey;

    public PipeType() {
    }

    public PipeType(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public PipeType construct(Cursor cursor) {
        super.construct(cursor);
        setType(cursor.getString(cursor.getColumnIndex(TYPE_KEY)));
        // The has-value column is read as an int and only values above 0 count as true, so 1 gives
        // true and 0 gives false.
        setSize(new Inch(
                cursor.getInt(cursor.getColumnIndex(SIZE_WHOLE_KEY)),
                cursor.getInt(cursor.getColumnIndex(SIZE_NUMERATOR_KEY)),
                cursor.getInt(cursor.getColumnIndex(SIZE_DENOMINATOR_KEY)),
                cursor.getInt(cursor.getColumnIndex(SIZE_HASVALUE_KEY)) > 0));
        setTooljntOD(new Inch(
                cursor.getInt(cursor.getColumnIndex(TOOLJNTOD_WHOLE_KEY)),
                cursor.getInt(cursor.getColumnIndex(TOOLJNTOD_NUMERATOR_KEY)),
                cursor.getInt(cursor.getColumnIndex(TOOLJNTOD_DENOMINATOR_KEY)),
                cursor.getInt(cursor.getColumnIndex(TOOLJNTOD_HASVALUE_KEY)) > 0));
        setTooljntID(new Inch(
                cursor.getInt(cursor.getColumnIndex(TOOLJNTID_WHOLE_KEY)),
                cursor.getInt(cursor.getColumnIndex(TOOLJNTID_NUMERATOR_KEY)),
                cursor.getInt(cursor.getColumnIndex(TOOLJNTID_DENOMINATOR_KEY)),
                cursor.getInt(cursor.getColumnIndex(TOOLJNTID_HASVALUE_KEY)) > 0));
        // Raw strings are stored as read, so a null column stays null in the field; only the
        // getters substitute an empty string.
        setConnection(cursor.getString(cursor.getColumnIndex(CONNECTION_KEY)));
        setGrade(cursor.getString(cursor.getColumnIndex(GRADE_KEY)));
        setWeight(cursor.getString(cursor.getColumnIndex(WEIGHT_KEY)));
        setRange(cursor.getString(cursor.getColumnIndex(RANGE_KEY)));
        setComment(cursor.getString(cursor.getColumnIndex(COMMENT_KEY)));
        setNominalWallThickness(cursor.getDouble(cursor.getColumnIndex(NOMINALWALLTHICKNESS_KEY)));
        setReplacementID(cursor.getInt(cursor.getColumnIndex(REPLACEMENTID_KEY)));
        setManufacturerPKey(cursor.getInt(cursor.getColumnIndex(MANUFACTURERPKEY_KEY)));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(TYPE_KEY, getType());
        values.put(SIZE_WHOLE_KEY, getSize().getWholePart());
        values.put(SIZE_NUMERATOR_KEY, getSize().getNumerator());
        values.put(SIZE_DENOMINATOR_KEY, getSize().getDenominator());
        // Written as a Boolean, which the database stores as 1 or 0; this matches the > 0 test in
        // construct.
        values.put(SIZE_HASVALUE_KEY, getSize().hasValue());
        values.put(TOOLJNTOD_WHOLE_KEY, getTooljntOD().getWholePart());
        values.put(TOOLJNTOD_NUMERATOR_KEY, getTooljntOD().getNumerator());
        values.put(TOOLJNTOD_DENOMINATOR_KEY, getTooljntOD().getDenominator());
        values.put(TOOLJNTOD_HASVALUE_KEY, getTooljntOD().hasValue());
        values.put(TOOLJNTID_WHOLE_KEY, getTooljntID().getWholePart());
        values.put(TOOLJNTID_NUMERATOR_KEY, getTooljntID().getNumerator());
        values.put(TOOLJNTID_DENOMINATOR_KEY, getTooljntID().getDenominator());
        values.put(TOOLJNTID_HASVALUE_KEY, getTooljntID().hasValue());
        // These four go through the null-to-empty getters, so a null field is saved as an empty
        // string rather than NULL, and it reads back as "".
        values.put(CONNECTION_KEY, getConnection());
        values.put(GRADE_KEY, getGrade());
        values.put(WEIGHT_KEY, getWeight());
        values.put(RANGE_KEY, getRange());
        // Comment has no empty default, so a null comment is saved as NULL.
        values.put(COMMENT_KEY, getComment());
        values.put(NOMINALWALLTHICKNESS_KEY, getNominalWallThickness());
        values.put(REPLACEMENTID_KEY, getReplacementID());
        values.put(MANUFACTURERPKEY_KEY, getManufacturerPKey());
        return values;
    }

    @Override
    public String toString() {
        // The order is size, type, tool joint OD, tool joint ID, and then three label/value pairs
        // for range, connection and weight. TruApp.getContext() must be available because each
        // label is a string resource.
        String description = Size.toString() + " " + Type;
        description += " " + TooljntOD.toString();
        description += " " + TooljntID.toString();
        description += " " + TruApp.getContext().getString(R.string.pipe_type_range);
        // The fields are read directly rather than through the getters, so a null value drops the
        // value and its space but keeps the label. For example, with Range null the range label is
        // followed straight by " " and the connection label.
        description += Range != null ? (" " + Range) : "";
        description += " " + TruApp.getContext().getString(R.string.pipe_type_conn);
        description += Connection != null ? (" " + Connection) : "";
        description += " " + TruApp.getContext().getString(R.string.pipe_type_weight);
        description += Weight != null ? (" " + Weight) : "";

        return description;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public Inch getSize() {
        return Size;
    }

    public void setSize(Inch size) {
        Size = size;
    }

    public Inch getTooljntOD() {
        return TooljntOD;
    }

    public void setTooljntOD(Inch tooljntOd) {
        TooljntOD = tooljntOd;
    }

    public Inch getTooljntID() {
        return TooljntID;
    }

    public void setTooljntID(Inch tooljntId) {
        TooljntID = tooljntId;
    }

    public String getConnection() {
        return Connection != null ? Connection : "";
    }

    public void setConnection(String connection) {
        Connection = connection;
    }

    public String getGrade() {
        return Grade != null ? Grade : "";
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getWeight() {
        return Weight != null ? Weight : "";
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getRange() {
        return Range != null ? Range : "";
    }

    public void setRange(String range) {
        Range = range;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public double getNominalWallThickness() {
        return NominalWallThickness;
    }

    public void setNominalWallThickness(double nominalWallThickness) {
        NominalWallThickness = nominalWallThickness;
    }

    public int getReplacementID() {
        return ReplacementID;
    }

    public void setReplacementID(int replacementId) {
        ReplacementID = replacementId;
    }

    public int getManufacturerPKey() {
        return ManufacturerPKey;
    }

    public void setManufacturerPKey(int manufacturerPKey) {
        ManufacturerPKey = manufacturerPKey;
    }

}
