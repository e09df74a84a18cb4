/*
 * Lists RFID-tagged assets in a RecyclerView, one rfid_list_item row per asset. Each row shows
 * serial number, RFID, owner customer key, equipment type, tag status and equipment name, each
 * prefixed by a label string read through the app context. Taps on the row, or near-stationary
 * taps inside its horizontal scroll area, pass the asset to the click listener's item callback. A
 * per-row revert button passes the asset to the revert callback. Whether revert can appear is
 * fixed when the adapter is built, and the context-taking constructor turns it on.
 */
package nov.tuboscope.truasset.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.fragments.OnRFIDItemClickListener;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Asset;

public class RFIDAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Touch-down point shared by all rows: written on ACTION_DOWN and compared on ACTION_UP of the
     * same gesture.
     */
    float x,y;
    boolean isRevertBtnVisible = false;
    List<Asset> items;
    OnRFIDItemClickListener clickListener;

    public RFIDAdapter(  List<Asset> items, OnRFIDItemClickListener clickListener, boolean isRevertBtnVisible) {
        this.items = items;
        this.clickListener = clickListener;
        this.isRevertBtnVisible = isRevertBtnVisible;
        this.context = context;
    }

    /**
     * Delegates with revert enabled, then stores the context.
     */
    public RFIDAdapter(Context context,  List<Asset> items, OnRFIDItemClickListener clickListener) {
      this(items, clickListener, true);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rfid_list_item, parent, false);
        return new RFIDItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Asset item = items.get(position);
        RFIDItemViewHolder itemHolder = (RFIDItemViewHolder) holder;
        itemHolder.serialNo.setText(getString(R.string.serial_no) + " "+ item.getSerialNo2());
        itemHolder.rfid.setText(getString(R.string.rfid) + " "+ item.getRFID());
        itemHolder.customer.setText(getString(R.string.customer) + " "+ item.getOwnerCustomerPKey());
        // The equipment type code is mapped to an ItemType through fromInt and shown by that
        // type's name.
        itemHolder.equipmentType.setText(getString(R.string.rfid_list_equipment_type) + " "+ ItemType.fromInt(Integer.valueOf(item.getEquipmentTypeCode())).getName());

        // The status words "Temp" and "Fixed" are literals, not string resources, so only the
        // label part is localized.
        if (item.isTemp()){
            itemHolder.rfidStatus.setText(getString(R.string.rfid_list_status) + " "+ "Temp");
        }else
            itemHolder.rfidStatus.setText(getString(R.string.rfid_list_status) + " "+ "Fixed");

        // Cleared when the name is null so a recycled row does not show the previous asset's name.
        if(item.getEquipmentName() != null)
            itemHolder.equipmentName.setText(getString(R.string.rfid_list_equipment_name) + " " + item.getEquipmentName());
        else
            itemHolder.equipmentName.setText("");

        // A touch that barely moves inside the scroll view counts as a click on the item
        itemHolder.hrzScrollView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                // Down at (10,10) then up at (11,10.5) gives differences 1 and 0.5, both under 2,
                // so it counts as a click. Up at (14,10) gives 4 and is treated as a scroll.
                // Returning false leaves the event to the scroll view so scrolling still works.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    x = event.getX();
                    y = event.getY();
                }
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                     float diffX = Math.abs(event.getX() - x);
                     float diffY = Math.abs(event.getY() - y);

                     if (diffX < 2 && diffY < 2)
                         clickListener.onRFIDItemClick(item);
                }
                return false;
            }
        });

        // Covers taps on parts of the row outside the horizontal scroll view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onRFIDItemClick(item);
            }
        });
        // The button is hidden when the replaced-by RFID is the literal text "null". A real null,
        // or any other value, falls through to the constructor's flag.
        if (item.getReplacedByRFID() != null && item.getReplacedByRFID().equals("null")) {
            itemHolder.revertBtn.setVisibility(View.GONE);
        }else if (isRevertBtnVisible)
            itemHolder.revertBtn.setVisibility(View.VISIBLE);
        else
            itemHolder.revertBtn.setVisibility(View.GONE);
        itemHolder.revertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              revertItem(item);
            }
        });
    }

    /**
     * Forwards to the listener's revert callback with the asset bound to that row.
     */
    private void revertItem(Asset item) {
        clickListener.onRFIDRevertClick(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Static holder that finds each row view once at creation; table_box is the horizontal scroll
     * view that gets the touch listener.
     */
    static public class RFIDItemViewHolder extends RecyclerView.ViewHolder {
        Button revertBtn;
        TextView serialNo, rfid, customer, equipmentType, equipmentName, rfidStatus;
        HorizontalScrollView hrzScrollView;
        public RFIDItemViewHolder(@NonNull View itemView) {
            super(itemView);
            revertBtn = itemView.findViewById(R.id.btn_revert);
            serialNo = itemView.findViewById(R.id.tv_serialNo);
            rfid = itemView.findViewById(R.id.tv_rfid);
            customer = itemView.findViewById(R.id.tv_customer);
            equipmentType = itemView.findViewById(R.id.tv_equipment_type);
            equipmentName = itemView.findViewById(R.id.tv_equipment_name);
            rfidStatus = itemView.findViewById(R.id.tv_rfid_status);
            hrzScrollView = itemView.findViewById(R.id.table_box);
        }
    }
    /**
     * Resolves strings through the application context from TruApp rather than the adapter's
     * context field.
     */
    protected String getString(int resId){
        return TruApp.getContext().getString(resId);
    }
}
