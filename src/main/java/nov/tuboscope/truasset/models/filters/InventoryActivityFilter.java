/*
 * Holds the inventory screen's current filter values and notifies one listener, given at
 * construction, when a setter runs. The listener receives this filter and reads its getters. The
 * customer, location and search setters notify only when the value differs. The equipment type,
 * size, range, connection and pipe number setters notify on every call. The selected yard is
 * stored without notification.
 */
package nov.tuboscope.truasset.models.filters;

import nov.tuboscope.truasset.models.Inch;

/**
 This class store filter parameter for InventoryActivityView, when search filter is changed, call callback
 **/
public class InventoryActivityFilter
{
    private Integer customerPKey;
    private Integer equipmentType;
    private Integer locationPKey;
    private String searchString;
    private Inch size = null;
    private String range = null;
    private String connection = null;
    private String pipeNoString = null;

    private Integer selectedYard;

    /**
     * Setters call this directly, so it must be non-null before any notifying setter is used.
     */
    InventoryFilterChangedListener listener;

    public Integer getCustomerPKey()
    {
        return customerPKey;
    }

    public void setCustomerPKey(Integer customerPKey)
    {
        // Notifies when the new key is null, when no key was set yet, or when the key differs.
        // Setting null twice still fires, but setting 5 over 5 does not.
        if (customerPKey == null || this.customerPKey == null || (this.customerPKey != null && !this.customerPKey.equals(customerPKey)))
        {
            this.customerPKey = customerPKey;
            listener.filterChanged(this);
        }
    }

    public Integer getEquipmentType()
    {
        return equipmentType;
    }

    public void setEquipmentType(Integer equipmentType)
    {
        this.equipmentType = equipmentType;
        listener.filterChanged(this);
    }

    public Integer getLocationPKey()
    {
        return locationPKey;
    }

    public void setLocationPKey(Integer locationPKey)
    {
        // Unlike the customer setter, this fires for null over a set key, because equals(null) is
        // false. It also fires for null over null, because the stored value is null.
        if (this.locationPKey == null || !this.locationPKey.equals(locationPKey))
        {
            this.locationPKey = locationPKey;
            listener.filterChanged(this);
        }
    }

    public String getSearchString()
    {
        return searchString;
    }

    public void setSearchString(String searchString)
    {
        // Same rule as the location setter: an unchanged non-null string is the only case that
        // does not notify.
        if (this.searchString == null || !this.searchString.equals(searchString))
        {
            this.searchString = searchString;
            listener.filterChanged(this);
        }
    }

    public interface InventoryFilterChangedListener
    {
        void filterChanged(InventoryActivityFilter filter);
    }

    public InventoryActivityFilter(InventoryFilterChangedListener listener)
    {
        this.listener = listener;
    }

    public InventoryActivityFilter(InventoryFilterChangedListener listener, Integer selectedYard)
    {
        this.listener = listener;
        this.selectedYard = selectedYard;
    }

    public Inch getSize()
    {
        return size;
    }

    public void setSize(Inch size)
    {
        this.size = size;
        listener.filterChanged(this);
    }

    public String getRange()
    {
        return range;
    }

    public void setRange(String range)
    {
        this.range = range;
        listener.filterChanged(this);
    }

    public String getConnection()
    {
        return connection;
    }

    public void setConnection(String connection)
    {
        this.connection = connection;
        listener.filterChanged(this);
    }

    public String getPipeNoString()
    {
        return pipeNoString;
    }

    public void setPipeNoString(String pipeNoString)
    {
        this.pipeNoString = pipeNoString;
        listener.filterChanged(this);
    }

    public Integer getSelectedYard()
    {
        return selectedYard;
    }

    public void setSelectedYard(Integer selectedYard)
    {
        // Changes the yard without calling the listener.
        this.selectedYard = selectedYard;
    }

    public void clear()
    {
        // Resets the fields without notifying the listener, so this call signals no refresh.
        // selectedYard is kept.
        customerPKey = null;
        equipmentType = null;
        locationPKey = null;
        searchString = null;
        size = null;
        range = null;
        connection = null;
        pipeNoString = null;
    }
}
