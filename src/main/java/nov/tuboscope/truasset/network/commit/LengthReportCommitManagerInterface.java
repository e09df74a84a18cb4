/*
 * Narrow contract for adding a length report to the entities a commit sends.
 */
package nov.tuboscope.truasset.network.commit;

import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;

public interface LengthReportCommitManagerInterface {

    void addCommitTaskLengthReportToCommitQueue(LengthReport report);
}
