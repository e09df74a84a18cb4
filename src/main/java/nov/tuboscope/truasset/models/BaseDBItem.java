/*
 * Base for rows that move between SQLite cursors, ContentValues and JSON, holding the shared PKey
 * and the local rawId. Subclasses override construct(Cursor) and call super first, so rawId and
 * PKey are filled before their own columns are read. They extend prepareContentValues by adding to
 * the values the base returns. JSON input goes through parseJSONParams, which hands each non-null
 * field to parseParam, the hook a subclass overrides to recognise more names.
 */
package nov.tuboscope.truasset.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import nov.tuboscope.truasset.db.TACursor;

public abstract class BaseDBItem {
    public static final String CURSOR_ID_KEY = "_id";
    public static final String ID_KEY = "rawId";
    public static final String PKEY_KEY = "PKey";
    /**
     * PKey is nullable. The transient modifier keeps rawId out of Java serialization.
     */
    Integer PKey;
    transient long rawId;

    public Integer getPKey() {
        return PKey;
    }

    public void setPKey(Integer PKey) {
        this.PKey = PKey;
    }

    public long getRawId() {
        return rawId;
    }

    public void setRawId(long rawId) {
        this.rawId = rawId;
    }

    public ContentValues prepareContentValues() {
        ContentValues values = new ContentValues();
        // A null PKey leaves the column out entirely rather than putting a null.
        if (PKey != null) {
            values.put(PKEY_KEY, PKey);

        }
        return values;
    }

    protected void parseJSONParams(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();

        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            // Null values are skipped here, so parseParam never sees a null token and the field
            // keeps its prior value.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue();
                continue;
            }
            parseParam(name, jsonReader);
        }
    }

    protected void parseParam(String field, JsonReader jsonReader) throws IOException {
        switch (field) {
            case PKEY_KEY:
                setPKey(jsonReader.nextInt());
                break;
            // Skipping an unrecognised value keeps the reader on the next name; without it the
            // next nextName call would meet an unread value.
            default:
                jsonReader.skipValue();
                break;
        }
    }

    public BaseDBItem construct(Cursor cursor) {
        return construct(new TACursor(cursor));
    }

    public BaseDBItem construct(TACursor cursor) {
        // A null rawId from the cursor is stored as 0.
        Long data = cursor.getLongOrNull(ID_KEY);
        setRawId(data == null ? 0 : data);
        setPKey(cursor.getIntegerOrNull(PKEY_KEY));
        return this;
    }
}
