/*
 * Keeps one shared, mutable set of order-list filter values reached through getInstance; callers
 * read and change its customer key, vendor, equipment number and search text in place.
 */
package nov.tuboscope.truasset.models.filters;

public class OrdersFilter {

    /**
     * Starts with no customer key, empty vendor and search text, and equipment -1; clear builds a
     * new object with these same values.
     */
    static OrdersFilter instance = new OrdersFilter(null, "", -1, "");

    private Integer customerPKey;
    private String vendor;
    private int equipment;
    private String searchString;

    private OrdersFilter(Integer customerPKey, String vendor, int equipment, String searchString){
        this.customerPKey = customerPKey;
        this.vendor = vendor;
        this.equipment = equipment;
        this.searchString = searchString;
    }

    public static OrdersFilter getInstance() {
        return instance;
    }

    /**
     * Replaces the shared object rather than resetting this one: later getInstance calls see the
     * defaults, but a reference fetched earlier, including the one clear is called on, keeps its
     * old values.
     */
    public void clear(){
        instance = new OrdersFilter(null,"", -1, "");
    }

    public Integer getCustomerPKey() {
        return customerPKey;
    }

    public void setCustomerPKey(Integer customerPKey) {
        this.customerPKey = customerPKey;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public int getEquipment() {
        return equipment;
    }

    public void setEquipment(int equipment) {
        this.equipment = equipment;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
