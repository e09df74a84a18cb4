/*
 * Request body for a JSON login call; Gson uses the field names UserName and Password as the JSON
 * keys.
 */
package nov.tuboscope.truasset.network;

public class SignalRLoginModel {
    String UserName;
    String Password;
    public SignalRLoginModel(String userName, String password) {
        this.UserName = userName;
        this.Password = password;
    }
}
