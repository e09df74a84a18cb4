/*
 * Holds references to the title, type and desc text views of one item.
 */
package nov.tuboscope.truasset.views.packinglist;

import android.widget.TextView;

public class PLTabViewHolder
{
	public TextView title;
	public TextView type;
	public TextView desc;

	public PLTabViewHolder()
	{
	}
}
