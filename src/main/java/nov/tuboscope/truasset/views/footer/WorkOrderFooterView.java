/*
 * Footer for a work-order screen. It inflates its layout into itself, and its first variable task
 * starts the settings activity. The inherited second button is exposed as the add-work-order
 * button, so the screen can attach its own handler.
 */
package nov.tuboscope.truasset.views.footer;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.SettingsActivity;
import nov.tuboscope.truasset.app.TruApp;

public class WorkOrderFooterView extends FooterView implements View.OnClickListener
{
	public WorkOrderFooterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public WorkOrderFooterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WorkOrderFooterView(Context context)
	{
		super(context);
	}

	@Override
	protected void inflateView(Context context)
	{
		// The layout is inflated with no parent, so its root's layout params are dropped; addView
		// then attaches it with this container's default params.
		View view = inflate(context, R.layout.work_orders_activity_footer, null);

		addView(view);
	}

	@Override
	protected void doVariableTask1()
	{
		Intent intent = new Intent(TruApp.getContext(),SettingsActivity.class);
		getContext().startActivity(intent);
	}

	@Override
	protected void doVariableTask2()
	{

	}

	public Button getAddWOButton()
	{
		return btnVariable2;
	}
}
