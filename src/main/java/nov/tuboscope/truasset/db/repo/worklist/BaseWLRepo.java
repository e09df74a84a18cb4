/*
 * Base for the per-type worklist repositories, where getWLRepo maps a worklist type to the
 * subclass that owns that type's table.
 */
package nov.tuboscope.truasset.db.repo.worklist;

import android.content.Context;

import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.enums.worklist.WLType;

public abstract class BaseWLRepo extends BaseDBItemRepo {

    public BaseWLRepo(Context context) {
        super(context);
    }

    /**
     * Each call returns a new repository. A type not handled in the switch gives null, and a null
     * wlType throws when the switch runs.
     */
    public static BaseWLRepo getWLRepo(Context context, WLType wlType) {
        BaseWLRepo wlRepo = null;
        switch (wlType) {
            case REPAIR:
                wlRepo = new WLRepairRepo(context);
                break;
            case INSPECTION_SEQUENCE:
                wlRepo = new WLInspectionSequenceRepo(context);
                break;
            case TALLY_SEQUENCE:
                wlRepo = new WLTallySequenceRepo(context);
                break;
            case RELOCATE:
                wlRepo = new WLRelocateRepo(context);
                break;
            case UNBUNDLE:
                wlRepo = new WLUnbundleRepo(context);
                break;
            case PACKINGLIST:
                wlRepo = new WLPackingListRepo(context);
                break;
            case LENGTH_REPORT:
                wlRepo = new WLLengthReportRepo(context);
                break;
        }
        return wlRepo;
    }
}
