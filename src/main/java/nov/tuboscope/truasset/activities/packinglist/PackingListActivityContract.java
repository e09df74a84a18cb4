/*
 * Pairs the packing list screen with its presenter: the view shows the add dialog, and the
 * presenter is told when the screen is destroyed.
 */
package nov.tuboscope.truasset.activities.packinglist;

public interface PackingListActivityContract {


    interface Presenter {
        void onDestroy();
    }

    interface View {
        void showAddPackingListDialog();
    }
}
