package nov.tuboscope.truasset.fragments;

/**
 * Row tap callback; the argument is the list position.
 */
public interface OnRepairOrderClickListener {
    void onRepairOrderClick(int position);
}
