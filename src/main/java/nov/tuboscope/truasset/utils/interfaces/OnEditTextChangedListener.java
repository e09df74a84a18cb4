/*
 * Callback notified with a tag string when an edit-text field changes.
 */
package nov.tuboscope.truasset.utils.interfaces;

public interface OnEditTextChangedListener {

    void editTextFieldModified(String tag);
}
