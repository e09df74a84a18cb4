package nov.tuboscope.truasset.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.views.custom.CustomPINView;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void wrongPinShowsToastAndClearsThePin() {
        User user = new User();
        user.setPKey(7);
        user.setPin(4321);
        new UserRepo(RuntimeEnvironment.getApplication()).updateUsersList(new ArrayList<>(Collections.singletonList(user)));
        TruApp.getPreferences().setActiveUserPkey(7);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CustomPINView pinView = login.findViewById(R.id.pin_view);
        ((EditText) pinView.findViewById(R.id.et_pin)).setText("1234");

        assertEquals(login.getString(R.string.toast_wrong_user_pin), ShadowToast.getTextOfLatestToast());
        assertEquals("", pinView.getPin());
    }
}
