/*
 * Fetches, without blocking the UI thread, the primary keys of every inventory asset or every
 * batch matching a filter, and hands the whole key list to the listener. Which query runs depends
 * on the isAssets flag fixed at construction. Unlike the page loaders, it sends no loading-state
 * callbacks, only the single onItemsPKeysLoaded call.
 */
package nov.tuboscope.truasset.db.asyncloaders;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.dbqueryservices.InventoryDBQueryService;
import nov.tuboscope.truasset.models.filters.InventoryActivityFilter;

/**
 * Async task loading the primary keys of the inventory assets or batches matching the given filter.
 */
public class InventoryItemsCountLoaderTask extends AsyncTask<Void, Void, ArrayList<Integer>> {

	private InventoryItemsCountLoaderTaskListener listener;
	private InventoryDBQueryService inventoryDBQueryService;
	private InventoryActivityFilter filter;
	/**
	 * true selects getAssetsFilteredPKeys and false getBatchesFilteredPKeys; the constructor
	 * always overwrites this default.
	 */
	boolean isAssets = true;

	public InventoryItemsCountLoaderTask(Context context, InventoryItemsCountLoaderTaskListener listener, InventoryActivityFilter filter, boolean isAssets) {
		this.inventoryDBQueryService = new InventoryDBQueryService(context);
		this.listener = listener;
		this.filter = filter;
		this.isAssets = isAssets;
	}

	@Override
	protected void onPreExecute() {
		// Nothing is signalled before the query starts, so the listener gets no loading-started
		// callback from this task.
		super.onPreExecute();
	}

	@Override
	protected ArrayList<Integer> doInBackground(Void... nothing) {
		Thread.currentThread().setName(InventoryAssetsLoaderTask.class.getSimpleName());
		// This empty list is always replaced by whichever branch below runs.
		ArrayList<Integer> pkeys = new ArrayList<>();
		if (this.isAssets) {
			pkeys = inventoryDBQueryService.getAssetsFilteredPKeys(filter);
		} else {
			pkeys = inventoryDBQueryService.getBatchesFilteredPKeys(filter);
		}
		return pkeys;
	}

	@Override
	protected void onPostExecute(ArrayList<Integer> items) {
		super.onPostExecute(items);
		// The listener receives the complete key list rather than a page, so its size is the
		// number of filter matches.
		listener.onItemsPKeysLoaded(items);
	}


	public interface InventoryItemsCountLoaderTaskListener {

		void onItemsPKeysLoaded(ArrayList<Integer> pkeys);
	}
}
