/*
 * Declares the read-only criteria an inventory query can filter by, such as customer, equipment
 * type, location, work order, key list, size, range and connection. It also inherits the sync
 * flag.
 */
package nov.tuboscope.truasset.models.filters;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.Inch;

public interface IInventoryFilter extends IBaseDBQueryFilter
{
    String getSearchString();

    ArrayList<Integer> getPKeys();

    Integer getCustomerPKey();

    Integer getEquipmentType();

    Integer getPipeNo();

    String getLocationType();

    Boolean getFilterByYard();

    Integer getLocation();

    Integer getWorkOrderPKey();

    String getConnection();

    Inch getSize();

    String getRange();

    String getPipeNoString();

    Integer getPKey();

    String getSerialNo();

    Boolean getFlagSelected();
}
