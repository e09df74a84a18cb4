/*
 * Holds the packing list screen and a context; onDestroy clears the view reference so the
 * destroyed activity is no longer kept by this presenter.
 */
package nov.tuboscope.truasset.activities.packinglist;

import android.content.Context;

public class PackingListActivityPresenter implements PackingListActivityContract.Presenter {


    PackingListActivityContract.View view;

    Context context;

    public PackingListActivityPresenter(PackingListActivityContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }


    @Override
    public void onDestroy() {
        view = null;
    }


}
