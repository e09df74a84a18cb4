/*
 * Lets the user pick a transit packing list and adds a given set of assets to it, then opens that
 * list's details screen. The caller hands over the assets with setAssets before the dialog is
 * built. onCreateDialog binds the spinner to the list of labels, and fillPackingLists loads the
 * transit packing lists and their labels in the same order. A spinner selection enables OK only
 * when there are assets. OK uses the selected spinner position to pick the packing list, adds the
 * assets to it and dismisses.
 */
package nov.tuboscope.truasset.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.packinglist.details.PackingListDetailsActivity;
import nov.tuboscope.truasset.adapters.packinglist.PackingListModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.filters.PackinglistFilter;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.views.dialogs.relocate.RelocateAssetsDialog;

public class InventoryTransitAssetsDialog extends DialogFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, DialogInterface.OnDismissListener {
	User user;
	private static final String tag = RelocateAssetsDialog.class.getSimpleName();
	private Button cancel_btn, btn_ok;
	private Spinner packinglistSpinner;
	private TextView tv_headMessage;
	private ArrayAdapter plAdapter;
	/**
	 * Spinner labels. The adapter wraps this very list object, so clearing and refilling it in
	 * place, followed by notifyDataSetChanged, updates the spinner.
	 */
	ArrayList<String> list = new ArrayList<>();
	/**
	 * Starts empty. Both the header count and the enabling of OK read its size.
	 */
	private ArrayList<Asset> assets = new ArrayList<>();
	private PackingListDBQueryService plService = new PackingListDBQueryService(getContext());
	/**
	 * Index i here matches label i in list, because both are built in the same loop.
	 */
	ArrayList<PackingListModel> packinglists;
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		UserRepo userRepo = new UserRepo(getContext());
		this.user = userRepo.getItemByPKey(User.class, TruApp.getPreferences().getActiveUserPkey());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dlgView = inflater.inflate(R.layout.inventory_transit_assets_dlg, null);

		btn_ok = (Button) dlgView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		// OK stays disabled until onItemSelected sees a selection and a non-empty asset list.
		btn_ok.setEnabled(false);

		cancel_btn = (Button) dlgView.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);

		tv_headMessage = (TextView) dlgView.findViewById(R.id.tv_headMessage);
		// The header is formatted once with the current count, so setAssets must come before the
		// dialog is created. Later changes to the assets do not reach this text.
		tv_headMessage.setText(String.format(getString(R.string.dialog_message_inventory_transit), assets.size()));

		plAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, list);
		plAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		packinglistSpinner = (Spinner) dlgView.findViewById(R.id.list_packinglist);
		packinglistSpinner.setAdapter(plAdapter);
		packinglistSpinner.setOnItemSelectedListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder((getActivity()));
		builder.setTitle(getString(R.string.dialog_title_inventory_transit));
		builder.setView(dlgView);
		// Must run after plAdapter is created, because fillPackingLists calls notifyDataSetChanged
		// on it.
		fillPackingLists();
		return builder.create();
	}
	/**
	 * Keeps the caller's list object itself. Nothing is copied.
	 */
	public void setAssets(ArrayList<Asset> assets) {
		this.assets = assets;
	}
	private void fillPackingLists() {
		LocationRepo locationRepo = new LocationRepo(getContext());
		DateFormatHelperUtil dateFormatHelperUtil = new DateFormatHelperUtil();
		// Clearing first stops a repeated call from appending duplicate labels.
		list.clear();

		PackinglistFilter packinglistFilter = new PackinglistFilter();
		packinglistFilter.setType(PLType.TRANSIT.getKey());
		packinglists = plService.getPackinglists(null, packinglistFilter, false);

		for (PackingListModel pl : packinglists) {
			// The location is looked up only when the packing list has a location id. Otherwise
			// the label leaves the location part out.
			Location location = pl.getLocationId() != null ? locationRepo.getItemByPKey(Location.class, pl.getLocationId().intValue()) : null;
			String shippingDate = (pl.getShippingDate() != null ? DateFormatHelperUtil.convertDateToStrLong(DateFormatHelperUtil.parseDateFromString((pl.getShippingDate()))) : "");
			String internalDocNum = String.valueOf(pl.getPKey());
			String locationName = (location != null ? location.getDisplayName() + " - " : "");
			String jobNumber = (pl.getJobNumber() != null ? pl.getJobNumber() : "");

			// For example, pkey 12, location "Yard A", job "J5" and a shipping date give "12 Yard
			// A - J5 (date)". With no location, job or date the label is "12  ()".
			list.add(internalDocNum + " " + locationName + jobNumber + " (" + shippingDate + ")");
		}
		plAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel_btn:
				this.dismiss();
				break;
			case R.id.btn_ok:
				this.TransitAssets();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.list_packinglist:
				String item = list.get(position);
				// OK is enabled only if there is at least one asset to move.
				btn_ok.setEnabled(item != null && assets.size() > 0);
				break;
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void TransitAssets() {
		// The spinner position indexes packinglists directly, because labels and models share the
		// same order.
		int selectedItemPosition = packinglistSpinner.getSelectedItemPosition();
		plService.addAssetsToPackingList(packinglists.get(selectedItemPosition).getPKey(),assets);
		Intent intent = new Intent(getContext(), PackingListDetailsActivity.class);
		// The details screen gets the packing list's raw id under "packingListId", while the
		// assets were added using its pkey.
		intent.putExtra("packingListId",packinglists.get(selectedItemPosition).getRawId());
		startActivity(intent);
		this.dismiss();
	}
}
