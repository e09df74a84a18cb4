/*
 * Details screen for a coating repair item, adding a coating type spinner to the shared layout.
 * The spinner is built during loadItem from all coating types, with a blank first entry. initViews
 * preselects the item's stored type, and the spinner's listener keeps selectedCType in step with
 * the chosen name. Saving copies the selected type key, the repair remarks and the status, and
 * marks coating as applied. Completion goes through the shared dialog like the other screens.
 */
package nov.tuboscope.truasset.activities.repair.details;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.CoatingTypeRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoCoating;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.PipeEndType;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.repair.RepairItemCoating;
import nov.tuboscope.truasset.models.updateble.CoatingType;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class RepairItemDetailsActivityCoating extends RepairItemDetailsActivity  {

    private static final String tag = RepairItemDetailsActivityCoating.class.getSimpleName();
    RepairItemRepoCoating repo = new RepairItemRepoCoating(this);
    CoatingTypeRepo cTypeRepo = new CoatingTypeRepo(this);

    private RepairItemCoating repairItemCoating;
    private Spinner ctypesSpinner;
    private ArrayList<CoatingType> ctypes = new ArrayList<>();
    /**
     * ctypesNames is the adapter's data: index 0 is the blank entry and index n+1 holds the name
     * of ctypes entry n.
     */
    private ArrayList<String> ctypesNames = new ArrayList<>();
    private ArrayAdapter<String> ctypesAdapter;
    /**
     * Type chosen in the spinner, or null for the blank entry; saveItemToDbWithStatus writes its
     * key.
     */
    private CoatingType selectedCType;
    @Override
    protected void loadItem() {
        repairItem = repo.getRepairItem(itemPKey);
        repairItemCoating = (RepairItemCoating)repairItem;
        // Spinner setup runs here, after setContentViewId and before initViews, so
        // setCoatingTypesSpinner finds the adapter already built.
        setupSpinnerCoatingType();
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.repair_item_details_activity_coating);
    }

    @Override
    protected void initViews() {
        super.initViews();

        TextView tv = (TextView)findViewById(R.id.tv_serialNo);
        tv.setText("Serial no: "+repairItemCoating.getSerialNo2());

        tv = (TextView)findViewById(R.id.tv_isCoatingApplied);
        // The layout may lack this view; when it is absent the line is skipped.
        if(tv!=null)
            tv.setText("Coating applied: "+(repairItemCoating.isCoatingApplied()?"True":"False"));

        etRemarksInspection.setText(repairItem.getInspectionRemarks());
        etRemarksRepair.setText(repairItem.getComment());
        setCoatingTypesSpinner(repairItemCoating);
    }

    private void setCoatingTypesSpinner(RepairItemCoating coating) {
        if(coating==null)
            return;
        CoatingType ctype = null;
        if(coating.getCoatingTypeAppliedId()!=null)
            ctype = cTypeRepo.getItemByPKey(CoatingType.class,coating.getCoatingTypeAppliedId());
        // Position 0 is the blank entry. It is used when the item has no stored type or its key
        // finds no coating type.
        Integer res = 0;
        if(ctype!=null)
            res = ctypesAdapter.getPosition(ctype.getName());
        ctypesSpinner.setSelection(res);
    }

    @Override
    protected void saveItemToDbWithStatus(RepairItemStatus status) {
        repairItemCoating.setStatus(status);
        // A blank selection clears the stored type key rather than keeping the old one.
        if(selectedCType !=null)
            repairItemCoating.setCoatingTypeAppliedId(selectedCType.getPKey());
        else repairItemCoating.setCoatingTypeAppliedId(null);
        // Coating applied is set to true on every save, whatever status is passed in.
        repairItemCoating.setCoatingApplied(true);
        repairItemCoating.setComment(etRemarksRepair.getText().toString());
        repo.modifyRepairItem(repairItemCoating);
    }

    @Override
    protected void updateControlsByStatus() {
        super.updateControlsByStatus();
        btnInProgress.setVisibility(View.GONE);
        if (repairItem.getStatus() == RepairItemStatus.COMPLETED) {
            etRemarksRepair.setEnabled(false);
            // A completed item locks both the remarks and the coating type choice.
            ctypesSpinner.setEnabled(false);
            ctypesSpinner.setClickable(false);
        } else {
            etRemarksRepair.setEnabled(true);
            ctypesSpinner.setEnabled(true);
            ctypesSpinner.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_complete:
                showCompleteDialog(null);
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    public void setComplete(PipeEndType pipeEndType, User user, Date currentDate, Integer machineId) {
        repairItemCoating.setCompletedByUser(user.getUserID());
        repairItemCoating.setSetCompletedDate(DateFormatHelperUtil.convertDateToStr(currentDate));
        repairItemCoating.setMachineUsedPKey(machineId);
        doComplete();
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    protected void setupSpinnerCoatingType() {
        ctypes = cTypeRepo.getAllItems(CoatingType.class);
        ctypesNames.clear();
        // The blank first entry lets the user pick no type.
        ctypesNames.add("");
        for (CoatingType item:ctypes) {
            ctypesNames.add(item.getName());
        }
        ctypesAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_activities, ctypesNames);
        ctypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ctypesSpinner = (Spinner) findViewById(R.id.spinner_CoatingType);
        ctypesSpinner.setAdapter(ctypesAdapter);

        AdapterView.OnItemSelectedListener spinnerSelectListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selected = (String) adapterView.getItemAtPosition(i);
                selectedCType = null;
                // The type is resolved by the chosen name through the repo, not by list position.
                // The blank entry leaves selectedCType null.
                if(selected!=null && !selected.equals(""))
                    selectedCType= cTypeRepo.getItemByName(selected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        ctypesSpinner.setOnItemSelectedListener(spinnerSelectListener);
    }
}
