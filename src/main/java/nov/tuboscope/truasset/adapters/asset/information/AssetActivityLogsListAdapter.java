/*
 * ListView adapter for asset activity log entries. Each row shows the type name and then the
 * update date, the updater and the comment, the last three each prefixed by a localized label and
 * a space. setItems replaces the backing list wholesale and does not notify, so the caller has to
 * call notifyDataSetChanged for the list to redraw.
 */
package nov.tuboscope.truasset.adapters.asset.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.asset.information.AssetActivityLogModel;

public class AssetActivityLogsListAdapter extends BaseAdapter {
    private static final String tag = AssetActivityLogsListAdapter.class.getSimpleName();

    /**
     * Starting from an empty list lets getCount return 0 before setItems is called.
     */
    private List<AssetActivityLogModel> items = Collections.emptyList();
    private final Context context;

    public AssetActivityLogsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AssetActivityLogModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id, so ids carry no meaning across calls to setItems.
        return id;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // A recycled row is reused as it is, and every field is overwritten below.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.asset_activity_logs_list_item, parent, false);
        }

        final AssetActivityLogModel item = getItem(position);

        TextView tvType, tvUpdateDate, tvUpdatedBy, tvComment;

        tvType=(TextView) v.findViewById(R.id.tv_Type);
        tvUpdateDate=(TextView) v.findViewById(R.id.tv_updateDate);
        tvUpdatedBy=(TextView) v.findViewById(R.id.tv_updatedBy);
        tvComment=(TextView) v.findViewById(R.id.tv_comment);

        tvType.setText(item.getTypeName());
        tvUpdateDate.setText(getString(R.string.lbl_updated_date) + " " + item.getUpdatedDateFormatted());
        tvUpdatedBy.setText(getString(R.string.lbl_updated_by) + " " +item.getUpdatedBy());
        tvComment.setText(getString(R.string.lbl_comment) + " " + item.getComment());

        return v;
    }

    /**
     * Keeps the given list itself, so the caller's later edits to it show on the next redraw.
     */
    public void setItems(List<AssetActivityLogModel> items) {
        this.items = items;
    }

    protected String getString(int res_id) {
        return TruApp.getContext().getString(res_id);
    }
}
