/*
 * Names the SubResults table and supplies its create statement: an auto-assigned rawId key plus
 * PKey and Name. Everything else is inherited from UpdatableInputItemRepo.
 */
package nov.tuboscope.truasset.db.repo.collections;

import android.content.Context;

import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;

public class SubResultRepo extends UpdatableInputItemRepo {

    public static final String TABLE = "SubResults";

    private static final String tag = SubResultRepo.class.getSimpleName();

    public SubResultRepo(Context context){
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static String createTable() {
        return "create table SubResults (rawId integer primary key,PKey integer,Name integer )";
    }
}
