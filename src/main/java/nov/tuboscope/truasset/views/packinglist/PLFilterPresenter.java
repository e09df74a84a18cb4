/*
 * Keeps one packing-list filter, updates it from view events, and after every update passes that
 * same filter object to the single registered listener. On construction it builds the type and
 * status choices, using a key of -1 as the no-filter entry, and pushes them into the view. The
 * listener must be added before any change arrives, since each change method calls it directly.
 */
package nov.tuboscope.truasset.views.packinglist;

import android.content.Context;
import android.util.SparseArray;

import nov.tuboscope.truasset.app.AppPermissions;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.Roles;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.filters.PackinglistFilter;

public class PLFilterPresenter implements PLFilterContract.Presenter
{
	PLFilterContract.View view;

	OnPLFilterChangedListener onPLFilterChangedListener;
	Context context;

	PackinglistFilter filter;

	public PLFilterPresenter(Context context, PLFilterContract.View view)
	{
		// context and view must be set before the two prepare calls, because their initializers
		// read context and call back into the view.
		this.context = context;
		this.view = view;

		filter = new PackinglistFilter();

		prepareTypesHashMap();
		prepareStatusesHashMap();
	}

	@Override
	public void searchStrChanged(String s)
	{
		filter.setSearchString(s);
		onPLFilterChangedListener.onFilterChanged(filter);
	}

	@Override
	public void statusChanged(Integer status)
	{
		filter.setStatus(status);
		onPLFilterChangedListener.onFilterChanged(filter);
	}

	@Override
	public void typeChanged(Integer type)
	{
		filter.setType(type);
		onPLFilterChangedListener.onFilterChanged(filter);
	}

	@Override
	public void clearFilter()
	{
		filter.setType(null);
		// view.clearFilter resets the controls, which can fire the view's own listeners. The
		// search-box reset triggers the text watcher, which after its delay sends an empty search
		// string that replaces the null set here.
		filter.setStatus(0);
		filter.setSearchString(null);
		view.clearFilter();

		onPLFilterChangedListener.onFilterChanged(filter);
	}

	@Override
	public void addOnFilterChangedListener(OnPLFilterChangedListener onPLFilterChangedListener)
	{
		this.onPLFilterChangedListener = onPLFilterChangedListener;
	}

	public void prepareStatusesHashMap()
	{
		SparseArray<String> statuses = new SparseArray<String>()
		{
			{
				put(-1, "Created, InProgress");
				put(PLStatus.CREATED.getKey(), context.getString(PLStatus.CREATED.getStringResId()));
				put(PLStatus.IN_PROGRESS.getKey(), context.getString(PLStatus.IN_PROGRESS.getStringResId()));
			}
		};

		view.fillStatusesSpinner(statuses);
	}

	public void prepareTypesHashMap()
	{
		SparseArray<String> typesList = new SparseArray<String>()
		{
			{
				// For example, a CUSTOMERS user without the checkout role gets only ALL and
				// TRANSIT.
				boolean isCheckout = AppPermissions.chkPermissions(context, Roles.CHECKOUT.toString());

				put(-1, "ALL");
				if (isCheckout)
					put(PLType.RIG.getKey(), context.getString(PLType.RIG.getStringResId()));
				if (TruApp.getUserType() != UserType.CUSTOMERS)
					put(PLType.CUSTOMER.getKey(), context.getString(PLType.CUSTOMER.getStringResId()));
				put(PLType.TRANSIT.getKey(), context.getString(PLType.TRANSIT.getStringResId()));
			}
		};

		view.fillTypesSpinner(typesList);
	}
}
