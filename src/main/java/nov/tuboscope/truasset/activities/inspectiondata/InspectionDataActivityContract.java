/*
 * Pairs a view that supplies serialized extras with a presenter exposing update, refresh and
 * teardown hooks.
 */
package nov.tuboscope.truasset.activities.inspectiondata;

import java.io.Serializable;

public interface InspectionDataActivityContract {
    interface View {
        Serializable getExtras();
    }

    interface Presenter {
        void update();

        void updateView();

        void onDestroy();
    }
}
