/*
 * Loads one page of inventory RFID items without blocking the UI thread. onPreExecute tells the
 * listener loading has started, doInBackground asks InventoryDBQueryService for the items matching
 * the filter at the given offset and page size, and onPostExecute hands the list over and then
 * reports loading finished. Both listener calls run where AsyncTask runs its pre and post steps,
 * the main thread, so the listener may update views.
 */
package nov.tuboscope.truasset.db.asyncloaders;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import nov.tuboscope.truasset.db.dbqueryservices.InventoryDBQueryService;
import nov.tuboscope.truasset.models.RFIDItem;
import nov.tuboscope.truasset.models.filters.InventoryActivityFilter;

/**
 * Async task loading one page of inventory assets matching the given filter.
 */
public class InventoryAssetsLoaderTask extends AsyncTask<Void, Void, List<RFIDItem>> {

	private InventoryAssetsLoaderTaskListener listener;
	private InventoryDBQueryService inventoryDBQueryService;
	private InventoryActivityFilter filter;
	private int offset;
	/**
	 * Offset and paginationCount go unchanged to getRFIDObjectItems, so any page arithmetic is up
	 * to whoever builds the task.
	 */
	private int paginationCount;

	public InventoryAssetsLoaderTask(Context context, InventoryAssetsLoaderTaskListener listener, InventoryActivityFilter filter, int offset, int paginationCount) {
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
	protected List<RFIDItem> doInBackground(Void... nothing) {
		// Naming the worker thread makes this task's query easy to find in thread dumps and
		// profiler output.
		Thread.currentThread().setName(InventoryAssetsLoaderTask.class.getSimpleName());
		return inventoryDBQueryService.getRFIDObjectItems(filter, offset, paginationCount);
	}

	@Override
	protected void onPostExecute(List<RFIDItem> items) {
		super.onPostExecute(items);
		// Items are delivered before the loading flag is cleared, so a listener that hides its
		// progress view on false already has the new data.
		listener.dataLoadingFinished(items);
		listener.onLoadingStateChanged(false);
	}

	public interface InventoryAssetsLoaderTaskListener {

		void dataLoadingFinished(List<RFIDItem> items);

		void onLoadingStateChanged(boolean isLoading);
	}
}
