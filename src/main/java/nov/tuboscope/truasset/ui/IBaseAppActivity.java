/*
 * Declares what an activity offers to code that drives it: starting other activities, toasts from
 * a resource ID or text, a shared progress dialog, and dialogs whose title, message and button
 * labels come as resource IDs or strings. Some dialog variants take a click listener for button
 * presses. It also has a progress callback and hooks to refresh the whole screen, its header or
 * its footer.
 */
package nov.tuboscope.truasset.ui;

import android.content.DialogInterface;
import android.content.Intent;

import nov.tuboscope.truasset.views.dialogs.TAProgressDialog;

/**
 * Interface for all main application activities.
 */

public interface IBaseAppActivity extends IBaseView {
    void startActivityForResult(Intent intent, int requestCode);

    void startActivity(Intent intent);

    void makeToast(int resourceId);

    void makeToast(String message);

    TAProgressDialog getProgressDialog();

    void showDialog(Integer titleId, Integer messageId);

    void showDialog(String title, Integer message);

    void showDialog(DialogInterface.OnClickListener listener, Integer titleId, Integer messageId);

    void showDialog(DialogInterface.OnClickListener listener, String title, Integer messageId, Integer buttonsId);

    void showDialog(DialogInterface.OnClickListener listener, Integer titleId, Integer messageId,
                    Integer buttonsId);

    void showDialog(DialogInterface.OnClickListener listener, String title, String message,
            Integer positiveBtnId, Integer negativeBtnId);

    void showDialog(DialogInterface.OnClickListener listener, Integer titleId, Integer messageId, Integer positiveBtnId, Integer negativeBtnId);

    void onProgressChanged(int currentProgress);

    void update();
    void updateHeaderView();
    void updateFooterView();

}
