package nov.tuboscope.truasset.views.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.AppPermissions;

/**
 * ImageButton shown only to users holding one of the roles in its app:permissions attribute (comma
 * separated role names, see Roles). The active user's roles are checked once, when it is built;
 * without them every VISIBLE becomes GONE. Without the attribute it is a plain ImageButton.
 */
public class ImageButtonWithPermission extends ImageButton {

    private boolean isForbidden;

    public ImageButtonWithPermission(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewWithPermission, 0, 0);
        String permissions;
        try {
            permissions = a.getString(R.styleable.ViewWithPermission_permissions);
        } finally {
            a.recycle();
        }
        if (permissions != null) {
            isForbidden = !AppPermissions.chkPermissions(context, permissions);
            setVisibility(getVisibility());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility == VISIBLE && isForbidden ? GONE : visibility);
    }
}
