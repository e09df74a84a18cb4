/*
 * Binds each cursor row to an unbundle asset list item by building an RFIDItem from the row and
 * filling in serial, work order, customer, pipe type, length, location and status. Selection is
 * kept by RFID in checkedAssetList rather than in the views, so recycled rows restore their
 * checkbox state from that list. Every real add or remove notifies the checked-change listener. A
 * tap on the row holder passes the RFID to the click listener.
 */
package nov.tuboscope.truasset.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.fragments.OnUnbundleAssetClickListener;
import nov.tuboscope.truasset.models.RFIDItem;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;
import nov.tuboscope.truasset.models.enums.service.ItemType;

public class UnbundleAssetsAdapter extends CursorAdapter {

    private static final String tag = UnbundleAssetsAdapter.class.getSimpleName();

    OnUnbundleAssetClickListener assetClickListener;
    private OnUnbundleAssetCheckedChangeListener onUnbundleAssetCheckedChangeListener;

    /**
     * Public so the owner can read the selection. Each RFID appears at most once, because the
     * checkbox listener adds only when it is absent.
     */
    public ArrayList<String> checkedAssetList = new ArrayList<String>();


    public UnbundleAssetsAdapter(Context context, Cursor cursor, OnUnbundleAssetClickListener assetClickListener, OnUnbundleAssetCheckedChangeListener listener) {
        super(context, cursor, FLAG_AUTO_REQUERY);
        this.assetClickListener = assetClickListener;
        this.onUnbundleAssetCheckedChangeListener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.unbundle_asset_list_item , parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // CursorAdapter has already moved the cursor to this row, so the item reflects the row
        // being bound.
        final RFIDItem item = new RFIDItem(cursor);

        LinearLayout v = view.findViewById(R.id.holder);
        v.setOnClickListener(v1 -> assetClickListener.onUnbundleAssetClick(item.getRFID()));

        CheckBox chkbox = view.findViewById(R.id.checkbox);
        // The listener reads the RFID from the tag, so it always acts on the asset currently shown
        // in this recycled view.
        chkbox.setTag(item.getRFID());
        // This runs while the previous bind's listener is still attached and the tag already holds
        // the new RFID. Because the state set here matches the list, the guards below leave the
        // list unchanged and send no notification.
        chkbox.setChecked(checkedAssetList.contains(item.getRFID()));

        chkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            String rfid = (String) buttonView.getTag();

            if (buttonView.isChecked()) {
                // Adding only when absent prevents duplicates and repeated notifications for an
                // asset that is already selected.
                if (checkedAssetList.indexOf(rfid) == -1) {
                    checkedAssetList.add(rfid);
                    onUnbundleAssetCheckedChangeListener.onUnbundleAssetCheckedChanged();
                }
            } else {
                int index = checkedAssetList.indexOf(rfid);
                // Removing only a present RFID means an uncheck with nothing to remove does not
                // notify.
                if (index != -1) {
                    checkedAssetList.remove(index);
                    onUnbundleAssetCheckedChangeListener.onUnbundleAssetCheckedChanged();
                }
            }

        });

        ((TextView) view.findViewById(R.id.tv_serialNo)).setText(item.getSerialNo());
        ((TextView) view.findViewById(R.id.tv_wo)).setText(item.getWorkOrderNo());
        ((TextView) view.findViewById(R.id.tv_customer)).setText("(" + item.getCustomerPKey() + ") " + item.getCustomerName());

        ((TextView) view.findViewById(R.id.tv_pipeNo)).setText(String.valueOf(item.getEquipmentTypePkey()));

        // Integer.valueOf throws NumberFormatException if the equipment type code is not numeric.
        // The text reads "<type> - <size> - Range: <range> (<equipment type pkey>)".
        String pipeTypeRange= ItemType.fromInt(Integer.valueOf(item.getEquipmentTypeCode())).toString() + " - " + item.getSize() + " - Range: " + item.getRange() + " (" + item.getEquipmentTypePkey() + ")";
        ((TextView) view.findViewById(R.id.tv_pipe_type)).setText(pipeTypeRange);

        ((TextView) view.findViewById(R.id.tv_length)).setText(String.valueOf(item.getLengthInMeasur()));
        ((TextView) view.findViewById(R.id.tv_location)).setText(item.getLocationInfo());
        ((TextView) view.findViewById(R.id.tv_status)).setText(RFIDItemStatus.fromInt(item.getStatusCode()).toString());
    }

    /**
     * Resolves strings through the application context rather than the context of a row.
     */
    protected String getString(int res_id) {
        return TruApp.getContext().getString(res_id);
    }

    /**
     * Called only when checkedAssetList actually gains or loses an RFID.
     */
    public interface OnUnbundleAssetCheckedChangeListener {
        void onUnbundleAssetCheckedChanged();
    }

}
