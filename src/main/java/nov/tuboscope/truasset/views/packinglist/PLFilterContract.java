/*
 * Pairs a filter view with its presenter. The view fills its spinners and resets its controls on
 * request. The presenter takes search, status and type changes and forwards the filter to one
 * registered listener.
 */
package nov.tuboscope.truasset.views.packinglist;

import android.util.SparseArray;

public interface PLFilterContract
{
	/* View Operations */
	interface View
	{
		void clearFilter();

		void fillTypesSpinner(SparseArray<String> typesList);
		void fillStatusesSpinner(SparseArray<String> statuses);

		void addOnFilterChangedListener(OnPLFilterChangedListener onPLFilterChangedListener);

	}

	/* Action Handler */
	interface Presenter
	{
		void searchStrChanged(String s);
		void statusChanged(Integer status);
		void typeChanged(Integer type);

		void clearFilter();
		void addOnFilterChangedListener(OnPLFilterChangedListener onPLFilterChangedListener);
	}
}
