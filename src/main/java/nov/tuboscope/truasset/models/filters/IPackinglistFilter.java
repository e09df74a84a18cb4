/*
 * Declares status, search text and type criteria for packing list queries.
 */
package nov.tuboscope.truasset.models.filters;

public interface IPackinglistFilter extends IBaseDBQueryFilter
{
    Integer getStatus();

    String getSearchString();

    Integer getType();
}
