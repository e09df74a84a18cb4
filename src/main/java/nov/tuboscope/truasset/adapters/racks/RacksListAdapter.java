/*
 * Binds cursor rows to rack list items, reading each row into a RackInfo and forwarding taps to
 * the click listener with the rack's key. Every row shows a title, its RFID text and a batch
 * counter. For rows whose location type is RACK, the batch counter is hidden and customer and
 * pipe-type lines are shown when their data is present. The pipe type is looked up in one of three
 * PipeTypeRepo instances, chosen by the row's equipment item type.
 */
package nov.tuboscope.truasset.adapters.racks;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.models.RackInfo;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.PipeType;

public class RacksListAdapter extends CursorAdapter {

    /**
     * One repo per equipment category (drill pipe, drill collar, heavyweight), created once in the
     * constructor and reused for every bound row.
     */
    PipeTypeRepo dpPipeTypeObj = null;
    PipeTypeRepo dcPipeTypeObj = null;
    PipeTypeRepo hwPipeTypeObj = null;
    private static final String tag = RacksListAdapter.class.getSimpleName();
    RackListItemClickListener clickListener;



    /**
     * The click listener is stored as given and called on every rack tap, so it must be non-null.
     */
    public RacksListAdapter(Context context, Cursor c,RackListItemClickListener clickListener) {
        // FLAG_AUTO_REQUERY requeries the cursor when its content changes.
        super(context, c, FLAG_AUTO_REQUERY);
        this.clickListener = clickListener;
        dpPipeTypeObj = new PipeTypeRepo(context,"pipeTypeDP");
        dcPipeTypeObj = new PipeTypeRepo(context,"pipeTypeDC");
        hwPipeTypeObj = new PipeTypeRepo(context,"pipeTypeHW");

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.rack_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        //Rack info from cursor
        RackInfo rackInfo = new RackInfo(cursor);

        //Rack click
        ((LinearLayout) view.findViewById(R.id.holder)).setOnClickListener(view1 ->  {
            // The listener gets the rack's primary key from the row, not the list position.
            clickListener.onRackItemClick(rackInfo.getPKey());
        });

        //Pipe item holder
        LinearLayout pipe_holder = ((LinearLayout) view.findViewById(R.id.ll_pipe_info));
        // Visibilities are reset on every bind because CursorAdapter recycles views. Without this,
        // a view last used for a RACK row would keep showing its customer or pipe lines for a row
        // that has none.
        pipe_holder.setVisibility(View.GONE);

        //Customer item holder
        LinearLayout customer_holder = ((LinearLayout) view.findViewById(R.id.ll_customer_info));
        customer_holder.setVisibility(View.GONE);

        //Batches count holder
        LinearLayout batches_holder = ((LinearLayout) view.findViewById(R.id.ll_batches_count));
        // The batch counter is shown by default and hidden only for RACK rows.
        batches_holder.setVisibility(View.VISIBLE);

        //Batches count
        ((TextView)view.findViewById(R.id.tv_batch_count)).setText(rackInfo.getBatchesCount()+"/"+rackInfo.getBatchesQty());

        // Stays empty when the row has no type, so the title becomes "key - name - (count)". For
        // example, key 12, name A1 and 5 assets give "12 - A1 - (5)".
        String placeLabel = "";

        //Make location info for pipe
        if (rackInfo.getType() != null){
            DepartmentLocationType type = DepartmentLocationType.fromStr(rackInfo.getType());
            // getName() returns a string resource id, which is resolved here into the label shown
            // before the name.
            placeLabel = context.getString(type.getName()) + ": ";
            if (type == DepartmentLocationType.RACK){
                batches_holder.setVisibility(View.GONE);
                // The customer line appears only when a customer key exists. Otherwise it stays
                // hidden from the reset above.
                if(rackInfo.getCustomerPKey() != null) {
                    customer_holder.setVisibility(View.VISIBLE);
                    ((TextView)view.findViewById(R.id.tv_customer)).setText("("+rackInfo.getCustomerPKey()+") - "+rackInfo.getCustomerName());
                }
                PipeType pipeType = null;
                // Both the equipment code and the equipment key are needed before a lookup is
                // tried.
                if(rackInfo.getEquipmentTypeCode() != null && rackInfo.getEquipmentTypePkey() != null){
                    ItemType itemType = ItemType.fromInt(rackInfo.getEquipmentTypeCode());
                    // At most one of these three checks matches. Any other item type leaves
                    // pipeType null, so the pipe line stays hidden.
                    if(itemType==ItemType.DRILLPIPE){
                        pipeType = dpPipeTypeObj.getItemByPKey(PipeType.class, rackInfo.getEquipmentTypePkey());
                    }
                    if(itemType==ItemType.DRILLCOLLAR){
                        pipeType = dcPipeTypeObj.getItemByPKey(PipeType.class, rackInfo.getEquipmentTypePkey());
                    }
                    if(itemType==ItemType.HEAVYWEIGHT){
                        pipeType = hwPipeTypeObj.getItemByPKey(PipeType.class, rackInfo.getEquipmentTypePkey());
                    }
                    // A key that no repo finds also leaves the pipe line hidden.
                    if (pipeType != null) {
                        pipe_holder.setVisibility(View.VISIBLE);
                        ((TextView)view.findViewById(R.id.tv_pipe_type)).setText("("+rackInfo.getEquipmentTypePkey()+") - "+pipeType.toString());
                    }
                }
            }
        }

        ((TextView) view.findViewById(R.id.tv_rackName)).setText(rackInfo.getPKey()+" - " + placeLabel + rackInfo.getName() + " - ("+rackInfo.getAssetCount()+")");
        ((TextView)view.findViewById(R.id.tv_rack_rfids)).setText(rackInfo.getRFIDs());
    }

    /**
     * Implemented by the screen hosting the list to receive the tapped rack's primary key.
     */
    public interface RackListItemClickListener {
        void onRackItemClick(int rackPKey);
    }
}
