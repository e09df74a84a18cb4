/*
 * Contract for driving a progress dialog: start it without a known end or with a maximum, report
 * progress, then finish, optionally with a message.
 */
package nov.tuboscope.truasset.activities;

public interface ProgressDialogInterface
{
	void progressDialogStartPendingProgress(String title, String label);
	void progressDialogStartNormalProgress(String title, String label, int max);
	void progressDialogInProgress(String label, int progress);
	void progressDialogFinished();
	void progressDialogFinishedWithMessage(String label);
}
