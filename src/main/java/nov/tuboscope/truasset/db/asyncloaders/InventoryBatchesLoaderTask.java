/*
 * Loads one page of inventory batches as adapter models without blocking the UI thread.
 * onPreExecute signals loading started, doInBackground runs getBatchObjectItems on
 * InventoryDBQueryService with the filter, offset and page size, and onPostExecute delivers the
 * list and then signals loading finished. Its structure matches the asset page loader, which lets
 * screens handle both kinds with the same listener pattern.
 */
package nov.tuboscope.truasset.db.asyncloaders;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.db.dbqueryservices.InventoryDBQueryService;
import nov.tuboscope.truasset.models.filters.InventoryActivityFilter;

/**
 * Async task loading one page of inventory batches matching the given filter.
 */
public class InventoryBatchesLoaderTask extends AsyncTask<Void, Void, List<WorkOrderActivityBatchAdapterModel>> {

	private InventoryBatchesLoaderTaskListener listener;
	private InventoryDBQueryService inventoryDBQueryService;
	private InventoryActivityFilter filter;
	private int offset;
	/**
	 * Offset and paginationCount are forwarded unchanged to getBatchObjectItems; this task keeps
	 * no paging state between runs.
	 */
	private int paginationCount;

	public InventoryBatchesLoaderTask(Context context, InventoryBatchesLoaderTaskListener listener, InventoryActivityFilter filter, int offset, int paginationCount) {
		this.inventoryDBQueryService = new InventoryDBQueryService(context);
		this.listener = listener;
		this.filter = filter;
		this.offset = offset;
		this.paginationCount = paginationCount;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onLoadingStateChanged(true);
	}

	@Override
	protected List<WorkOrderActivityBatchAdapterModel> doInBackground(Void... nothing) {
		// The worker thread is given the simple name of InventoryAssetsLoaderTask, the same name
		// the other inventory loaders here set.
		Thread.currentThread().setName(InventoryAssetsLoaderTask.class.getSimpleName());
		return inventoryDBQueryService.getBatchObjectItems(filter, offset, paginationCount);
	}

	@Override
	protected void onPostExecute(List<WorkOrderActivityBatchAdapterModel> items) {
		super.onPostExecute(items);
		// Data is handed over before loading is reported finished, so a listener that reacts to
		// false already sees the new batches.
		listener.dataLoadingFinished(items);
		listener.onLoadingStateChanged(false);
	}

	public interface InventoryBatchesLoaderTaskListener {

		void dataLoadingFinished(List<WorkOrderActivityBatchAdapterModel> items);

		void onLoadingStateChanged(boolean isLoading);
	}
}
