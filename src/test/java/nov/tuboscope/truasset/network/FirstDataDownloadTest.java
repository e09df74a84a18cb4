package nov.tuboscope.truasset.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.network.auth.AppAuthenticationListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationUtil;
import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;
import nov.tuboscope.truasset.network.initial.InitialDataManager;
import nov.tuboscope.truasset.stubserver.ReplacementServer;
import nov.tuboscope.truasset.views.dialogs.TAProgressDialogInterface;

/**
 * Sign-in (Account/Login), then the first data download (InitialDataManager: the initial files, then
 * the update of app data) against the replacement server: the assets, the region's locations and the
 * signed-in user end up in the tables.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstDataDownloadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.startOnce();
    }

    @Test
    public void signInThenFirstDownloadStoresTheData() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        TruApp.getPreferences().setRegionId(10);
        TruApp.getPreferences().setSelectedYardPKey(100);
        TruApp.getPreferences().setUserType(1);
        TruApp.getPreferences().setActiveUserID(5001);

        AtomicReference<String> result = new AtomicReference<>();
        AppAuthenticationUtil auth = new AppAuthenticationUtil(new AppAuthenticationListener() {
            @Override
            public void authenticationSuccess(AuthResponseModel model) {
                result.set("signed in");
            }

            @Override
            public void authenticationFailed(int errorCode) {
                result.set("failed " + errorCode);
            }
        }, null);
        auth.setCredentials("ola.nordmann", "Yard-2024");
        auth.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals("signed in", await(result));

        result.set(null);
        new InitialDataManager(context, new Dialog(result)).forceInitialFilesLoading();
        assertEquals(context.getString(R.string.dialog_message_app_has_been_successfully_updated), await(result));
        assertEquals(4, new AssetRepo(context).getItemsCount());
        assertEquals(5, new LocationRepo(context).getItemsCount());
        assertNotNull(new UserRepo(context).getItemByPKey(User.class, 1));
    }

    /** Runs the main looper until the background tasks have given their result. */
    private static String await(AtomicReference<String> result) throws InterruptedException {
        for (int i = 0; i < 600 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result.get();
    }

    /** The progress dialog: keeps the message the update finishes with. */
    private static class Dialog implements TAProgressDialogInterface {
        private final AtomicReference<String> finished;

        Dialog(AtomicReference<String> finished) {
            this.finished = finished;
        }

        @Override public void finishedWithMessage(String message) { finished.set(message); }
        @Override public void setTitle(String title) { }
        @Override public void setMessage(String message) { }
        @Override public void setPackagesLabel(String text) { }
        @Override public void show() { }
        @Override public void hide() { }
        @Override public void setProgress(int progress) { }
        @Override public void setProgress(int progress, int secondary) { }
    }
}
