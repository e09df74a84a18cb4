/*
 * Carries the criteria for listing racks (yard, type text, item type, customer key, search text
 * and a hide-empty flag) on top of whatever BaseDBQueryFilter holds, and implements Serializable.
 */
package nov.tuboscope.truasset.models.filters;

import java.io.Serializable;

import nov.tuboscope.truasset.models.enums.service.ItemType;

public class RacksFilter extends BaseDBQueryFilter implements Serializable {
    private String searchString = null;
    private String type;
    private Integer customerPKey;
    private Integer yardPKey;
    /**
     * False with the no-argument constructor; the full constructor can set it to null, and
     * unboxing getHideEmpty into a boolean would then throw NullPointerException.
     */
    private Boolean hideEmpty = false;
    private ItemType itemType;

    public RacksFilter() { }

    /**
     * Takes the yard key first and the hide flag last, an order that differs from the field
     * declarations; every argument, null included, overwrites the field defaults.
     */
    public RacksFilter(Integer yardPKey, String type, ItemType itemType, Integer customerPKey, String searchString, Boolean hideEmpty){
        this.type = type;
        this.customerPKey = customerPKey;
        this.searchString = searchString;
        this.hideEmpty = hideEmpty;
        this.yardPKey = yardPKey;
        this.itemType = itemType;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType type) {
        this.itemType = type;
    }

    public Integer getYardPKey() {
        return yardPKey;
    }

    public void setYardPKey(Integer yardPKey) {
        this.yardPKey = yardPKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getCustomerPKey() {
        return customerPKey;
    }

    public void setCustomerPKey(Integer customerPKey) {
        this.customerPKey = customerPKey;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public Boolean getHideEmpty() {
        return hideEmpty;
    }

    public void setHideEmpty(Boolean hideEmpty) {
        this.hideEmpty = hideEmpty;
    }

}
