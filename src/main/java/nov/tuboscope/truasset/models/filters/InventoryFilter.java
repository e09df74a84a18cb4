/*
 * Carries inventory query criteria as an IInventoryFilter, adding customer, equipment, location,
 * work order, key list, pipe number, serial, size, range, connection and selection options to the
 * sync flag inherited from BaseDBQueryFilter. Several getters normalise stored values. A customer,
 * equipment type, location or work order key that is null, zero or negative comes back as null, so
 * queries treat it as unset. setSearchString turns the word all, in any case, into null. toString
 * builds a readable summary from the normalised getters.
 */
package nov.tuboscope.truasset.models.filters;

import java.io.Serializable;
import java.util.ArrayList;

import nov.tuboscope.truasset.models.Inch;

/**
 * The type Inventory filter.
 */
public class InventoryFilter extends BaseDBQueryFilter implements IInventoryFilter, Serializable
{
    private Integer customerPKey = null;
    private Integer equipmentType = null;
    private String locationType = null;
    private Integer location = null;
    private String searchString = null;
    private Integer workOrderPKey = null;
    private Integer pkey = null;
    private Integer pipeNo = null;
    private String serialNo = null;
    /**
     * Starts false instead of null, so getFlagSelected returns false unless a caller sets another
     * value.
     */
    private Boolean setSelected = false;
    private Boolean filterByYard = null;
    /**
     * Starts as an empty list. The nine-argument constructor and setPKeys replace it with whatever
     * list is passed, including null.
     */
    private ArrayList<Integer> pkeys = new ArrayList<>();
    private Inch mSize = null;
    private String mRange = null;
    private String mConnection = null;
    private String mPipeNoString = null;

    /**
     * Instantiates a new inventory filter.
     */
    public InventoryFilter()
    {
    }

    /**
     * Instantiates a new inventory filter.
     */
    public InventoryFilter(int pkey)
    {
        // Only the single key is set. Every other criterion keeps its default.
        this.pkey = pkey;
    }

    /**
     * Instantiates a new inventory filter.
     *
     * @param customerPKey the customer key
     * @param equipmentType the equipment type
     * @param locationType the location type
     * @param location the location
     * @param searchString the search string
     */
    public InventoryFilter(Boolean filterByYard, Integer customerPKey, Integer equipmentType, String locationType, Integer location,
            Integer workOrderPKey, String searchString, Boolean setSelected, ArrayList<Integer> pKeyFilter)
    {
        this.filterByYard = filterByYard;
        this.customerPKey = customerPKey;
        this.equipmentType = equipmentType;
        this.locationType = locationType;
        this.location = location;
        this.workOrderPKey = workOrderPKey;
        this.searchString = searchString;
        this.setSelected = setSelected;
        // Stores the caller's list itself, so later changes to that list show through getPKeys.
        this.pkeys = pKeyFilter;
    }

    /**
     * Sets customer, equipment type, pipe number and serial. filterByYard, the location fields and
     * the work order stay null.
     */
    public InventoryFilter(Integer customerPKey, Integer equipmentType, Integer pipeNo, String serialNo)
    {
        this.customerPKey = customerPKey;
        this.equipmentType = equipmentType;
        this.serialNo = serialNo;
        this.pipeNo = pipeNo;
    }

    @Override
    public Boolean getFilterByYard()
    {
        return filterByYard;
    }

    public void setFilterByYard(Boolean filterByYard)
    {
        this.filterByYard = filterByYard;
    }

    @Override
    public Integer getCustomerPKey()
    {
        // A non-positive key means no customer: 0 or -1 yields null, while 12 yields 12.
        return customerPKey != null && customerPKey > 0 ? customerPKey : null;
    }

    /**
     * Sets customer.
     *
     * @param customerPKey the customer
     */
    public void setCustomer(Integer customerPKey)
    {
        this.customerPKey = customerPKey;
    }

    @Override
    public Integer getEquipmentType()
    {
        // Same rule as the customer key: an equipment type of 0 or below is reported as null.
        return equipmentType != null && equipmentType > 0 ? equipmentType : null;
    }

    /**
     * Sets equipment type.
     *
     * @param equipmentType the equipment type
     */
    public void setEquipmentType(Integer equipmentType)
    {
        this.equipmentType = equipmentType;
    }

    @Override
    public String getLocationType()
    {
        return locationType;
    }

    /**
     * Sets location type.
     *
     * @param locationType the location type
     */
    public void setLocationType(String locationType)
    {
        this.locationType = locationType;
    }

    @Override
    public Integer getLocation()
    {
        // A location of 0 or below is reported as null, so it never narrows a query.
        return location != null && location > 0 ? location : null;
    }

    /**
     * Sets location.
     *
     * @param location the location
     */
    public void setLocation(Integer location)
    {
        this.location = location;
    }

    public void setSize(Inch size)
    {
        this.mSize = size;
    }

    @Override
    public Inch getSize()
    {
        return mSize;
    }

    public void setRange(String range)
    {
        this.mRange = range;
    }

    @Override
    public String getRange()
    {
        return mRange;
    }

    public void setConnection(String connection)
    {
        this.mConnection = connection;
    }

    @Override
    public String getConnection()
    {
        return  mConnection;
    }

    @Override
    public String getSearchString()
    {
        return searchString;
    }

    /**
     * Sets search string.
     *
     * @param searchString the search string
     */
    public void setSearchString(String searchString)
    {
        // "All", "ALL" or "all" clears the search to null. Null and any other text are stored
        // unchanged, so "pipe 7" stays "pipe 7".
        if (searchString != null)
        {
            if (searchString.toLowerCase().equals("all"))
            {
                this.searchString = null;
            }
            else
            {
                this.searchString = searchString;
            }
        }
        else
        {
            this.searchString = searchString;
        }
    }

    public void setFlagSelected(Boolean flagSelected)
    {
        setSelected = flagSelected;
    }

    @Override
    public Boolean getFlagSelected()
    {
        return setSelected;
    }

    public void setPKeys(ArrayList<Integer> pkeys)
    {
        this.pkeys = pkeys;
    }

    @Override
    public ArrayList<Integer> getPKeys()
    {
        return pkeys;
    }

    @Override
    public String getPipeNoString()
    {
        return mPipeNoString;
    }

    public void setPipeNoString(String pipeNoString)
    {
        this.mPipeNoString = pipeNoString;
    }

    @Override
    public Integer getWorkOrderPKey()
    {
        // A work order key of 0 or below is reported as null.
        return workOrderPKey != null && workOrderPKey > 0 ? workOrderPKey : null;
    }

    @Override
    public Integer getPKey()
    {
        return pkey;
    }

    public void setPipeNo(Integer pipeNo)
    {
        this.pipeNo = pipeNo;
    }

    @Override
    public Integer getPipeNo()
    {
        return pipeNo;
    }

    @Override
    public String getSerialNo()
    {
        return serialNo;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // Begins with the base class's sync part, which is empty when the flag is null.
        builder.append(super.toString());

        if (getCustomerPKey() != null)
            builder.append("Customer:" + getCustomerPKey() + " ");

        if (getEquipmentType() != null)
            builder.append("EquipmentType:" + getEquipmentType() + " ");

        if (getPipeNo() != null)
            builder.append("PipeNo:" + getPipeNo() + " ");

        // An empty location type is left out, just as null is.
        if (locationType != null && !locationType.equals(""))
            builder.append("locationType:" + locationType + " ");

        if (getLocation() != null)
            builder.append("Location:" + getLocation() + " ");

        if (searchString != null && !searchString.equals(""))
            builder.append("searchString:" + searchString);

        if (getWorkOrderPKey() != null)
            builder.append("WorkOrderPKey:" + getWorkOrderPKey() + " ");

        // Added on every call, so the summary always ends with the selection flag, which can print
        // as null.
        builder.append("FlagSelected :" + getFlagSelected());

        return builder.toString();
    }
}
