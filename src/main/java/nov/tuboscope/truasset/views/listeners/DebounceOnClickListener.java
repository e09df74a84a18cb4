package nov.tuboscope.truasset.views.listeners;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class DebounceOnClickListener implements View.OnClickListener
{
	private static final String tag = DebounceOnClickListener.class.getSimpleName();

	/**
	 * A click runs onDebounceClick only if more than 1000 ms have passed since the previous click
	 * on the same view. A dropped click still refreshes the timestamp, so taps every 500 ms fire
	 * only the first one, and a tap exactly 1000 ms later is dropped.
	 */
	private final long debounceInterval = 1000L;

	/**
	 * Weak keys let a view's entry vanish once the view is otherwise unreachable. One listener can
	 * therefore serve many views without holding them.
	 */
	private Map<View, Long> lastClickMap = new WeakHashMap<>();

	@Override
	public void onClick(View v)
	{
		Log.d(tag, "onClick");

		Long previousClickTimestamp = lastClickMap.get(v);
		// uptimeMillis is monotonic, so wall-clock changes cannot skip or force a click.
		long currentTimestamp = SystemClock.uptimeMillis();

		// add or overwrite now timestamp
		lastClickMap.put(v, currentTimestamp);

		// If previousClickTimestamp null or if the threshold time is past the previousClickTimestamp then execute onDebounceClick
		if (previousClickTimestamp == null || (currentTimestamp - previousClickTimestamp) > debounceInterval)
		{
			Log.d(tag, "onDebounceClick");
			onDebounceClick(v);
		}
	}

	/**
	 * Needs to override this instead of {@link DebounceOnClickListener#onClick}.
	 *
	 * @param v The view that was clicked.
	 */
	public abstract void onDebounceClick(View v);
}
