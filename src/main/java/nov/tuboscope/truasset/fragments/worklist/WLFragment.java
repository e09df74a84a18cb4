/*
 * Abstract base for work list tabs. onActivityCreated fixes the setup order: initViews finds the
 * shared widgets, loadItems reads the subclass's data, prepareAdapters builds recyclerAdapter, the
 * base attaches it, and updateHeader runs last, once views and data exist. workList, wlInstance
 * and activityInterface come through setters and must be in place before this setup and the
 * dialogs use them. The base offers rename, delete and revert confirmations, handing persistence
 * to BaseWLRepo and WorkListController; subclasses supply scan handling and the item count that
 * drives the read-tag hint.
 */
package nov.tuboscope.truasset.fragments.worklist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.worklist.WorkListActivity;
import nov.tuboscope.truasset.adapters.work.list.model.WLCommonItemAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.worklist.BaseWLRepo;
import nov.tuboscope.truasset.models.worklist.BaseWL;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.utils.WorkListController;
import nov.tuboscope.truasset.utils.interfaces.WLActivityInterface;

/**
 * Base fragment for various WorkList types
 */
public abstract class WLFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Identifies this tab to WorkListController and to tab count updates; null until setWlInstance
     * is called.
     */
    protected WLInstance wlInstance;
    protected BaseWL workList;
    protected TextView tvReadTag;
    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerAdapter;
    protected ImageButton btnEdit;
    protected ImageButton btnDelete;
    WLActivityInterface activityInterface;
    /**
     * Spinner callback counter shared with subclasses, which use it to skip the spinner's
     * automatic first selection.
     */
    int dropDownDuplicateCheck = 0;

    public void setActivityInterface(WLActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadItems();
        prepareAdapters();
        // recyclerAdapter comes from prepareAdapters; the null check covers subclasses whose
        // initViews leaves no recycler.
        if (recyclerView != null) recyclerView.setAdapter(recyclerAdapter);
        updateHeader();
    }

    /**
     * Requires the inflated layout to hold rv_items, btn_delete and btn_edit, since those lookups
     * are dereferenced at once; it runs only after the view exists.
     */
    protected void initViews() {
        tvReadTag = (TextView) getView().findViewById(R.id.tv_read_tag);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        btnDelete = (ImageButton) getView().findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(v -> showDeleteWorkListDialog());
        btnEdit = (ImageButton) getView().findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(v -> showEditWorklistDialog());
    }

    /*call this method only then all items prepared*/
    public void updateListItems() {
        // The base part only refreshes the read-tag hint; subclasses override to reload their
        // items first and then call super.
        updateTVReadTagStatus();
    }

    abstract public void rfidFetched(String rfid);

    /**
     * The hint shows only while the count is not positive: 0 items shows it, 3 hide it.
     */
    protected void updateTVReadTagStatus() {
        if (getItemsCount() > 0) {
            tvReadTag.setVisibility(View.GONE);
        } else {
            tvReadTag.setVisibility(View.VISIBLE);
        }
    }

    abstract protected void loadItems();

    abstract protected void prepareAdapters();

    abstract protected void updateHeader();

    /**
     * Deletion happens only on OK, through removeWorkList; cancel just dismisses.
     */
    protected void showDeleteWorkListDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> removeWorkList())
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setMessage(getString(R.string.dialog_message_delete_worklist)).create();
        alertDialog.show();
    }

    /**
     * On OK the typed text becomes the name with no check, so an empty entry is saved as is; the
     * repo matching the list's type persists it, and the host, which must be a WorkListActivity,
     * rebuilds its tabs.
     */
    protected void showEditWorklistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_with_edit_text, null);
        builder.setView(dialogView);

        EditText et = (EditText) dialogView.findViewById(R.id.edit_text);

        builder.setMessage(getString(R.string.dialog_message_enter_worklist_name))
                .setPositiveButton(getString(R.string.ok), ((dialog, which) -> {
                    workList.setName(et.getText().toString());
                    BaseWLRepo.getWLRepo(getContext(), workList.getWorkListType()).updateInRaw(workList);
                    ((WorkListActivity) getActivity()).updateTabs();
                }))
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public BaseWL getWorkList() {
        return workList;
    }

    public void setWorkList(BaseWL workList) {
        this.workList = workList;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The host activity is cast to WLActivityInterface, so it must implement it.
     */
    protected void removeWorkList() {
        new WorkListController(getContext()).removeWorkList(wlInstance, (WLActivityInterface) getActivity());
    }

    protected void revertItemDialog(DialogInterface.OnClickListener onClickListener, WLCommonItemAdapterModel wlItem) {
        revertItemDialog(onClickListener, wlItem.getRfid(), wlItem.getSerialNo());
    }

    /**
     * The caller's listener runs on OK. The dialog is built on TruApp's current activity, and the
     * message appends the RFID and serial number to the revert text.
     */
    protected void revertItemDialog(DialogInterface.OnClickListener onClickListener, String rfid, String serialNo) {
        AlertDialog alertDialog = new AlertDialog.Builder(TruApp.getCurrentActivity())
                .setPositiveButton(getString(R.string.ok), onClickListener)
                .setNegativeButton(TruApp.getContext().getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setMessage(TruApp.getContext().getString(R.string.dialog_message_worklist_revert_item)
                        + "\nRFID: " + rfid + "SerialNo: " + serialNo).create();
        alertDialog.show();
    }

    /**
     * Same confirmation as revertItemDialog but covering all items, with no item details in the
     * message.
     */
    protected void revertAllItemsDialog(DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(TruApp.getCurrentActivity())
                .setPositiveButton(getString(R.string.ok), onClickListener)
                .setNegativeButton(TruApp.getContext().getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setMessage(TruApp.getContext().getString(R.string.dialog_message_worklist_revert_all_items)).create();
        alertDialog.show();
    }

    abstract public int getItemsCount();

    public WLInstance getWlInstance() {
        return wlInstance;
    }

    public void setWlInstance(WLInstance wlInstance) {
        this.wlInstance = wlInstance;
    }

}
