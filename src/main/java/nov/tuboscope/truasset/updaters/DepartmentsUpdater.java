/*
 * Loads departments from a server response into the local database. addItem parses each element
 * from the reader into the inherited list. saveItems inserts the list on an initial load and
 * upserts it otherwise, then records the timestamp under GET_DEPARTMENTS. itemCommited saves the
 * server's copy of a committed department against its local raw id.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class DepartmentsUpdater extends Updater {

    public DepartmentsUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader reader) throws IOException {
        Department item = gson.fromJson(reader, Department.class);
        list.add(item);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface progressCallBack) {
        DepartmentRepo departmentRepo = new DepartmentRepo(context);
        if(initialLoad) {
            // insertItems takes no progress callback, so no progress is reported for departments
            // even on an initial load.
            departmentRepo.insertItems(list);
        }
        else {
           departmentRepo.upsert(list);
        }
        TimeStamp departmentTimeStamp = new TimeStamp(UpdateAction.GET_DEPARTMENTS, timeStamp);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(departmentTimeStamp);
    }

    @Override
    public void itemCommited(String itemJson, long rawId) {
        Department department = gson.fromJson(itemJson, Department.class);
        // The raw id selects which local row upsertByRowId replaces with the server's copy.
        department.setRawId(rawId);
        DepartmentRepo departmentRepo = new DepartmentRepo(context);
        departmentRepo.upsertByRowId(department);
    }
}
