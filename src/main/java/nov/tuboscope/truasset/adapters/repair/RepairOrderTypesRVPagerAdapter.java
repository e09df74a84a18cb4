/*
 * Declares an empty class with no fields or methods.
 */
package nov.tuboscope.truasset.adapters.repair;

public class RepairOrderTypesRVPagerAdapter {
}
