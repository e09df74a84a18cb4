/*
 * Packing-list sort orders PKEY, SERIAL and POSITION, carrying no codes.
 */
package nov.tuboscope.truasset.models.enums.packinglist;

public enum PLSortingType {
    PKEY,
    SERIAL,
    POSITION
}
