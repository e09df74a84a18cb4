package nov.tuboscope.truasset.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton shown only to users holding one of the roles in its app:permissions attribute (comma
 * separated role names, see Roles). The active user's roles are checked once, when it is built;
 * without them every VISIBLE becomes GONE. Without the attribute it is a plain ImageButton.
 */
public class ImageButtonWithPermission extends ImageButton {

    private boolean isForbidden;

    public ImageButtonWithPermission(Context context, AttributeSet attrs) {
        super(context, attrs);
        isForbidden = CheckBoxWithPermission.isForbidden(context, attrs);
        setVisibility(getVisibility());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility == VISIBLE && isForbidden ? GONE : visibility);
    }
}
