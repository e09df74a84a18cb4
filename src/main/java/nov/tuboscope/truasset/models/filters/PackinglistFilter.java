package nov.tuboscope.truasset.models.filters;

/**
 * Packing list criteria: type code, status code and free search text. Every criterion starts as
 * null, and a null criterion is left out of the query.
 */
public class PackinglistFilter extends BaseDBQueryFilter implements IPackinglistFilter
{
    private Integer type = null;
    private Integer status = null;
    private String searchString = null;

    public PackinglistFilter()
    {
    }

    @Override
    public Integer getType()
    {
        return type;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }

    @Override
    public Integer getStatus()
    {
        return status;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    @Override
    public String getSearchString()
    {
        return searchString;
    }

    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
    }
}
