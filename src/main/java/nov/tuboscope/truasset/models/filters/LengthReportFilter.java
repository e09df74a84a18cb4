/*
 * Holds an optional status, customer key and search text for filtering length reports. Values are
 * stored and returned without normalisation, so null stays null and callers decide what an unset
 * field means. The no-argument constructor leaves all three null.
 */
package nov.tuboscope.truasset.models.filters;

public class LengthReportFilter
{
    Integer status;
    Integer customerPKey;
    String searchStr;

    public LengthReportFilter()
    {

    }

    public LengthReportFilter(Integer status, Integer customerPKey, String searchStr)
    {
        this.status = status;
        this.customerPKey = customerPKey;
        this.searchStr = searchStr;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    public Integer getCustomerPKey()
    {
        return customerPKey;
    }

    public void setCustomerPKey(Integer customerPKey)
    {
        this.customerPKey = customerPKey;
    }

    public String getSearchStr()
    {
        return searchStr;
    }

    public void setSearchStr(String searchStr)
    {
        this.searchStr = searchStr;
    }
}
