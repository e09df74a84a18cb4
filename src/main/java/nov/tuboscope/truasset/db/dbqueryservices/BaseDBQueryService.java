package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;

/**
 * Holds the Android Context that subclasses pass to repositories and DBHelper.
 */
public abstract class BaseDBQueryService {

	protected Context context;

	public BaseDBQueryService(Context context) {
		this.context = context;
	}
}
