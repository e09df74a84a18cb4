/*
 * Holds a title and a description TextView as public fields, with no behavior.
 */
package nov.tuboscope.truasset.views.worklist;

import android.widget.TextView;

public class WLTabViewHolder {

    public TextView title;
    public TextView desc;
}
