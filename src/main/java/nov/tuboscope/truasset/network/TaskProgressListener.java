/*
 * Maps one task's 0–100 progress onto that task's slice of an overall bar spanning several tasks,
 * then passes the position and slice end to a progress dialog. Call setTasksCount first, then
 * setPendingTasksCount before each task, since each step uses what the one before set.
 */
package nov.tuboscope.truasset.network;

import nov.tuboscope.truasset.views.dialogs.TAProgressDialogInterface;

public class TaskProgressListener implements TaskProgressListenerInterface {
    int tasksCount = 1;
    int pendingTasksCount = 1;
    TAProgressDialogInterface progressDialogInterface;
    /**
     * taskDelta stays 0 until setTasksCount runs, so positions do not move before then.
     */
    int taskDelta, currTaskStartPos, currTaskEndPos;

    public TaskProgressListener(TAProgressDialogInterface taProgressDialog) {
        progressDialogInterface = taProgressDialog;
    }

    public void setTasksCount(int tasksCount) {
        this.tasksCount = tasksCount;
        // This is integer division: 3 tasks give 33 each, so the last slice ends at 99. A count of
        // zero throws ArithmeticException.
        this.taskDelta = 100 / this.tasksCount;
    }

    public void setPendingTasksCount(int pendingTasksCount) {
        this.pendingTasksCount = pendingTasksCount;
        // Example: 3 tasks with 1 pending gives currPos 2, start 66 and end 99.
        int currPos = this.tasksCount - pendingTasksCount;
        this.currTaskStartPos = currPos * this.taskDelta;
        this.currTaskEndPos = this.currTaskStartPos + this.taskDelta;
    }

    @Override
    public void onProgressChanged(int progress) {
        // 0-100, count it relative from startPos to endPos
        int realPos = this.currTaskStartPos + (progress * this.taskDelta) / 100;
        // Continuing the example, progress 50 gives 66 + 1650/100 = 82, which is passed along with
        // the end of 99.
        progressDialogInterface.setProgress(realPos, this.currTaskEndPos);
    }
}
