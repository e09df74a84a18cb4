/*
 * Holds an authentication response as a string-to-string credentials map plus a User; the
 * accessors only store and return those same references.
 */
package nov.tuboscope.truasset.network.auth.model;

import java.util.HashMap;

import nov.tuboscope.truasset.models.User;

public class AuthResponseInitialModel {
    private HashMap<String, String> Credentials;
    private User User;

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
}
