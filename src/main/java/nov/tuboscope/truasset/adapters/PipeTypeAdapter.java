/*
 * Shows pipe types in a RecyclerView, one pipe_type_item row per entry, each attribute written as
 * ": value; " into its own text view. The manufacturer name is fetched on every bind through a
 * ManufacturerRepo built from the constructor's context. Tapping a row hands that row's PipeType
 * to the click listener.
 */
package nov.tuboscope.truasset.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.ManufacturerRepo;
import nov.tuboscope.truasset.models.updateble.PipeType;

public class PipeTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<PipeType> items;
    private OnItemClickListener clickListener;

    public PipeTypeAdapter(Context context, List<PipeType> items, OnItemClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        // The manufacturerRepo field is declared at the bottom of the class; it is created here
        // because binding needs it for manufacturer names.
        manufacturerRepo = new ManufacturerRepo(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pipe_type_item, parent, false);
        return new PipeTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PipeType pipeType = items.get(position);
        PipeTypeHolder itemHolder = (PipeTypeHolder) holder;

        // Key, size and both tool-joint values are dereferenced, so they must be non-null. Type is
        // the only field given a null branch, which prints ": ; ".
        itemHolder.id.setText(Integer.toString(pipeType.getPKey().intValue()));
        itemHolder.size.setText(": " + pipeType.getSize().toString() + "; ");
        itemHolder.toolJntID.setText(": " + pipeType.getTooljntID().toString() + "; ");
        itemHolder.toolJntOD.setText(": " + pipeType.getTooljntOD().toString() + "; ");
        itemHolder.connection.setText(": " + pipeType.getConnection() + "; ");
        itemHolder.normWall.setText(": " + pipeType.getNominalWallThickness() + "; ");
        itemHolder.grade.setText(": " + pipeType.getGrade() + "; ");
        itemHolder.weight.setText(": " + pipeType.getWeight() + "; ");
        itemHolder.range.setText(": " + pipeType.getRange() + "; ");
        itemHolder.type.setText(pipeType.getType() == null ? ": ; " : ": " + pipeType.getType() + "; ");
        // A manufacturer key of 0 prints ": ;" without querying the repo; any other key is looked
        // up, so key 5 prints ": " plus the name the repo returns for 5, then "; ".
        itemHolder.mfgr.setText(pipeType.getManufacturerPKey() == 0 ? ": ;" : ": " + manufacturerRepo.getMFRNameById(pipeType.getManufacturerPKey()) + "; ");

        // The row's click listener is replaced on every bind, so a recycled holder reports the
        // entry it was bound to last.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){ clickListener.onItemClick(items.get(position));}
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static holder that caches all eleven text views once at creation, so binding only sets text.
     */
    public static class PipeTypeHolder extends RecyclerView.ViewHolder {
        TextView id;
        TextView size;
        TextView toolJntID;
        TextView toolJntOD;
        TextView connection;
        TextView normWall;
        TextView grade;
        TextView weight;
        TextView range;
        TextView type;
        TextView mfgr;

        public PipeTypeHolder(@NonNull View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.tv_id);
            size = itemView.findViewById(R.id.tv_size);
            toolJntID = itemView.findViewById(R.id.tv_tooljnt_id);
            toolJntOD = itemView.findViewById(R.id.tv_tooljnt_od);
            connection = itemView.findViewById(R.id.tv_connection);
            normWall = itemView.findViewById(R.id.tv_normWal);
            grade = itemView.findViewById(R.id.tv_grade);
            weight = itemView.findViewById(R.id.tv_weight);
            range = itemView.findViewById(R.id.tv_range);
            type = itemView.findViewById(R.id.tv_type);
            mfgr = itemView.findViewById(R.id.tv_mfgr);
        }
    }

    /**
     * Callback receiving the PipeType of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(PipeType item);
    }
    ManufacturerRepo manufacturerRepo;
}
