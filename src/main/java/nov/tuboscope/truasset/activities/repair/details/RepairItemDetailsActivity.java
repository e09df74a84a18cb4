/*
 * Base screen for viewing and closing out one repair item. A static launcher picks the subclass
 * for the item's repair type and passes the item key. onCreate reads the key and runs a fixed
 * sequence: load the item, load its repair order, bind views, fill the order header and set button
 * visibility. Subclasses supply the layout, the loading and the saving for their item type, and
 * reuse the shared buttons, remark fields and unit conversion helpers. Clicks on the close,
 * complete and in-progress buttons end in a save with a new status and a return to the previous
 * screen.
 */
package nov.tuboscope.truasset.activities.repair.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRepairItemRepo;
import nov.tuboscope.truasset.models.enums.PipeEndType;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.views.dialogs.SetCompleteDialog;

/**
 * Base class for Repair Item Details screens.
 */
public abstract class RepairItemDetailsActivity extends GenericRFIDAvailableActivity implements View.OnClickListener, SetCompleteDialog.ISetCompleteDialogListener {

    private final static String tag = RepairItemDetailsActivity.class.getSimpleName();
    /**
     * Set by the subclass loadItem from itemPKey. loadOrder, updateControlsByStatus and doComplete
     * dereference it, so it must be non-null once loadItem returns.
     */
    protected RepairItem repairItem;
    /**
     * Key of the item to show, taken from the "PKey" extra or the saved state. It is -1 when the
     * launching intent carries no extras.
     */
    protected int itemPKey;
    protected EditText etRemarksInspection;
    protected EditText etRemarksRepair;
    protected Button btnSetComplete;
    protected Button btnInProgress;
    protected Button btnCancel;
    /**
     * Order the item belongs to, fetched by loadOrder. The title, description and pipe line
     * builders return empty strings when it is null.
     */
    protected RepairOrder repairOrder;

    /**
     * Maps each of the five handled repair types to its subclass and passes the item key as the
     * "PKey" int extra that onCreate reads back. The intent is built against the application
     * context but started from the given context.
     */
    public static void openDetailsActivity(Context context, RepairItem item) {
        Intent i=null;
        switch (item.getRepairType()){
            case COATING:
                i = new Intent(TruApp.getContext(), RepairItemDetailsActivityCoating.class);
                break;
            case WORKSHOP:
                i = new Intent(TruApp.getContext(), RepairItemDetailsActivityWS.class);
                break;
            case HARDBANDING:
                i = new Intent(TruApp.getContext(), RepairItemDetailsActivityHB.class);
                break;
            case BENT:
                i = new Intent(TruApp.getContext(), RepairItemDetailsActivityBent.class);
                break;
            case ELECTRONIC_DAMAGE:
                i = new Intent(TruApp.getContext(), RepairItemDetailsActivityEW.class);
                break;
        }
        i.putExtra("PKey",item.getPKey());
        context.startActivity(i);
    }

    /**
     * Abs method. loading item from local DB
     */
    protected abstract void loadItem();

    /**
     * Abs method. saving current item to db with new status. also set all fields from current screen to model before saving
     */
    protected abstract void saveItemToDbWithStatus(RepairItemStatus status);

    /**
     * Abs item for setting layout id of content
     */
    protected abstract void setContentViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Imperial setting switches convertConst from 1 to 25.4 before any item is loaded, so
        // prepareValue and prepareValueToSave divide and multiply by it.
        if(TruApp.getPreferences().getMeasurement().equals("Imperial"))
            convertConst = 25.4;
        // The layout must be set before loadItem, because a subclass may look up views while
        // loading; the coating screen builds its spinner there.
        setContentViewId();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                itemPKey = -1;
            } else {
                itemPKey = extras.getInt("PKey");
            }
        } else {
            // After recreation the key is read back from the saved state under "PKey" and cast to
            // Integer. When the state holds no key, the launching intent's extra is used instead.
            Integer savedPKey = (Integer) savedInstanceState.getSerializable("PKey");
            itemPKey = savedPKey != null ? savedPKey : getIntent().getIntExtra("PKey", -1);
        }
        // Order matters. loadOrder reads repairItem, subclass initViews reads the loaded item,
        // setupTopHolder needs repairOrder, and updateControlsByStatus uses the buttons bound in
        // initViews.
        loadItem();
        loadOrder();
        initViews();
        setupTopHolder();
        updateControlsByStatus();
    }

    @Override
    protected void initViews() {
        super.initViews();
        btnCancel = (Button)findViewById(R.id.btn_close);
        btnSetComplete = (Button)findViewById(R.id.btn_complete);
        btnInProgress = (Button)findViewById(R.id.btn_in_progress);

        btnCancel.setOnClickListener(this);
        btnSetComplete.setOnClickListener(this);
        btnInProgress.setOnClickListener(this);

        etRemarksInspection = (EditText)findViewById(R.id.et_remarks_inspection);
        etRemarksRepair = (EditText)findViewById(R.id.et_remarks_repair);
    }

    protected void loadOrder(){
        RepairOrderRepo repo = new RepairOrderRepo(this);
        // Fetches the parent order by the key stored on the item, so repairItem must already be
        // loaded.
        repairOrder = repo.getItemByPKey(RepairOrder.class, repairItem.getRepairOrderPKey());
    }

    /**
     * Sets enable and visibility flags for controls in different statuses
     */
    protected void updateControlsByStatus(){
        // A completed item offers only the in-progress button to reopen it, and any other status
        // offers only the complete button. Subclasses may hide more.
        if(repairItem.getStatus()== RepairItemStatus.COMPLETED){
            btnSetComplete.setVisibility(View.GONE);
            btnInProgress.setVisibility(View.VISIBLE);
        }else{
            btnInProgress.setVisibility(View.GONE);
            btnSetComplete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting info to header top holder from repair order.
     * Title-description-holder
     */
    private void setupTopHolder(){
        TextView tv_title = (TextView)findViewById(R.id.tv_repair_order_title);
        TextView tv_desc = (TextView)findViewById(R.id.tv_repair_order_desc);
        TextView tv_cust = (TextView)findViewById(R.id.tv_repair_order_customer);
        TextView tv_pipe = (TextView)findViewById(R.id.tv_repair_order_pipeno);

        tv_title.setText(constructTitle(repairOrder));
        tv_desc.setText(constructDescription(repairOrder));
        tv_cust.setText(constructCust(repairOrder));
        tv_pipe.setText(constructPipeNo(repairOrder));
    }

    /**
     * Load customer name from db by customer id and set into special line of description
     */
    private String constructCust(RepairOrder order) {
        CustomerRepo cusrepo = new CustomerRepo(this);
        Customer customer = cusrepo.getItemByPKey(Customer.class, order.getCustomerPKey());
        // Falls back to the bare customer key when no customer row is found. With a match, the
        // text is the name followed by the key in parentheses, so key 12 gives "name(12)" after
        // the label.
        String cust =String.valueOf(order.getCustomerPKey());
        if(customer != null){
            cust = String.format("%s(%d)", customer.getName(),order.getCustomerPKey());
        }
        return getString(R.string.customer)+ cust;
    }

    /**
     * Conv date string from repair order to f.e. "10-Jan-18"
     */
    private String formatDate(String createdDate) {
        String out="";
        try {
            // The pattern ends at the literal T. parse(String) stops there and ignores any time
            // part after it, so only the date portion is read.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'");
            Date date = dateFormat.parse(createdDate);
            // The output uses a three-letter month name from the default locale. On a parse
            // failure the error is logged and the empty string is returned, so the header shows
            // only its label.
            dateFormat = new SimpleDateFormat("dd-MMM-yy");
            out = dateFormat.format(date);
        } catch (ParseException e) {
            Log.e(tag,"FormatDate exception: "+e.toString());
        }
        return out;
    }

    /**
     * Setup title of repair order. Order key, repair type and wo
     */
    private String constructTitle(RepairOrder order) {
        String title = "";
        if(order==null)
            return title;
        // The title reads key, repair type name, then work order label and number, joined by " -
        // ". For example, order 7 with work order 42 gives "7 - <type> - <WO label> 42".
        title = ""+order.getPKey();
        title = title +" - "+getString(order.getRepairType().getResId());
        title = title +" - "+getString(R.string.repai_items_activity_wo)+" "+order.getWorkOrderNo();
        return title;
    }

    /**
     * Setup text for third line in descr: pipe no, pipe type and order date
     */
    private String constructPipeNo(RepairOrder order) {
        if(order==null)
            return "";
        String out = "";
        // The value shown after the pipe number label is the order's equipment type key. It is
        // followed by the item type and the formatted creation date.
        out = getString(R.string.repai_items_activity_pipe_no)+
                " "+order.getEquipmentTypePkey();
        out = out +" - "+order.getItemType().toString();
        out = out +" - "+getString(R.string.repai_items_activity_order_date)+
                " "+formatDate(order.getCreatedDate());
        return out;
    }

    /**
     * Description line: vendor name and order due date.
     */
    private String constructDescription(RepairOrder order) {
        if(order==null)
            return "";
        String out = "";
        out = getString(R.string.vendor)+" "+order.getVendorName();
        out = out +" - "+getString(R.string.repai_items_activity_due_date)+
                formatDate(order.getDueDate());
        return out;
    }

    /**
     * Divisor for display and multiplier for saving; it stays 1 unless onCreate sees the Imperial
     * setting. With 25.4, a stored 50.8 shows as 2.0, and an entered 2.0 saves as 50.8.
     */
    private double convertConst =(double) 1;
    /**
     * A missing value displays as 0 rather than as empty.
     */
    protected double prepareValue(Double from){
        return from==null?0: (from/convertConst);
    }
    /**
     * A null input stays null instead of becoming 0.
     */
    protected Double prepareValueToSave(Double from){
        return from!=null?(from*convertConst):from;
    }

    @Override
    public void onClick(View view) {
        // Subclasses intercept btn_complete to show the completion dialog first, and pass other
        // ids on to here.
        switch (view.getId()){
            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.btn_complete:
                doComplete();
                break;
            case R.id.btn_in_progress:
                doInProgress();
                break;
        }
    }

    /**
     * protected method for btnSetinprogress clicked event.
     */
    protected void doInProgress(){
        Log.d(tag, "Set in progress btn clicked");
        // Saves the new status, then hands result code 5 to the caller before closing.
        saveItemToDbWithStatus(RepairItemStatus.IN_PROGRESS);
        setResult(5);
        onBackPressed();
    }

    /**
     * protected method for btnSetComplete clicked event.
     */
    protected void doComplete(){
        Log.d(tag, "Complete btn clicked");
        // Saves the completed status first, then deletes the worklist entry that has the same key
        // as the repair item, then closes. Unlike doInProgress, no result code is set.
        saveItemToDbWithStatus(RepairItemStatus.COMPLETED);
        WLRepairItemRepo repo = new WLRepairItemRepo(this);
        repo.deleteItemWithPKey(repairItem.getPKey());
        onBackPressed();
    }

    protected void showCompleteDialog(PipeEndType pipeEndType){
        SetCompleteDialog diagrepair = new SetCompleteDialog();
        // The dialog gets the current user, the current time, the pipe end type, the order, and
        // this activity as its listener. The subclasses' setComplete records those values and then
        // calls doComplete.
        Date d = Calendar.getInstance().getTime();
        diagrepair.setupInfo(TruApp.getCurrentUser(),d,pipeEndType,repairOrder, this);
        diagrepair.show(getSupportFragmentManager(),null);
    }
}
