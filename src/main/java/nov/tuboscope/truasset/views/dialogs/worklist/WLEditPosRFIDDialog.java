/*
 * Shows the asset found by the item's RFID and lets the user move a relocate worklist item to a
 * new X/Y storage position, or remove a newly added item. Each edit of X or Y is checked against
 * the stored positions of all items in the same worklist, and Yes is disabled while the pair
 * matches one of them. Yes opens a confirmation through the host activity. A confirmed change
 * writes the new position and an update time into the item, upserts it and reports the new Y to
 * the fragment. Remove hands the item's row id to the fragment.
 */
package nov.tuboscope.truasset.views.dialogs.worklist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateStorageItemRepo;
import nov.tuboscope.truasset.fragments.IWLRelocateUpdatableFragment;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateStorageItem;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStorageInfo;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

/**
 * Edits the X/Y storage position of one relocate worklist item, or removes it when it was newly
 * added. setup() must run before the dialog is first created.
 */
public class WLEditPosRFIDDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Used as the log tag when the position text does not parse.
     */
    private static final String tag = WLEditPosRFIDDialog.class.getSimpleName();
    Button btn_yes,btnRemove,btn_no;
    CheckBox chkRemove; 
    EditText ed_PosX, ed_PosY;
    TextView tv_rfid_current, tv_rfid_serialno,msg_validation;
    LinearLayout layHolder;
    WLRelocateToStorageInfo info;
    WLRelocateStorageItem item;
    /**
     * Receives update() after a saved move and removeItem() after a removal.
     */
    IWLRelocateUpdatableFragment fragment;
    private Asset asset;
    /**
     * Last position values that parsed; text that does not parse leaves them unchanged.
     */
    private int PosX,PosY;

    /**
     * Read from the database by worklist id, so it can contain this item itself; with X and Y left
     * unchanged that entry matches and Yes stays disabled.
     */
    ArrayList<WLRelocateStorageItem> workListItems;

    /**
     * Loads the asset by RFID and all items of the same worklist. The position clash check in
     * checkValidate() runs against that list. The fragment is also kept as the target fragment, so
     * that a recreated dialog finds it again.
     */
    public void setup(WLRelocateToStorageInfo info, WLRelocateStorageItem item,IWLRelocateUpdatableFragment fragment) {
        this.info = info;
        this.item = item;
        this.fragment = fragment;
        setTargetFragment((Fragment) fragment, 0);
        asset = new AssetRepo(getContext()).getItemByRFID(item.getRfid());
        WLRelocateStorageItemRepo repo = new WLRelocateStorageItemRepo(getContext());
        workListItems = repo.getItemsForWorkList(WLRelocateStorageItem.class, item.getWlId());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated by the system, e.g. on a rotation, reloads its item by the row id
        // saved below.
        if (savedInstanceState != null) {
            setup(info, new WLRelocateStorageItemRepo(getContext()).getItemByRawId(WLRelocateStorageItem.class,
                    savedInstanceState.getLong("itemRawId")), (IWLRelocateUpdatableFragment) getTargetFragment());
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.edit_pos_rfid_dlg, null);

        layHolder = (LinearLayout)view.findViewById(R.id.holder);
        
        btn_yes = (Button) view.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(this);

        btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(this);
        
        btnRemove = (Button) view.findViewById(R.id.btn_remove);
        btnRemove.setOnClickListener(this);
        chkRemove = (CheckBox) view.findViewById(R.id.chk_remove_item);
        // Checking the box switches to remove mode: the position fields and Yes are hidden and
        // Remove is shown. Unchecking switches back.
        chkRemove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    layHolder.setVisibility(View.GONE);
                    btnRemove.setVisibility(View.VISIBLE);
                    btn_yes.setVisibility(View.GONE);
                } else {
                    layHolder.setVisibility(View.VISIBLE);
                    btn_yes.setVisibility(View.VISIBLE);
                    btnRemove.setVisibility(View.GONE);
                }
            }
        });
        // Only items flagged as newly added can be removed here.
        chkRemove.setVisibility(item.isNewlyAdded() ? View.VISIBLE : View.GONE);
        
        tv_rfid_current = (TextView) view.findViewById(R.id.tv_rfid_current);

        tv_rfid_serialno = (TextView) view.findViewById(R.id.tv_rfid_serialno);
        ed_PosX = (EditText) view.findViewById(R.id.ed_PosX);
        ed_PosY = (EditText) view.findViewById(R.id.ed_PosY);
        msg_validation = (TextView) view.findViewById(R.id.msg_validation);
        PosX = item.getPosX();
        PosY = item.getPosY();
        ed_PosX.setText(""+PosX);
        ed_PosY.setText(""+PosY);
        // Puts the cursor after the prefilled number.
        ed_PosY.setSelection(ed_PosY.getText().length());
        ed_PosX.setSelection(ed_PosX.getText().length());
        ed_PosY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try{
                    // Empty or non-numeric text, such as "" or "-", throws and is only logged.
                    // PosY then keeps its last value and validation is not rerun, so Yes keeps its
                    // last state.
                    PosY = Integer.parseInt(s.toString());
                    validate();
                }catch (Exception ex){
                    Log.e(tag," Integer.parseInt: "+ex.toString());
                }
            }
        });
        ed_PosX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try{
                    PosX = Integer.parseInt(s.toString());
                    validate();
                }catch (Exception ex){
                    Log.e(tag," Integer.parseInt: "+ex.toString());
                }
            }
        });
        
        // Shows the stored position, Y as $1 and X as $2, not the edited values.
        tv_rfid_current.setText(getString(R.string.edit_pos_dialog_rfid_current).replace("$1",Integer.toString(item.getPosY())).replace("$2",Integer.toString(item.getPosX())));

        tv_rfid_serialno.setText(getString(R.string.replace_rfid_serialno) + ": " + asset.getSerialNo2());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.edit_pos_dialog_title));
        // Runs before the dialog is shown, so Yes already reflects the starting values.
        validate();
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the row id is saved; a recreated dialog reloads the item from the database in
        // onCreateDialog().
        outState.putLong("itemRawId", item.getRawId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes: {
                // Yes does not save at once; it first asks for confirmation.
                doSave();
                break;
            }
            case R.id.btn_no: {
                dismiss();
                break;
            }
            case R.id.btn_remove:{
                // Removal goes through the fragment, then the dialog closes.
                removeBtnClicked();
                dismiss();
                break;    
            }
        }
    }
    
    private void removeBtnClicked(){
        
        fragment.removeItem(item.getRawId());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    private void validate(){
        Pair<Integer, String> result = checkValidate();
        // Code 0 means a position clash: the message is shown and Yes is disabled.
        boolean success = result.first != 0;
        if (!success) {
            msg_validation.setText(result.second);
            msg_validation.setVisibility(View.VISIBLE);
        } else
            msg_validation.setVisibility(View.GONE);
        btn_yes.setEnabled(success);
    }
    private Pair<Integer, String> checkValidate() {
        String msg = "";
        Integer code = 0;
        // When either coordinate is 0 or below, the clash check is skipped and the check passes.
        // For example, X=3 and Y=2 fails when any listed item is at (3,2), while X=0 passes.
        if(PosX > 0 && PosY > 0) {
            for(WLRelocateStorageItem workListItem : workListItems) {
                if (PosY == workListItem.getPosY() && PosX == workListItem.getPosX()) {
                    msg = getString(R.string.msg_cant_relocate);
                    return new Pair<>(code, msg);
                }
            }
        }
            
        code = 1;
        return new Pair<>(code, msg);
    }

    private void doSave() {

        String messageTmpl = getString(R.string.alert_change_pos_rfid);
        // $1 and $3 are the stored Y and X, $2 and $4 the new Y and X, and $5 the asset serial
        // number.
        String message = messageTmpl.
                replace("$1", Integer.toString(item.getPosY())).
                replace("$2", String.format("%s", "" + PosY)).
                replace("$3", Integer.toString(item.getPosX())).
                replace("$4", String.format("%s", ""+PosX)).
                replace("$5", asset.getSerialNo2());
        // Only the positive answer saves; the negative answer closes the confirmation and leaves
        // this dialog open.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    RfidPosChange();
                    dialog.dismiss();
                    break;
                case Dialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        ((BaseAppActivity)getActivity()).showDialog(onClickListener, message, R.string.yes, R.string.no);
    }
    
    private void RfidPosChange(){
        // Both buttons are disabled before the write, so a second tap cannot start another save.
        btn_yes.setEnabled(false);
        btn_no.setEnabled(false);
        
        item.setPosX(PosX);
        item.setPosY(PosY);
        // The item gets the current update time before the upsert.
        item.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        WLRelocateStorageItemRepo repo = new WLRelocateStorageItemRepo(getContext());
        repo.upsertByRowId(item);
                
        // The fragment receives only the new Y value.
        fragment.update(PosY);
        dismiss();    
    }
}
