/*
 * Changes the active user's PIN through three PIN inputs: the current PIN, the new PIN and its
 * confirmation. Filling an input moves focus to the next one, and filling the confirmation enables
 * the Change button. On click the current PIN is compared as a number with the stored one. Both
 * new entries must then parse to the same value before the repository saves it and the screen
 * returns RESULT_OK. Each failure clears the inputs involved, disables the button and shows a
 * toast.
 */
package nov.tuboscope.truasset.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.views.custom.CustomPINView;
import nov.tuboscope.truasset.views.custom.PinWasFilledListener;

public class ChangeUserPinActivity extends BaseAppActivity implements View.OnClickListener,
        PinWasFilledListener {
    private static final String tag = ChangeUserPinActivity.class.getSimpleName();
    private CustomPINView oldPinView;
    private CustomPINView userPinView1;
    private CustomPINView userPinView2;
    private Button btnChange;
    private UserRepo userRepo;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_pin_activity);

        initViews();

        userRepo = new UserRepo(this);
        // The user record is loaded once, by the key that the preferences hold for the active
        // user.
        user = userRepo.getItemByPKey(User.class, TruApp.getPreferences().getActiveUserPkey());
    }

    @Override
    protected void initViews() {
        super.initViews();

        oldPinView = (CustomPINView) findViewById(R.id.old_pin);
        userPinView1 = (CustomPINView) findViewById(R.id.new_pin_1);
        userPinView2 =(CustomPINView) findViewById(R.id.new_pin_2);

        oldPinView.setPinWasFilledListener(this);
        userPinView1.setPinWasFilledListener(this);
        userPinView2.setPinWasFilledListener(this);

        oldPinView.requestPinFocus();

        btnChange = (Button) findViewById(R.id.btn_change);
        btnChange.setOnClickListener(this);
        // Stays disabled until the confirmation input has been filled.
        btnChange.setEnabled(false);
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    private void doChangePin() {
        // -1 marks a PIN that could not be parsed.
        int oldPin = -1;
        int newPin1 = -1;
        int newPin2 = -1;

        try {
            oldPin = Integer.parseInt(oldPinView.getPin());
        } catch (Exception ex) {
            Log.e(tag, "cant parse pins: " + ex.toString());

            oldPinView.clear();

            btnChange.setEnabled(false);

            Toast.makeText(this, getString(R.string.toast_wrong_old_pin), Toast.LENGTH_LONG).show();

            return;
        }

        // PINs are compared as integers, so "0123" entered against a stored 123 matches.
        if (oldPin == user.getPin()) {
            try {
                newPin1 = Integer.parseInt(userPinView1.getPin());
                newPin2 = Integer.parseInt(userPinView2.getPin());
            } catch (Exception ex) {
                Log.e(tag, "cant parse pins: " + ex.toString());

                userPinView1.clear();
                userPinView2.clear();

                btnChange.setEnabled(false);

                Toast.makeText(this, getString(R.string.toast_wrong_pins), Toast.LENGTH_LONG).show();
            }

            // With "5678" and "5678", 5678 is saved. With "5678" and "5679", or a parse failure
            // that leaves -1, both new inputs are cleared.
            if (newPin1 == newPin2 && newPin1 != -1) {
                userRepo.changeUserPin(user, newPin1);

                updateFooterView();

                setResult(RESULT_OK);

                finish();
            } else {
                userPinView1.clear();
                userPinView2.clear();

                btnChange.setEnabled(false);

                Toast.makeText(this, getString(R.string.toast_wrong_pins), Toast.LENGTH_LONG).show();
            }
        } else {
            oldPinView.clear();
            userPinView1.clear();
            userPinView2.clear();

            oldPinView.requestPinFocus();

            btnChange.setEnabled(false);

            Toast.makeText(this, getString(R.string.toast_wrong_old_pin), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change) {
            doChangePin();
        }
    }

    /**
     * Each input calls this when it is complete, and inputId says which one, so focus moves from
     * old to new to confirmation.
     */
    @Override
    public void pinWasFilled(int inputId, String pin) {
        switch (inputId) {
            case R.id.old_pin:
                userPinView1.requestPinFocus();
                break;
            case R.id.new_pin_1:
                userPinView2.requestPinFocus();
                break;
            case R.id.new_pin_2:
                enableChangeBtn();
                break;
        }
    }

    private void enableChangeBtn() {
        btnChange.setEnabled(true);
    }
}
