/*
 * Lists the archives downloaded during initial data loading, each paired with the string resource
 * shown while it downloads. InitialDataManager queues one loading task per constant in declaration
 * order, so this order sets the download order, and a new constant adds a download.
 */
package nov.tuboscope.truasset.network.initial;

import nov.tuboscope.truasset.R;

@SuppressWarnings("SpellCheckingInspection")
public enum InitialDataLoadingAction {
    GET_ASSETS("Items.zip", R.string.dialog_message_load_initial_rfid),
    GET_CUSTOMERS("Customers.zip",R.string.dialog_message_load_initial_customers),
    GET_CUSTS_DEPS("CustsDeps.zip",R.string.dialog_message_load_initial_custs_deps),
    GET_RIGS("Rigs.zip",R.string.dialog_message_load_initial_rigs),
    GET_PIPE_TYPES_DC("PipeTypesDC.zip", R.string.dialog_message_load_initial_pipe_types_dc),
    GET_PIPE_TYPES_DP("PipeTypesDP.zip", R.string.dialog_message_load_initial_pipe_types_dp),
    GET_PIPE_TYPES_HW("PipeTypesHW.zip", R.string.dialog_message_load_initial_pipe_types_hw),
    ;

    private final String fileName;
    private final int messageId;

    InitialDataLoadingAction(String fileName, int messageId){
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
