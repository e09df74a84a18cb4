package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.signIn;
import static nov.tuboscope.truasset.TestData.user;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.views.custom.CustomPINView;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void wrongPinShowsToastAndClearsThePin() {
        User user = user(7);
        user.setPin(4321);
        signIn(user);

        LoginActivity login = open(LoginActivity.class);
        CustomPINView pinView = login.findViewById(R.id.pin_view);
        ((EditText) pinView.findViewById(R.id.et_pin)).setText("1234");

        assertEquals(login.getString(R.string.toast_wrong_user_pin), ShadowToast.getTextOfLatestToast());
        assertEquals("", pinView.getPin());
    }
}
