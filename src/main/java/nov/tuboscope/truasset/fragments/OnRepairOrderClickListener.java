package nov.tuboscope.truasset.fragments;

/**
 * Row tap callback; the argument is the repair order's PKey.
 */
public interface OnRepairOrderClickListener {
    void onRepairOrderClick(int repairOrderPKey);
}
