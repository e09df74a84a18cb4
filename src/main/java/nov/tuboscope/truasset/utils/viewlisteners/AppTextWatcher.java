package nov.tuboscope.truasset.utils.viewlisteners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Passes the finished text of a field to an AppTextWatcherInterface together with the field
 * itself, so one listener can serve several fields and tell them apart by view id.
 */
public class AppTextWatcher implements TextWatcher {

    private final View view;
    private final AppTextWatcherInterface listener;

    public AppTextWatcher(View view, AppTextWatcherInterface listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.afterTextChanged(view, s.toString());
    }
}
