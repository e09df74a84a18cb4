/*
 * Text-change callback that also receives the view whose text changed.
 */
package nov.tuboscope.truasset.utils.viewlisteners;

import android.view.View;

public interface AppTextWatcherInterface {

    void afterTextChanged(View view, String text);
}
