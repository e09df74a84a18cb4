/*
 * Binds the rows of a cursor to a list. Each row becomes a SubMiscPipeType whose key and name fill
 * one list item, and a tap on the item's holder view passes that key to the listener given at
 * construction. The auto-requery flag makes the base CursorAdapter requery when the cursor's
 * content changes.
 */
package nov.tuboscope.truasset.adapters.sub.pipe.types;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.collections.SubMiscPipeTypeRepo;
import nov.tuboscope.truasset.models.updateble.submisc.SubMiscPipeType;

public class SubPipeTypesListAdapter extends CursorAdapter {

    private static final String tag = SubPipeTypesListAdapter.class.getSimpleName();
    SubMiscPipeTypeRepo smPipeTypeObj = null;
    SubPipeTypesListItemClickListener clickListener;


    public SubPipeTypesListAdapter(Context context, Cursor c, SubPipeTypesListItemClickListener clickListener) {
        super(context, c, FLAG_AUTO_REQUERY);
        this.clickListener = clickListener;
        smPipeTypeObj = new SubMiscPipeTypeRepo(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

        return LayoutInflater.from(context).inflate(R.layout.sub_pipe_type_list_item, viewGroup, false);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The item is read from the cursor's current row and captured by the lambda, so a tap
        // reports the key read at bind time even after the cursor moves on.
        SubMiscPipeType curItem = new SubMiscPipeType(cursor);
        // A fresh listener replaces the previous one each time a recycled view is rebound, so a
        // reused row never reports an earlier row's key.
        view.findViewById(R.id.holder).setOnClickListener(view1 -> {
            clickListener.onSubPipeTypeItemClick(curItem.getPKey());
        });
        ((TextView) view.findViewById(R.id.tv_key)).setText("" + curItem.getPKey());
        ((TextView) view.findViewById(R.id.tv_name)).setText(curItem.getName());
    }


    /**
     * Implementers receive the integer key of the tapped row.
     */
    public interface SubPipeTypesListItemClickListener {
        void onSubPipeTypeItemClick(int subPipeTypeKey);
    }

}
