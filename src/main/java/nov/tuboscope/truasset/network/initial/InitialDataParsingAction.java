/*
 * Lists the parse steps, each naming the archive it reads and the string resource shown while it
 * runs. InitialDataManager queues every constant in declaration order, including
 * PARSE_RFID_ITEMS_LOCATION_CHANGED_DATE, so a full load parses Items.zip twice. Each file name
 * matches an archive from InitialDataLoadingAction that is downloaded before parsing starts.
 */
package nov.tuboscope.truasset.network.initial;

import nov.tuboscope.truasset.R;

@SuppressWarnings("SpellCheckingInspection")
public enum InitialDataParsingAction {
    PARSE_RFID_ITEMS("Items.zip", R.string.parsing_rfids),
    /**
     * Same archive and message as PARSE_RFID_ITEMS. InitialAssetsLoader runs it alone.
     */
    PARSE_RFID_ITEMS_LOCATION_CHANGED_DATE("Items.zip", R.string.parsing_rfids),
    PARSE_CUSTOMERS("Customers.zip", R.string.parsing_customers),
    PARSE_CUSTS_DEPS("CustsDeps.zip", R.string.parsing_cust_deps),
    PARSE_RIGS("Rigs.zip", R.string.parsing_rigs),
    PARSE_PIPE_TYPES_DC("PipeTypesDC.zip", R.string.parsing_pipe_types_dc),
    PARSE_PIPE_TYPES_DP("PipeTypesDP.zip", R.string.parsing_pipe_types_dp),
    PARSE_PIPE_TYPES_HW("PipeTypesHW.zip", R.string.parsing_pipe_types_hw),
    ;

    private final int messageId;
    private final String fileName;

    InitialDataParsingAction(String fileName, int messageId){
        this.fileName = fileName;
        this.messageId = messageId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getMessageId(){
        return messageId;
    }
}
