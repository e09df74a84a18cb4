/*
 * Confirms marking one pipe end of a repair order complete, with an optional vendor machine.
 * setupInfo must be called before the dialog is shown, because onCreateDialog reads the user,
 * date, end type and repair order. The machine spinner lists the repair order's vendor machines
 * plus a "not selected" entry under key 0. It preselects the machine last used for the repair
 * type, as stored in preferences. On completion the chosen key is saved back to preferences and
 * passed to the listener, with key 0 passed as null.
 */
package nov.tuboscope.truasset.views.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Date;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.repair.VendorMachineRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.PipeEndType;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class SetCompleteDialog extends DialogFragment implements View.OnClickListener {

	Button btnCancel, btnSetComplete;
	TableRow rowUser, rowDate, rowMachines;
	TextView tvUser, tvDate;
	Spinner spMachines;
	SpinnerHashMapAdapter spMachinesAdapter;

	private User user;
	private Date date;
	private PipeEndType endType;
	private RepairOrder repairOrder;
	/**
	 * Receives the result. It is set only through setupInfo.
	 */
	ISetCompleteDialogListener listener;
	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.set_complete_dialog, null);

		rowUser = (TableRow) dialogView.findViewById(R.id.row_user);
		rowDate = (TableRow) dialogView.findViewById(R.id.row_date);
		rowMachines = (TableRow) dialogView.findViewById(R.id.row_machines);
		tvUser = (TextView) dialogView.findViewById(R.id.tv_completed_by_user);
		// Fails if setupInfo has not supplied a user before the dialog is created.
		tvUser.setText(user.getDisplayName());
		tvDate = (TextView) dialogView.findViewById(R.id.tv_completed_date);
		tvDate.setText(DateFormatHelperUtil.convertDateToStrLong(date));

		btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		btnSetComplete = (Button) dialogView.findViewById(R.id.btn_complete);
		btnSetComplete.setOnClickListener(this);

		VendorMachineRepo repo = new VendorMachineRepo(getContext());
		SparseArray<String> map = repo.getVendorMachine(repairOrder.getPKey());
		// Key 0 stands for no machine. doComplete turns it back into null for the listener.
		map.put(0, "not selected");
		spMachinesAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, map);
		spMachinesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMachines = (Spinner) dialogView.findViewById(R.id.sp_machines);
		spMachines.setAdapter(spMachinesAdapter);
		selectDefaultMachine();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Any end type other than PIN or BOX leaves this empty, so the title is formatted with an
		// empty string.
		String strEndType = "";
		if ( endType == PipeEndType.PIN)
			strEndType = getString(R.string.pin);
		else if ( endType == PipeEndType.BOX)
			strEndType = getString(R.string.box);

		builder.setTitle(String.format(getString(R.string.set_end_complete), strEndType));
		builder.setView(dialogView);

		return builder.create();
	}

	private void selectDefaultMachine() {
		// The machine id last saved for this repair type code is mapped to its spinner position.
		int defaultMachine = TruApp.getPreferences().getRepairMachineUsed(repairOrder.getRepairTypeCode());
		int defaultMachinePos = spMachinesAdapter.getPositionAccordingKey(defaultMachine);
		spMachines.setSelection(defaultMachinePos);
	}

	/**
	 * Only stores the values. It must run before onCreateDialog, which reads all of them.
	 */
	public void setupInfo(User user, Date date, PipeEndType endType, RepairOrder repairOrder, ISetCompleteDialogListener listener) {
		this.user = user;
		this.date = date;
		this.endType = endType;
		this.listener = listener;
		this.repairOrder = repairOrder;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_cancel:
				dismiss();
				break;
			case R.id.btn_complete:
				doComplete();
				break;
		}
	}

	private void doComplete() {
		Integer id = spMachinesAdapter.getKeyAtPosition(spMachines.getSelectedItemPosition());
		// The id is saved even when it is 0, so the next dialog for this repair type defaults to
		// "not selected".
		TruApp.getPreferences().setRepairMachineUsed( repairOrder.getRepairTypeCode(), id );
		// For example, picking key 7 calls setComplete with 7, and picking the "not selected"
		// entry (key 0) calls it with null.
		if ( id != 0 )
			listener.setComplete(endType, user, date, id);
		else
			listener.setComplete(endType, user, date, null);
		dismiss();
	}

	public interface ISetCompleteDialogListener{
		public void setComplete(PipeEndType endType, User user, Date date, Integer id);
	}
}
