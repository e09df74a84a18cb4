/*
 * Shows a dialog for replacing an asset's RFID tag with a newly read one, in one of two layouts
 * chosen by Mode. The caller supplies the old and new RFID (and the old serial) before the dialog
 * is created. After that, rfidFetched feeds in scanned tags, onItemSelected records the chosen
 * replace reason, and check4Require enables the Replace button only when both are valid. Pressing
 * Replace either asks for confirmation through the hosting BaseAppActivity (asset-detail mode) or
 * replaces directly (pair mode). RfidReplace writes through AssetRepo, refreshes the activity and
 * closes the dialog, and an optional Handler receives the old RFID.
 */
package nov.tuboscope.truasset.views.dialogs.replacedialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.collections.ReplaceReasonsRepo;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.ReplaceReasons;

public class ReplaceRFIDDialog extends DialogFragment
        implements AdapterView.OnItemSelectedListener,
        View.OnClickListener,
        RFIDFetchedListener {
    private static final String tag = ReplaceRFIDDialog.class.getSimpleName();

    public enum ReplaceRFIDDialogMode{
        ReplaceFromAssetDetail,
        ReplaceFromPair
    }

    /**
     * Defaults to the asset-detail layout, so an instance made with the no-argument constructor
     * behaves as ReplaceFromAssetDetail.
     */
    ReplaceRFIDDialogMode Mode = ReplaceRFIDDialogMode.ReplaceFromAssetDetail;

    private SparseArray<String> reasonsMap;
    private SpinnerHashMapAdapter reasonsAdapter;
    private Spinner reasonsSpinner;
    /**
     * Placeholder shown until a tag is read; it is 19 characters long, so check4Require's
     * length-10 test fails and Replace stays disabled until rfidFetched stores a real 10-character
     * RFID.
     */
    private String NewRFID = "_ _ _ _ _ _ _ _ _ _";
    private String OldRFID;
    private String OldSerial;
    TextView tv_new_rfid;
    Button btn_replace;
    Button cancel_btn;
    ImageView img_icon_rfid;
    /**
     * Asset already holding the last fetched RFID, or null when that RFID is free; a non-null
     * value keeps Replace disabled.
     */
    private Asset item;
    /**
     * Primary key of the chosen replace reason; it stays null until the spinner reports a
     * selection, and RfidReplace does nothing while it is null.
     */
    private Integer selectedReasonPKey;
    private ArrayList<ReplaceReasons> replReasons = new ArrayList<>();
    Handler replaceHandler;

    public void setHandler(Handler h)
    {
        replaceHandler = h;
    }

    public ReplaceRFIDDialog(ReplaceRFIDDialogMode mode, String oldRFID, String newRFID)
    {
        this.Mode = mode;
        this.OldRFID = oldRFID;
        this.NewRFID = newRFID;
    }

    /**
     * Both values are printed in the asset-detail header, which onCreateDialog builds once, so set
     * them before the dialog is created.
     */
    public void setOldRFID(String oldRFID, String oldSerial)
    {
        this.OldRFID = oldRFID;
        this.OldSerial = oldSerial;
    }

    public ReplaceRFIDDialog(){ super();}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View current_view;
        // Asset-detail mode shows a live field for the scanned tag plus the old RFID and serial;
        // pair mode shows one formatted message with both RFIDs already known.
        if (Mode == ReplaceRFIDDialogMode.ReplaceFromAssetDetail) {
            current_view = inflater.inflate(R.layout.replace_rfid_dlg, null);
            tv_new_rfid = current_view.findViewById(R.id.tv_new_rfid);
            tv_new_rfid.setText(NewRFID);
            img_icon_rfid = current_view.findViewById(R.id.img_icon_rfid);
            TextView tv_text_rfid = current_view.findViewById(R.id.tv_text_rfid);
            tv_text_rfid.setText(getString(R.string.replace_rfid) + " - " + OldRFID);
            TextView tv_serialno_rfid = current_view.findViewById(R.id.tv_text_serialno);
            tv_serialno_rfid.setText(getString(R.string.replace_rfid_serialno) + ": " + OldSerial);
            TextView tv_scan_rfid = current_view.findViewById(R.id.tv_text_scan);
            tv_scan_rfid.setText(getString(R.string.replace_rfid_scan));
        }
        else
        {
            current_view = inflater.inflate(R.layout.replace_rfid_from_pair_dlg, null);
            String message =  String.format(getString(R.string.msg_replace_from_pair), OldRFID, NewRFID);
            TextView tv_replace_message = current_view.findViewById(R.id.tv_text_replace_message);
            tv_replace_message.setText(message);
        }
        btn_replace = current_view.findViewById(R.id.replace_btn);
        btn_replace.setOnClickListener(this);
        cancel_btn = current_view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);

        // Reasons are loaded on each creation and keyed by primary key, so the spinner adapter can
        // map a row position back to a reason key.
        ReplaceReasonsRepo repo = new ReplaceReasonsRepo(getContext());
        replReasons = repo.getAllItems(ReplaceReasons.class);

        reasonsMap = new SparseArray<String>() {
        };
        for (ReplaceReasons reason : replReasons) {
            reasonsMap.put(reason.getPKey(), reason.getName());
        }

        reasonsAdapter = new SpinnerHashMapAdapter(this.getContext(), R.layout.spinner_item, reasonsMap);
        reasonsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        reasonsSpinner = current_view.findViewById(R.id.list_ReasonsForReplaceRFID);
        reasonsSpinner.setAdapter(reasonsAdapter);
        reasonsSpinner.setSelection(-1);
        reasonsSpinner.setOnItemSelectedListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(current_view);
        btn_replace.setEnabled(check4Require());
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.replace_btn:
                doReplace();
                // When a handler is set, it gets a message whose obj is the old RFID as soon as
                // doReplace returns.
                if (replaceHandler != null)
                {
                    Message msg = new Message();
                    msg.obj = OldRFID;
                    replaceHandler.sendMessage(msg);
                }
                break;
        }
    }

    private void doReplace(){
        if (Mode == ReplaceRFIDDialogMode.ReplaceFromAssetDetail) {
            // Fills the $1, $2 and $3 placeholders of the confirmation text with the old RFID, new
            // RFID and old serial; the replace itself runs only from the positive button.
            String msg_replace_rfid = getString(R.string.alert_replace_rfid).replace("$1", OldRFID).replace("$2", NewRFID).replace("$3",OldSerial);
            DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        RfidReplace();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            ((BaseAppActivity) getActivity()).showDialog(positiveListener, msg_replace_rfid, R.string.yes, R.string.no);
        }
        else if (Mode == ReplaceRFIDDialogMode.ReplaceFromPair)
        {
            RfidReplace();
        }
    }

    private void RfidReplace() {
        if (selectedReasonPKey == null) return;

        // Both buttons are disabled before the repository write, so neither can be pressed again
        // while the dialog is still open.
        btn_replace.setEnabled(false);
        cancel_btn.setEnabled(false);
        AssetRepo assetRepo = new AssetRepo(getContext());
        assetRepo.rfidReplace(NewRFID, OldRFID, selectedReasonPKey);
        BaseAppActivity activity = (BaseAppActivity) getActivity();

        // The footer and screen are refreshed after the write, so the activity shows the replaced
        // tag before the dialog closes.
        activity.updateFooterView();

        activity.Refresh();

        dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()){
            case R.id.list_ReasonsForReplaceRFID:
                selectedReasonPKey = reasonsAdapter.getKeyAtPosition(position);
                break;
        }
        btn_replace.setEnabled(check4Require());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private boolean check4Require() {
        // Example: reason key 4, a 10-character NewRFID and no asset found for it gives true; a
        // reason key of 0, the 19-character placeholder, or an RFID already on an asset gives
        // false.
        return selectedReasonPKey != null && selectedReasonPKey > 0 && NewRFID.length() == 10 && item == null;
    }

    @Override
    public void rfidFetched(String rfid) {
        NewRFID = rfid;
        // Only a 10-character RFID is looked up; any other length shows the wrong-length message
        // in red and disables Replace.
        if (rfid.length() == 10)
        {
            tv_new_rfid.setText(NewRFID);
            AssetRepo assetRepo = new AssetRepo(getContext());
            // A null result means no asset uses this tag, so it turns green and Replace may be
            // enabled; otherwise it turns red and check4Require keeps Replace disabled.
            item = assetRepo.getItemByRFID(NewRFID);
            if (item == null) {
                btn_replace.setEnabled(check4Require());
                tv_new_rfid.setTextColor(Color.GREEN);
                img_icon_rfid.setImageResource(R.drawable.tethering_green);
            } else {
                btn_replace.setEnabled(check4Require());
                tv_new_rfid.setTextColor(Color.RED);
                img_icon_rfid.setImageResource(R.drawable.tethering_red);
                // A match with the old RFID means the same tag was scanned again, which gets its
                // own message instead of the already-in-use one.
                if (NewRFID.equals(OldRFID))
                {
                    tv_new_rfid.setText(getString(R.string.msg_rfid_the_same));
                } else {
                    tv_new_rfid.setText(getString(R.string.msg_rfid_already_in_use));
                }
            }
        }
        else
        {
            btn_replace.setEnabled(false);
            tv_new_rfid.setTextColor(Color.RED);
            tv_new_rfid.setText(getString(R.string.msg_rfid_wrong_length));
            img_icon_rfid.setImageResource(R.drawable.tethering_red);
        }
    }
}
