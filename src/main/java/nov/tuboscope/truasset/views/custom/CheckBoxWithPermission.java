package nov.tuboscope.truasset.views.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.AppPermissions;

/**
 * CheckBox shown only to users holding one of the roles in its app:permissions attribute (comma
 * separated role names, see Roles). The active user's roles are checked once, when it is built;
 * without them every VISIBLE becomes GONE. Without the attribute it is a plain CheckBox.
 */
public class CheckBoxWithPermission extends CheckBox {

    private boolean isForbidden;

    public CheckBoxWithPermission(Context context, AttributeSet attrs) {
        super(context, attrs);
        isForbidden = isForbidden(context, attrs);
        setVisibility(getVisibility());
    }

    /**
     * True when app:permissions is set and the active user holds none of its roles.
     */
    static boolean isForbidden(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewWithPermission, 0, 0);
        String permissions;
        try {
            permissions = a.getString(R.styleable.ViewWithPermission_permissions);
        } finally {
            a.recycle();
        }
        return permissions != null && !AppPermissions.chkPermissions(context, permissions);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility == VISIBLE && isForbidden ? GONE : visibility);
    }
}
