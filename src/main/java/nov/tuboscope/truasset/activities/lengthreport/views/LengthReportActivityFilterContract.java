/*
 * Pairs a length report filter view with its presenter: the view fills two spinners from
 * key-to-label arrays, and the presenter takes search, status and customer changes and passes them
 * to one registered listener.
 */
package nov.tuboscope.truasset.activities.lengthreport.views;

import android.util.SparseArray;

public class LengthReportActivityFilterContract {
    interface Presenter {
        void searchStrChanged(String searchStr);

        void statusChanged(Integer status);

        void customerChanged(Integer key);

        void addOnFilterChangedListener(OnLengthReportFilterChangedListener onFilterChangedListener);
    }

    interface View {

        void fillStatusesSpinner(SparseArray<String> collection);

        void fillCustomersSpinner(SparseArray<String> collection);

        void addOnFilterChangedListener(OnLengthReportFilterChangedListener onFilterChangedListener);

    }
}
