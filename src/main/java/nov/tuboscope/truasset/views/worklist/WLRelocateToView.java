/*
 * Base for the relocation target panels. It holds the relocate type, the host activity and the
 * fragment callback that subclasses use, and looks up the selected yard's Department on
 * construction. Subclasses receive data through setRelocateToInfo and bind it in setupView.
 */
package nov.tuboscope.truasset.views.worklist;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.fragments.worklist.RelocateFragmentInterface;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;

public abstract class WLRelocateToView extends FrameLayout {

    protected WLRelocateToType relocateToType;
    protected BaseAppActivity activity;
    protected RelocateFragmentInterface fragmentInterface;

    private Department yard;

    public WLRelocateToView(Context context) {
        super(context);
        // The yard key comes from app preferences; a missing department is only logged and leaves
        // yard null.
        yard = new DepartmentRepo(getContext()).getItemByPKey(Department.class,  TruApp.getPreferences().getSelectedYardPKey());
        if (yard == null) {
            Log.e(getClass().getSimpleName(), "YARD NULL!!!");
        }
    }

    public void setActivity(BaseAppActivity activity) {
        this.activity = activity;
    }

    public void setFragmentInterface(RelocateFragmentInterface fragmentInterface) {
        this.fragmentInterface = fragmentInterface;
    }

    public WLRelocateToType getRelocateToType() {
        return relocateToType;
    }

    /**
     * Made abstract so each subclass decides what disabling means.
     */
    @Override
    public abstract void setEnabled(boolean enabled);

    public abstract void setupView();

    public abstract void relocateToViewWasFilled();

    public abstract void setRelocateToInfo(long infoRawId, WLRelocateToType relocateToType);

}
