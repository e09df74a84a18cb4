/*
 * Shared string keys for intent extras and actions, so senders and receivers use the same text.
 */
package nov.tuboscope.truasset.app;

public class IntentConstants {
    public static final String INSPECTION_DATA = "INSPECTION_DATA";
    public static final String ASSET_INFO = "ASSET_INFO";
    public static final String LOCATION_ID = "locationId";
    public static final String PACKING_LIST_ID = "packingListId";
    public static final String UPDATE_ACTION = "UPDATE_ACTION";
    public static final String IN_APP_CHANGES_ACTION = "IN_APP_CHANGES_ACTION";
    /**
     * The value ends with a space, so both sides must use this constant rather than typing the
     * text.
     */
    public static final String COMMIT_ACTION = "COMMIT_ACTION ";
}
