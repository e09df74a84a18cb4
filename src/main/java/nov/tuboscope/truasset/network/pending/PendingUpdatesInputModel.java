/*
 * Plain holder pairing a User with a list of PendingUpdateInputItem entries. Both fields stay null
 * until their setters run, and the getter returns the stored list itself.
 */
package nov.tuboscope.truasset.network.pending;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.User;

public class PendingUpdatesInputModel {

    User User;
    ArrayList<PendingUpdateInputItem> PendingUpdates;


    public ArrayList<PendingUpdateInputItem> getPendingUpdates() {
        return PendingUpdates;
    }

    public void setPendingUpdates(ArrayList<PendingUpdateInputItem> pendingUpdates) {
        PendingUpdates = pendingUpdates;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }
}
