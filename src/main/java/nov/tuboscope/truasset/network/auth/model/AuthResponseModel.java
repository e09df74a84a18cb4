/*
 * Adds nothing to User; it only gives that type another name.
 */
package nov.tuboscope.truasset.network.auth.model;

import nov.tuboscope.truasset.models.User;

public class AuthResponseModel extends User {
}
