/*
 * Operations of a progress display: text setters, show and hide, progress updates, and switching
 * to a finished state with a final message.
 */
package nov.tuboscope.truasset.views.dialogs;

public interface TAProgressDialogInterface {
	void setTitle(String title);

	void setMessage(String message);

	void setPackagesLabel(String text);

	void finishedWithMessage(String message);

	void show();

	void hide();

	void setProgress(int progress);

	void setProgress(int progress, int secondary);
}
