/*
 * Shows a progress dialog with a title, a message, a packages label, a progress bar and an OK
 * button that appears only when the work is finished. Text setters store their value in a field
 * and push it to the view only while the dialog is showing. onAttachedToWindow applies the stored
 * values, so text can be set before show. show() returns the dialog to its in-progress state, with
 * the bar visible and the button hidden. finishedWithMessage reverses that, and the button
 * dismisses the dialog.
 */
package nov.tuboscope.truasset.views.dialogs;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import nov.tuboscope.truasset.R;

public class TAProgressDialog extends Dialog  implements View.OnClickListener, TAProgressDialogInterface {

    TextView tvTitle, tvMessage, tvPackages;
    Button button;
    ProgressBar progressBar;
    String title, message, packages;

    public TAProgressDialog(Context context) {
        super(context);
        // Touching outside does not dismiss the dialog. The back key still can, because the dialog
        // stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ta_progress_dialog);
        tvTitle = (TextView) findViewById(R.id.title);
        tvMessage = (TextView) findViewById(R.id.text);
        tvPackages = (TextView) findViewById(R.id.tv_packages);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        button = (Button) findViewById(R.id.btn_ok);
        button.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each stored value is applied only if it is set and differs from the text already shown.
        if (null != title && !tvTitle.getText().equals(title))
            tvTitle.setText(title);
        if (null != message && !tvMessage.getText().equals(message))
            tvMessage.setText(message);
        if (null != packages && !tvPackages.getText().equals(packages))
            tvPackages.setText(packages);
    }


    @Override
    public void finishedWithMessage(String message) {
        button.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        setMessage(message);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (isShowing())
            tvTitle.setText(this.title);
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
        if (isShowing())
            tvMessage.setText(this.message);
    }

    @Override
    public void setPackagesLabel(String text) {
        // Null hides the label but keeps its space, and the old text stays. Text set before the
        // views exist is stored and applied on attach.
        if ( text == null ) {
            if (null != tvPackages)
                tvPackages.setVisibility(View.INVISIBLE);
        } else {
            if (null != tvPackages)
                tvPackages.setVisibility(View.VISIBLE);
            this.packages = text;
            if (isShowing())
                tvPackages.setText(this.packages);
        }
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, so the views exist before they are touched
        // here.
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false as soon as a foreground process lists this app's package. It returns true when
     * no foreground process does.
     */
    public boolean isBackgroundRunning() {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String d: processInfo.pkgList) {
                    if (d.equals(getContext().getPackageName())) {
                        return false;
                    }
                }

            }
        }
        return true;
    }

    @Override
    public void setProgress(int progress) {
        // The one-argument form always resets the secondary progress to 0.
        setProgress(progress, 0);
    }

    @Override
    public void setProgress(int progress, int secondary) {
        // The bar exists only after onCreate. Progress set before the first show is dropped, not
        // stored, unlike the text values.
        if (null != progressBar) {
            progressBar.setProgress(progress);
            progressBar.setSecondaryProgress(secondary);
        }
    }
}
