/*
 * Receives the QR login response that LoginByQRCodeUtil parses with Gson, holding credentials, the
 * User and a portal id, matched by these capitalized field names.
 */
package nov.tuboscope.truasset.network.auth.model;

import java.util.HashMap;

import nov.tuboscope.truasset.models.User;

public class QRLoginResponseModel {
    private HashMap<String, String> Credentials;
    private User User;

    private Integer PortalId;

    public HashMap<String, String> getCredentials() {
        return Credentials;
    }

    public void setCredentials(HashMap<String, String> credentials) {
        Credentials = credentials;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }

    /**
     * PortalId is boxed so a response without it stays null; the getter then returns 0 instead of
     * failing on unboxing.
     */
    public int getPortalId() {
        return PortalId != null ? PortalId : 0;
    }

    public void setPortalId(int portalId) {
        PortalId = portalId;
    }
}
