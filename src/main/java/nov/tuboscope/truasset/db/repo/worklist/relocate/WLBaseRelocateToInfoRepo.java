/*
 * Picks the repository that stores the extra relocation details for a worklist relocate target.
 * Each subclass names its own table, and this base class adds only the factory.
 */
package nov.tuboscope.truasset.db.repo.worklist.relocate;

import android.content.Context;

import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;

public abstract class WLBaseRelocateToInfoRepo extends BaseDBItemRepo {
    public WLBaseRelocateToInfoRepo(Context context) {
        super(context);
    }

    public static WLBaseRelocateToInfoRepo getRepoByType(Context context, WLRelocateToType type) {
        WLBaseRelocateToInfoRepo repo = null;
        // TRANSIT, PRODUCTION and STAGING all share one repository and table. Any constant without
        // a case here leaves repo null, and a null type makes the switch throw
        // NullPointerException.
        switch (type) {
            case RIG:
                repo = new WLRelocateToRigInfoRepo(context);
                break;
            case CUSTOMER:
                repo = new WLRelocateToCustomerInfoRepo(context);
                break;
            case TRANSIT:
            case PRODUCTION:
            case STAGING:
                repo = new WLRelocateToStgProdTransitInfoRepo(context);
                break;
            case STORAGE:
                repo = new WLRelocateToStorageInfoRepo(context);
                break;
        }

        return repo;
    }
}
