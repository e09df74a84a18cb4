/*
 * Shared base for the app's screens. It applies the saved theme and language on creation, keeps
 * the header and footer views current, and offers toast and alert-dialog helpers. Its three
 * broadcast receivers are created once in onCreate, registered in onResume and unregistered in
 * onPause, so they react only while the screen is in the foreground. Each received action
 * refreshes the footer, the header or both, and the generic receiver also calls update().
 * Subclasses call setContentView and then initViews after super.onCreate, and can use
 * progressDialog only once super.onResume has run.
 */
package nov.tuboscope.truasset.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.AppPreferences;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.AppTheme;
import nov.tuboscope.truasset.ui.IBaseAppActivity;
import nov.tuboscope.truasset.ui.presenter.BaseAppActivityPresenter;
import nov.tuboscope.truasset.views.custom.HeaderView;
import nov.tuboscope.truasset.views.dialogs.TAProgressDialog;
import nov.tuboscope.truasset.views.footer.FooterView;

public abstract class BaseAppActivity<P extends BaseAppActivityPresenter<V>, V extends IBaseAppActivity>
        extends AppCompatActivity implements IBaseAppActivity {

    /**
     * Log tag shared by the inner receivers.
     */
    private static final String tag = BaseAppActivity.class.getSimpleName();

    /**
     * Built once in onCreate; the same instances must be passed to registerReceiver and
     * unregisterReceiver, because unregistering matches by object.
     */
    UpdateFooterViewReceiver updateFooterViewReceiver;
    UpdateHeaderViewReceiver updateMainHeaderViewReceiver;
    GenericDataUpdateReceiver genericDataUpdateReceiver;
    protected FooterView footerView;
    protected HeaderView headerView;

    /**
     * Holds the most recent alert so that a new showDialog call can replace it and onPause can
     * dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Recreated on every onResume, so it is null until the first resume.
     */
    protected TAProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set here, before a subclass inflates its layout after super.onCreate
        // returns. The stored key is mapped through AppTheme to a style resource.
        setTheme(AppTheme.getThemeByKey(AppPreferences.getInstance(this).getAppTheme()).getTheme());

        updateFooterViewReceiver = new UpdateFooterViewReceiver();
        updateMainHeaderViewReceiver = new UpdateHeaderViewReceiver();
        genericDataUpdateReceiver = new GenericDataUpdateReceiver();

        // Runs before subclasses inflate their layouts, so their strings resolve in the chosen
        // language.
        setupLanguage();
    }

    /**
     * Looks up the header and footer by fixed ids after the subclass's setContentView. A field
     * stays null if the layout lacks that id, and the update methods allow for that.
     */
    protected void initViews() {
        footerView = (FooterView)findViewById(R.id.footer);
        headerView = (HeaderView) findViewById(R.id.header);
    }

    protected void setupLanguage() {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The stored language code is lowercased before the Locale is built, so a stored "EN"
        // gives the locale "en".
        conf.setLocale(new Locale(TruApp.getPreferences().getAppLanguage().toLowerCase()));
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh dialog is made on each resume, tied to the window currently shown.
        progressDialog = new TAProgressDialog(this);

        // ACTION_UPDATE_DATA_FINISHED is also in the generic receiver's filter below, so that
        // broadcast refreshes the header through both receivers.
        registerReceiver(updateFooterViewReceiver, new IntentFilter("nov.tuboscope.truasset.ACTION_UPDATE_FOOTER"));
        registerReceiver(updateMainHeaderViewReceiver, new IntentFilter("nov.tuboscope.truasset.ACTION_UPDATE_DATA_FINISHED"));
        registerReceiver(genericDataUpdateReceiver,
                new IntentFilter(){
                    {
                        addAction("nov.tuboscope.truasset.ACTION_COMMIT_DATA_FINISHED");
                        addAction("nov.tuboscope.truasset.ACTION_UPDATE_DATA_FINISHED");
                         }
                     });

        // Records this screen with the application as the one now in the foreground.
        TruApp.setCurrentActivity(this);

        // Refreshes at once, because broadcasts sent while the screen was paused were not
        // received.
        updateHeaderView();
        updateFooterView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must mirror the registrations in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(updateFooterViewReceiver);
        unregisterReceiver(updateMainHeaderViewReceiver);
        unregisterReceiver(genericDataUpdateReceiver);

        if (dialog != null) dialog.dismiss();
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void updateFooterView() {
        if (footerView != null) footerView.update();

    }

    @Override
    public void updateHeaderView() {
        if (headerView != null) headerView.update();
    }

    public FooterView getFooterView() {
        return footerView;

    }

    @Override
    public void update() {
        if (footerView != null) footerView.update();
    }

    @Override
    public void makeToast(String text){
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);

        // Toast.getView can return null for plain text toasts, and then the message keeps its
        // default alignment.
        TextView messageText = toast.getView() == null ? null : (TextView)toast.getView().findViewById(android.R.id.message);

        if(messageText != null) messageText.setGravity(Gravity.CENTER);
        toast.show();
    }

    @Override
    public void makeToast(int resourceId){
        makeToast(getString(resourceId));
    }

    /**
     * Each overload resolves resource ids to strings and ends in the version that takes a String
     * title and message.
     */
    @Override
    public void showDialog(Integer textID, Integer okCaptionID) {
        showDialog(null, null, textID, okCaptionID, null);
    }

    @Override
    public void showDialog(String text, Integer okCaptionID) {
        showDialog(null, null, text, okCaptionID, null);
    }

    @Override
    public void showDialog(DialogInterface.OnClickListener listener, Integer textID, Integer okCaptionID) {
        showDialog(listener, null, textID, okCaptionID, null);
    }

    @Override
    public void showDialog(DialogInterface.OnClickListener listener, Integer textID, Integer okCaptionID, Integer cancelCaptionID) {
        showDialog(listener, null, textID, okCaptionID, cancelCaptionID);
    }

    @Override
    public void showDialog(DialogInterface.OnClickListener listener, String text, Integer okCaptionID, Integer cancelCaptionID) {
        showDialog(listener, null, text, okCaptionID, cancelCaptionID);
    }

    @Override
    public void showDialog(DialogInterface.OnClickListener listener, Integer titleID, Integer textID, Integer okCaptionID, Integer cancelCaptionID) {
        // A null id stays null, so the title or message is simply left off.
        String title = titleID == null ? null : getString(titleID);
        String message = textID == null ? null : getString(textID);
        showDialog(listener, title, message, okCaptionID, cancelCaptionID);
    }

    @Override
    public void showDialog(DialogInterface.OnClickListener listener, String title, String message, Integer okCaptionID, Integer cancelCaptionID){
        // Only one alert is kept at a time, and a visible one is closed before it is replaced.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        if(listener != null){
            // okCaptionID is unboxed here, so it must not be null. The same listener serves both
            // buttons and tells them apart by the whichButton argument.
            dialogBuilder.setPositiveButton(okCaptionID, listener);
        } else {
            dialogBuilder.setPositiveButton(okCaptionID, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        }

        // Without a cancel caption the dialog has only the positive button.
        if(cancelCaptionID != null){
            if(listener != null){
                dialogBuilder.setNegativeButton(cancelCaptionID, listener);
            } else {
                dialogBuilder.setNegativeButton(cancelCaptionID, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
            }
        }

        if (title != null) dialogBuilder.setTitle(title);
        if (message != null) dialogBuilder.setMessage(message);

        dialog = dialogBuilder.create();

        dialog.show();
    }

    /**
     * Restarts the screen with the same intent, so it is rebuilt with the current theme and
     * language.
     */
    public void Refresh() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    class UpdateFooterViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (Context context, Intent baseIntent) {
            Log.d(tag, "onReceive intent: " + baseIntent.getAction());

            updateFooterView();
        }
    }

    class UpdateHeaderViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (Context context, Intent baseIntent) {
            Log.d(tag, "onReceive intent: " + baseIntent.getAction());

            updateHeaderView();
        }
    }

    /**
     * Reacts to both the commit-finished and the update-finished broadcasts. The base update()
     * refreshes only the footer, so an override of update() is where screen data can be reloaded.
     */
    class GenericDataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (Context context, Intent baseIntent) {
            Log.d(tag, "onReceive intent: " + baseIntent.getAction());

            updateFooterView();
            updateHeaderView();

            update();
        }
    }

    @Override
    public TAProgressDialog getProgressDialog() {
        return progressDialog;
    }


}
