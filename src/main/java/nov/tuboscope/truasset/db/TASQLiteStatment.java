/*
 * Wraps an Android SQLiteStatement so callers can bind boxed values that may be null: each typed
 * bind method binds SQL NULL for null and otherwise delegates, while the other methods pass
 * straight through.
 */
package nov.tuboscope.truasset.db;

import android.database.sqlite.SQLiteStatement;

public class TASQLiteStatment {

	/**
	 * The wrapped statement is only ever given to this class; close() releases it, after which no
	 * bind or execute call should follow.
	 */
	SQLiteStatement sqLiteStatement;

	public TASQLiteStatment(SQLiteStatement sqLiteStatement) {
		super();
		this.sqLiteStatement = sqLiteStatement;
	}

	public void bindString(int position, String value) {
		if (value != null)
			this.sqLiteStatement.bindString(position, value);
		else
			this.sqLiteStatement.bindNull(position);
	}

	public void bindLong(int position, Long value) {
		if (value != null)
			this.sqLiteStatement.bindLong(position, value);
		else
			this.sqLiteStatement.bindNull(position);
	}

	/**
	 * The Integer overload widens to long, so int values bind through SQLite's single integer
	 * binder; as with SQLiteStatement, positions start at 1.
	 */
	public void bindLong(int position, Integer value) {
		if (value != null)
			this.sqLiteStatement.bindLong(position, value);
		else
			this.sqLiteStatement.bindNull(position);
	}

	public void bindDouble(int position, Double value) {
		if (value != null)
			this.sqLiteStatement.bindDouble(position, value);
		else
			this.sqLiteStatement.bindNull(position);
	}

	public void clearBindings() {
		this.sqLiteStatement.clearBindings();
	}

	public void execute() {
		this.sqLiteStatement.execute();
	}

	public void close() {
		this.sqLiteStatement.close();
	}

	public void bindNull(int index) {
		this.sqLiteStatement.bindNull(index);
	}

}
