/*
 * Checks whether the active user has any of the roles in a comma-separated list, ignoring case.
 * checkPermissions loads the user whose key is stored as active in preferences and returns 0 on
 * the first matching role, or 8 when none match. chkPermissions turns that result into a boolean.
 */
package nov.tuboscope.truasset.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;

public class AppPermissions {

    /**
     * True only when checkPermissions returns 0.
     */
    public static boolean chkPermissions(Context context, String permissions){
        return (checkPermissions(context, permissions) == 0);
    }

    //permissions are comma separated role names; returns 0 when a role of the active user matches, 8 otherwise
    public static int checkPermissions(Context context, String permissions){

        UserRepo userRepo = new UserRepo(context);
        User user = userRepo.getItemByPKey(User.class, TruApp.getPreferences().getActiveUserPkey());
        ArrayList<String> userRoles = user.getRoles();

        // Example: "Admin,Inspector" becomes ["admin", "inspector"] after the loop below, and a
        // user role "INSPECTOR" then matches.
        String[] permisssionArray = permissions.split(",");
        ArrayList<String> permissionRoleList = new ArrayList<>(Arrays.asList(permisssionArray));

        for(int i = 0; i < permissionRoleList.size(); i++){
            permissionRoleList.set(i, permissionRoleList.get(i).toLowerCase()); //Force lowercase for easier validations
        }

        for(int i = 0; i < userRoles.size(); i++){
            if(permissionRoleList.contains(userRoles.get(i).toLowerCase())){
                return 0;
            }
        }

        return 8;
    }
}
