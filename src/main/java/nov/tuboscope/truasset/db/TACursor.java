/*
 * Wraps a query cursor and adds column-name overloads of the typed getters. The plain getters
 * resolve the name with getColumnIndexOrThrow, so an unknown column throws
 * IllegalArgumentException. The OrNull getters and the blob getter instead return null, or the
 * given default, both when the column is absent and when its value is SQL NULL.
 */
package nov.tuboscope.truasset.db;

import android.database.Cursor;
import android.database.CursorWrapper;

public class TACursor extends CursorWrapper {
    private static final int SQLITE_TRUE = 1;
    private static final int SQLITE_FALSE = 0;
    private final Cursor mCursor;
    /**
     * Creates a cursor wrapper.
     *
     * @param cursor The underlying cursor to wrap.
     */
    public TACursor(Cursor cursor) {
        super(cursor);
        mCursor = cursor;
    }

    public String getString(String columnName) {
        return getString(getColumnIndexOrThrow(columnName));
    }

    public String getStringOrNull(String columnName) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex != -1 && !mCursor.isNull(columnIndex)) {
            return getString(columnIndex);
        }
        return null;
    }

    /**
     * Reads an integer column as a flag: only 1 is true, so 0, 2 or any other value gives false.
     */
    public boolean getBoolean(String columnName) {
        return getInt(columnName) == SQLITE_TRUE;
    }

    /**
     * Same rule as getBoolean, but a missing column or SQL NULL gives null instead of false.
     */
    public Boolean getBooleanOrNull(String columnName) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex != -1 && !mCursor.isNull(columnIndex)) {
            return getInt(columnIndex) == SQLITE_TRUE;
        }
        return null;
    }

    public long getLong (String columnName) {
        return getLong(getColumnIndexOrThrow(columnName));
    }

    public Long getLongOrNull(String columnName) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex != -1 && !mCursor.isNull(columnIndex)) {
            return getLong(columnIndex);
        }
        return null;
    }

    public int getInt (String columnName) {
        return getInt(getColumnIndexOrThrow(columnName));
    }

    public Integer getIntegerOrNull(String columnName) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex != -1 && !mCursor.isNull(columnIndex)) {
            return getInt(columnIndex);
        }
        return null;
    }

    public double getDouble(String columnName) {
        return getDouble(getColumnIndexOrThrow(columnName));
    }

    public Double getDoubleOrNull(String columnName) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex != -1 && !mCursor.isNull(columnIndex)) {
            return getDouble(columnIndex);
        }
        return null;
    }

    public float getFloat(String columnName) {
        return getFloat(getColumnIndexOrThrow(columnName));
    }

    public Float getFloatOrNull(String columnName) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex != -1 && !mCursor.isNull(columnIndex)) {
            return getFloat(columnIndex);
        }
        return null;
    }

    public short getShort(String columnName) {
        return getShort(getColumnIndexOrThrow(columnName));
    }

    /**
     * The condition is the negation of the one in the other OrNull getters, and the result is the
     * same.
     */
    public Short getShortOrNull(String columnName) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex == -1 || mCursor.isNull(columnIndex)) {
            return null;
        } else {
            return getShort(columnIndex);
        }
    }


    /**
     * Unlike the other nullable getters, the caller chooses the fallback, which may itself be
     * null.
     */
    public byte[] getBlob(String columnName, byte[] defaultValue) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex != -1 && !mCursor.isNull(columnIndex)) {
            return getBlob(columnIndex);
        }
        return defaultValue;
    }
}
