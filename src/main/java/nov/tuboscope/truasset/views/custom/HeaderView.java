package nov.tuboscope.truasset.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.OnTouchStateChangedListener;
import nov.tuboscope.truasset.app.AppPreferences;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.models.Department;

/**
 * Top bar of a screen: the active user, the selected yard (the region when no yard is found), the
 * app version and the touch lock button. BaseAppActivity calls update() on resume and when a data
 * update finishes. The touch lock button shows only once a listener is set, and a tap asks the
 * listener for the opposite of the state last passed to setTouchScreenLockedState.
 */
public class HeaderView extends FrameLayout implements View.OnClickListener {

    private TextView tvUser;
    private TextView tvYard;
    private TextView tvVersion;
    private ImageButton btnTouchLock;

    private boolean isTouchScreenLocked = false;
    private OnTouchStateChangedListener onTouchStateChangedListener;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.header_view, this);

        tvUser = (TextView) findViewById(R.id.tv_header_user);
        tvYard = (TextView) findViewById(R.id.tv_header_yard);
        tvVersion = (TextView) findViewById(R.id.tv_header_version);
        btnTouchLock = (ImageButton) findViewById(R.id.btn_header_touch_lock);
        btnTouchLock.setOnClickListener(this);
        btnTouchLock.setVisibility(View.GONE);
    }

    public void update() {
        AppPreferences preferences = AppPreferences.getInstance(getContext());
        tvUser.setText(preferences.getUserDisplayName());

        Department yard = new DepartmentRepo(getContext()).getItemByPKey(Department.class, preferences.getSelectedYardPKey());
        tvYard.setText(yard != null ? yard.getName() : preferences.getRegionName());

        tvVersion.setText(TruApp.getVersionString());
    }

    public void setTouchScreenLockedState(boolean isTouchScreenLocked) {
        this.isTouchScreenLocked = isTouchScreenLocked;
        btnTouchLock.setImageResource(isTouchScreenLocked
                ? R.drawable.header_view_touch_locked : R.drawable.header_view_touch_unlocked);
    }

    public void setOnTouchStateChangedListener(OnTouchStateChangedListener onTouchStateChangedListener) {
        this.onTouchStateChangedListener = onTouchStateChangedListener;
        btnTouchLock.setVisibility(onTouchStateChangedListener != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_header_touch_lock && onTouchStateChangedListener != null) {
            onTouchStateChangedListener.touchStateChanged(!isTouchScreenLocked);
        }
    }
}
