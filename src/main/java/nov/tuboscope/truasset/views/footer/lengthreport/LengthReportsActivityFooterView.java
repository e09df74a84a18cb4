/*
 * Footer for the length-reports list screen. It adds a third button from its own layout and names
 * the three buttons add, send and receive, for callers that wire up what each one does.
 */
package nov.tuboscope.truasset.views.footer.lengthreport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.views.footer.FooterView;

public class LengthReportsActivityFooterView extends FooterView
{
	Button btnVariable3;

	public LengthReportsActivityFooterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public LengthReportsActivityFooterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LengthReportsActivityFooterView(Context context)
	{
		super(context);
	}

	@Override
	protected void inflateView(Context context)
	{
		View view = inflate(context, R.layout.length_reports_activity_footer, null);

		// Until inflateView has run, this field stays null and getAddBtn returns null.
		btnVariable3 = (Button)view.findViewById(R.id.btn_variable_3);

		addView(view);
	}

	public Button getAddBtn()
	{
		return btnVariable3;
	}

	public Button getSendBtn()
	{
		return btnVariable1;
	}

	public Button getReceiveBtn()
	{
		return btnVariable2;
	}
}
