package nov.tuboscope.truasset.models.filters;

/**
 * Base filter for database queries
 */
public class BaseDBQueryFilter implements IBaseDBQueryFilter
{
    /**
     * Null means the sync state is not set. toString() then leaves it out.
     */
    Boolean mustBeSynced;

    public BaseDBQueryFilter()
    {
    }

    public BaseDBQueryFilter(Boolean mustBeSynced)
    {
        this.mustBeSynced = mustBeSynced;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        if (mustBeSynced != null)
            builder.append("MustBeSynced:" + isMustBeSynced() + " ");

        return builder.toString();
    }

    /**
     * Indicates whether must be synced
     * @return true if must be synced
     */
    @Override
    public Boolean isMustBeSynced()
    {
        return mustBeSynced;
    }

    /**
     * Sets whether must be synced
     * @param mustBeSynced if must be synced
     */
    public void setMustBeSynced(Boolean mustBeSynced)
    {
        this.mustBeSynced = mustBeSynced;
    }
}
