/*
 * Declares the sync-state flag that database query filters expose.
 */
package nov.tuboscope.truasset.models.filters;

public interface IBaseDBQueryFilter
{
    Boolean isMustBeSynced();
}
