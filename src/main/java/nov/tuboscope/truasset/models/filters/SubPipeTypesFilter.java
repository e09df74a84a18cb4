package nov.tuboscope.truasset.models.filters;

/**
 * Search text for the sub/misc pipe types list. A null or empty string matches every type.
 */
public class SubPipeTypesFilter
{
    private String searchString;

    public SubPipeTypesFilter(String searchString)
    {
        this.searchString = searchString;
    }

    public String getSearchString()
    {
        return searchString;
    }
}
