package nov.tuboscope.truasset.views.custom;

/**
 * Told by a CustomPINView once all digits of its PIN are entered. viewId is the id of the
 * CustomPINView, so one listener can serve several PIN views.
 */
public interface PinWasFilledListener {
    void pinWasFilled(int viewId, String pin);
}
