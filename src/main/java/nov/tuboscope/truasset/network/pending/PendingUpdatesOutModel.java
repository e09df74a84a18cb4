/*
 * Serves as the request body for GetPendingUpdatesTask: Gson writes the department ID, the pending
 * update items and the scan logs under their field names as written. A list left unset stays null,
 * and Gson by default leaves null fields out of the JSON.
 */
package nov.tuboscope.truasset.network.pending;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.ScanLog;

public class PendingUpdatesOutModel {

    int DepartmentID;
    ArrayList<PendingUpdateOutItem> PendingUpdates;
    ArrayList<ScanLog> ScanLogs;

    public int getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(int departmentID) {
        DepartmentID = departmentID;
    }

    public ArrayList<PendingUpdateOutItem> getPendingUpdates() {
        return PendingUpdates;
    }

    public void setPendingUpdates(ArrayList<PendingUpdateOutItem> pendingUpdates) {
        PendingUpdates = pendingUpdates;
    }

    public ArrayList<ScanLog> getScanLogs() {
        return ScanLogs;
    }

    public void setScanLogs(ArrayList<ScanLog> scanLogs) {
        ScanLogs = scanLogs;
    }

}
