/*
 * Footer for the packing-list screen. It looks up all three of its buttons from its own layout and
 * exposes them by position, leaving the caller to decide what each button does.
 */
package nov.tuboscope.truasset.views.footer.packinglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.views.footer.FooterView;

public class PackinglistFooterView extends FooterView implements View.OnClickListener
{
	Button btnVariable3;

	public PackinglistFooterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public PackinglistFooterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PackinglistFooterView(Context context)
	{
		super(context);
	}

	@Override
	protected void inflateView(Context context)
	{
		View view = inflate(context, R.layout.packinglist_footer, null);

		// The inherited first and second button fields are overwritten with this layout's buttons
		// before the layout is added.
		btnVariable1 = (Button) view.findViewById(R.id.btn_variable_1);
		btnVariable2 = (Button) view.findViewById(R.id.btn_variable_2);
		btnVariable3 = (Button) view.findViewById(R.id.btn_variable_3);

		addView(view);
	}

	public Button getVariableBtn1()
	{
		return btnVariable1;
	}

	public Button getVariableBtn2()
	{
		return btnVariable2;
	}

	public Button getVariableBtn3()
	{
		return btnVariable3;
	}
}
