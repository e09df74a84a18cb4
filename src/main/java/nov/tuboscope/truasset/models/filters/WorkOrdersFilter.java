/*
 * Keeps one shared, mutable work-order filter reached through getInstance, with a customer key
 * starting at 0 and search text starting empty; the constructor is private and there is no reset,
 * so values last until a setter changes them.
 */
package nov.tuboscope.truasset.models.filters;

public class WorkOrdersFilter {
    static WorkOrdersFilter instance = new WorkOrdersFilter(0, "");

    private int customerPKey;
    private String searchString;

    private WorkOrdersFilter(int customerPKey, String searchString){
        this.customerPKey = customerPKey;
        this.searchString = searchString;
    }

    public static WorkOrdersFilter getInstance() {
        return instance;
    }

    public int getCustomerPKey() {
        return customerPKey;
    }

    public void setCustomerPKey(int customerPKey) {
        this.customerPKey = customerPKey;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
