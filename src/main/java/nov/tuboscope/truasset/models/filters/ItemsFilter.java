/*
 * Keeps one shared order key and search string in a static instance, created at class load with
 * key -1 and an empty search. Callers read and update it through getInstance, so a change made by
 * one user is seen by all.
 */
package nov.tuboscope.truasset.models.filters;

/**
 * The Class ItemsFilter. Singleton that keeps the actual order pkey and search string.
 */
public class ItemsFilter
{
    private int orderPkey;
    private String searchString;
    static ItemsFilter instance = new ItemsFilter(-1, "");

    private ItemsFilter(int orderPkey, String searchString)
    {
        this.orderPkey = orderPkey;
        this.searchString = searchString;
    }

    public static ItemsFilter getInstance()
    {
        return instance;
    }

    public int getOrderPkey()
    {
        return orderPkey;
    }

    public void setOrderPkey(int orderPkey)
    {
        this.orderPkey = orderPkey;
    }

    public String getSearchString()
    {
        return searchString;
    }

    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
    }
}
