package nov.tuboscope.truasset.views.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import nov.tuboscope.truasset.R;

/**
 * Entry field for a 4-digit PIN. When the fourth digit is typed, the listener gets this view's id
 * and the PIN. getPin returns whatever has been typed so far, so it can be shorter than 4 digits
 * or empty.
 */
public class CustomPINView extends FrameLayout {
    private static final int PIN_SIZE = 4;

    private EditText etPin;
    private PinWasFilledListener pinWasFilledListener;

    public CustomPINView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.custom_pin_view, this);
        etPin = (EditText) findViewById(R.id.et_pin);
        // Several PIN views can share one screen with the same inner id, and a PIN is not kept
        // across a restart anyway.
        etPin.setSaveEnabled(false);
        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_SIZE && pinWasFilledListener != null) {
                    pinWasFilledListener.pinWasFilled(getId(), s.toString());
                }
            }
        });
    }

    public void setPinWasFilledListener(PinWasFilledListener pinWasFilledListener) {
        this.pinWasFilledListener = pinWasFilledListener;
    }

    public void requestPinFocus() {
        etPin.requestFocus();
    }

    public String getPin() {
        return etPin.getText().toString();
    }

    public void clear() {
        etPin.setText("");
    }
}
