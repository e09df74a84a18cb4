/*
 * Defines the callback that receives the result of a cross-table rebuild.
 */
package nov.tuboscope.truasset.network.simple;

import nov.tuboscope.truasset.network.SyncTaskResult;

public interface CrossTableUpdaterTaskListener {
    void crossTablesUpdated(SyncTaskResult taskResult);
}
