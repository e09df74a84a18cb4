/*
 * Plain holder for asset-search criteria: customer key, equipment type, region key and search
 * text, each starting null and changed only through its setter.
 */
package nov.tuboscope.truasset.models.filters;

public class SearchAssetsFilter {

    /**
     * Boxed types let each field hold null, its starting value; unboxing an unset getter result
     * into an int throws NullPointerException.
     */
    private Integer customerPKey = null;
    private Integer equipmentType = null;
    private Integer regionPKey = null;
    private String searchString = null;

    public Integer getCustomerPKey() {
        return customerPKey;
    }

    public void setCustomerPKey(Integer customerPKey) {
        this.customerPKey = customerPKey;
    }

    public Integer getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(Integer equipmentType) {
        this.equipmentType = equipmentType;
    }

    public Integer getRegionPKey() {
        return regionPKey;
    }

    public void setRegionPKey(Integer regionPKey) {
        this.regionPKey = regionPKey;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
