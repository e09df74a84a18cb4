package nov.tuboscope.truasset.ui.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

//This wrapper makes sure the spinner callback listener is only run when an option is explicitly selected by the user.
// The default behavior of the spinner's onItemSelected listener is that it is called whenever there is a state
// change in the spinner's text box. This may be:
// a) when the options have been initially loaded in and default option is selected.
// b) when the options have been modified and the default option is selected.
// c) an option is explicitly selected.
// The spinner's onNothingSelected actually only happens when there are no options in the spinner.
public class TAOnItemSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Register this object on the spinner as both touch and item-selected listener; otherwise
     * userSelect never becomes true and nothing is forwarded.
     */
    OnSelectItemListener onSelectItemListener;
    /**
     * Any touch sets this and only a forwarded callback clears it, so selections made in code
     * between touches are dropped.
     */
    boolean userSelect = false;
    public TAOnItemSelectedListener(OnSelectItemListener onSelectItem) { this.onSelectItemListener = onSelectItem; }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //check for interaction with the widget (by finger via a touch event)
        userSelect = true;
        // Returning false leaves the touch unconsumed, so the spinner still opens normally.
        return false;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        //on selecting a spinner item, call listener ONLY if it was a user selection (user tapping spinner)
        if (userSelect){
            onSelectItemListener.onItemSelected(parent, view, pos, id);
            // Clear after forwarding so the next selection made in code isn't taken as a user
            // selection.
            userSelect = false;
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //Another interface callback
        if (userSelect){
            onSelectItemListener.onNothingSelected(parent);
            userSelect = false;
        }
    }
public interface OnSelectItemListener {
        void onItemSelected(AdapterView<?> parent, View view, int pos, long id);
        void onNothingSelected(AdapterView<?> parent);
    }
}
