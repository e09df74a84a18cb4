/*
 * Adds an active flag to database items, and new instances start as active. Neither construct nor
 * prepareContentValues is overridden here, so subclass calls to super go straight to BaseDBItem.
 */
package nov.tuboscope.truasset.models.updateble;

import nov.tuboscope.truasset.models.BaseDBItem;

public abstract class UpdatableInputItem extends BaseDBItem {
    public static final String IS_ACTIVE_KEY = "IsActive";

    boolean IsActive = true;

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

}
