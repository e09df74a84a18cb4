/*
 * Runs each search-screen query as a task on the shared JobExecutor and hands the result to
 * SearchAssetsActivityViewModel's LiveData, which the activity observes. Region lists, fresh pages
 * and counts are delivered with postValue, replacing the previous value. Next-page loads instead
 * append to the existing asset list on the main thread.
 */
package nov.tuboscope.truasset.activities.search.assets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.search.assets.SearchAssetsActivityAdapterItemModel;
import nov.tuboscope.truasset.app.JobExecutor;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.SearchAssetsDBQueryService;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.filters.SearchAssetsFilter;

public class SearchAssetsActivityProvider {
    DepartmentRepo departmentRepo;
    SearchAssetsDBQueryService searchAssetsDBQueryService;


    public SearchAssetsActivityProvider(Context context) {
        departmentRepo = new DepartmentRepo(context);
        searchAssetsDBQueryService = new SearchAssetsDBQueryService(context);
    }

    /**
     * Region entries are level-2 departments. For customer users, they are restricted to the
     * stored customer.
     */
    public void loadRegions(SearchAssetsActivityViewModel viewModel) {
        Runnable task = () -> {
            ArrayList<Department> departments;
            if (TruApp.getUserType() == UserType.CUSTOMERS) {
                departments = departmentRepo.getExistingDepartmentsForLevelAndCustomer(2, Integer.valueOf(TruApp.getPreferences().getSelectedCustomerPKey()));
            } else {
                departments = departmentRepo.getExistingDepartmentsForLevel(2);
            }
            viewModel.departments.postValue(departments);
        };
        JobExecutor.getJobExecutor().runTask(task);
    }

    /**
     * Fetches one page off the main thread, then switches to the main thread to append it.
     * setValue must be called on the main thread, and the current list is read there just before
     * the append. A null list, as before any fresh load has arrived, starts empty.
     */
    public void loaNextdData(SearchAssetsActivityViewModel viewModel, SearchAssetsFilter filter, int offset, int itemsPerPage) {
        Runnable task = () -> {
            ArrayList<SearchAssetsActivityAdapterItemModel> page = new ArrayList<>(searchAssetsDBQueryService.getRFIDObjectsByFilter(filter, offset, itemsPerPage));
            new Handler(Looper.getMainLooper()).post(() -> {
                ArrayList<SearchAssetsActivityAdapterItemModel> items = viewModel.assets.getValue();
                if(items == null) {
                    items = new ArrayList<>();
                }
                items.addAll(page);
                viewModel.assets.setValue(items);
            });
        };
        JobExecutor.getJobExecutor().runTask(task);
    }

    /**
     * Always starts at offset 0 and replaces the whole list, dropping any pages appended earlier.
     */
    public void loadFreshData(SearchAssetsActivityViewModel viewModel, SearchAssetsFilter filter, int itemsPerPage) {
        Runnable task = () -> {
            viewModel.assets.postValue(searchAssetsDBQueryService.getRFIDObjectsByFilter(filter, 0, itemsPerPage));
        };
        JobExecutor.getJobExecutor().runTask(task);
    }

    public void loadAllAssetsCount(SearchAssetsActivityViewModel viewModel) {
        Runnable task = () -> {
            viewModel.allAssetsCount.postValue(searchAssetsDBQueryService.getAllAssetsCount());
        };
        JobExecutor.getJobExecutor().runTask(task);
    }

    public void loadFilteredAssetsCount(SearchAssetsActivityViewModel viewModel, SearchAssetsFilter filter) {
        Runnable task = () -> {
            viewModel.filteredAssetsCount.postValue(searchAssetsDBQueryService.getFilteredAssetsCount(filter));
        };
        JobExecutor.getJobExecutor().runTask(task);
    }

}
