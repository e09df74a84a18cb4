/*
 * Answers asset questions for the UI and sync logic by combining several repositories.
 * getAssetsInfo resolves an asset by RFID or replaced RFID and builds labelled display rows from
 * its pipe type, customer, location, packing list, rig and work order. Other methods test whether
 * a location belongs to a department directly or as a transit target, whether RFIDs or a packing
 * list touch assets awaiting sync, how many assets sit at a location, and whether a location's
 * root department matches DepartmentRepo.WORD_DEPARTMENT_KEY. Each call creates the repositories
 * it needs from the inherited context.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PLDetailGroupRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListDetailRepo;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.assets.AssetInfoProperty;
import nov.tuboscope.truasset.models.enums.AssetTypeInfoProperty;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.Metrics;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.models.updateble.Rig;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class AssetsDBQueryService extends BaseDBQueryService {

	/**
	 * Display labels for each info property; getAssetsInfo reads every row label from here, so it
	 * needs the two-argument constructor.
	 */
	Map<AssetTypeInfoProperty, String> propertyLabelName;

	public AssetsDBQueryService(Context context) {
		super(context);
	}

	public AssetsDBQueryService(Context context, Map<AssetTypeInfoProperty, String> propertyLabelName) {
		super(context);
		this.propertyLabelName = propertyLabelName;
	}

	/**
	 * Builds the ordered rows shown for one asset; the third AssetInfoProperty argument rises from
	 * 0 to 140 down the list, with 20/30 and 40/50 as alternatives chosen by asset type.
	 */
	public ArrayList<AssetInfoProperty> getAssetsInfo(String assetCode) {
		ArrayList<AssetInfoProperty> list = new ArrayList<>();

		AssetRepo assetRepo = new AssetRepo(context);
		Asset asset = assetRepo.getItemByRFID(assetCode);
		if (asset == null) {
			// An RFID that was swapped out still finds its asset, so scanning an old tag shows the
			// asset's current details.
			asset = assetRepo.getItemByReplacedRFID(assetCode);
		}
		if (asset == null) {
			return list;
		}

		// Drill pipe, drill collar and heavyweight types live in separate pipe-type tables, so one
		// repository per table is prepared and the asset type picks which one to query.
		PipeTypeRepo pipeTypeDPRepo = new PipeTypeRepo(context, "pipeTypeDP");
		PipeTypeRepo pipeTypeDCRepo = new PipeTypeRepo(context, "pipeTypeDC");
		PipeTypeRepo pipeTypeHWRepo = new PipeTypeRepo(context, "pipeTypeHW");

		ItemType assetType = ItemType.fromInt(asset.getEquipmentTypeCode());
		// Non-pipe assets keep this empty PipeType, but their rows never read it because the
		// pipe-type row is only built for the three pipe types.
		PipeType pipeType = new PipeType();
		if (assetType == ItemType.DRILLPIPE) {
			pipeType = pipeTypeDPRepo.getItemByPKey(PipeType.class, asset.getEquipmentTypePkey());
		}
		if (assetType == ItemType.DRILLCOLLAR) {
			pipeType = pipeTypeDCRepo.getItemByPKey(PipeType.class, asset.getEquipmentTypePkey());
		}
		if (assetType == ItemType.HEAVYWEIGHT) {
			pipeType = pipeTypeHWRepo.getItemByPKey(PipeType.class, asset.getEquipmentTypePkey());
		}

		LocationRepo locationRepo = new LocationRepo(context);
		CustomerRepo customerRepoRepo = new CustomerRepo(context);
		Customer customer = customerRepoRepo.getItemByPKey(Customer.class, asset.getOwnerCustomerPKey());

		RFIDItemStatus statusEnum = asset.getStatus();

		list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.SERIAL_NO), asset.getSerialNo2(), 0, AssetTypeInfoProperty.SERIAL_NO, asset.getRFID(), statusEnum));
		list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.RFID), asset.getRFID() + "   [" + asset.getTempAsString() + "]", 10, AssetTypeInfoProperty.RFID, asset.getRFID(),
				RFIDItemStatus.NONE));

		// The literal text "null" is treated like a missing value, so no replacement row appears
		// when the stored value holds that string.
		if (asset.getReplacedByRFID() != null && !asset.getReplacedByRFID().equals("null")) {
			list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.REPLACED_BY_RFID), asset.getReplacedByRFID(), 10, AssetTypeInfoProperty.REPLACED_BY_RFID, asset.getReplacedByRFID(), RFIDItemStatus.NONE));
		}

		if (assetType == ItemType.DRILLPIPE || assetType == ItemType.DRILLCOLLAR || assetType == ItemType.HEAVYWEIGHT) {

			// For pipe types the type row reads like "DRILLPIPE - <size> - <range label> <range>",
			// and each part is dropped when size has no value or range is empty.
			String size = asset.getSize().hasValue() ? " - " + asset.getSize().toString() : "";
			if (asset.getRange() != null && !asset.getRange().isEmpty()) {
				size += " - " + propertyLabelName.get(AssetTypeInfoProperty.RANGE) + " " + asset.getRange();
			}

			list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.EQUIPMENT_TYPE_PKEY), assetType.name() + size, 20, AssetTypeInfoProperty.EQUIPMENT_TYPE_PKEY, asset.getRFID(), RFIDItemStatus.NONE));
		} else {
			list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.EQUIPMENT_TYPE_PKEY), assetType.name(), 30, AssetTypeInfoProperty.EQUIPMENT_TYPE_PKEY, asset.getRFID(), RFIDItemStatus.NONE));
		}

		if (assetType == ItemType.DRILLPIPE || assetType == ItemType.DRILLCOLLAR || assetType == ItemType.HEAVYWEIGHT) {
			String pipeTypeInfo = "-";
			// The repository can return null for an unknown equipment type key, in which case the
			// row shows "-" but still carries the key as its value.
			if (pipeType != null) {
				pipeTypeInfo = pipeType.getPKey() + " - " + pipeType.toString();
			}
			list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.PIPE_TYPE_PKEY), pipeTypeInfo, 40, AssetTypeInfoProperty.PIPE_TYPE_PKEY, Integer.toString(asset.getEquipmentTypePkey()), RFIDItemStatus.NONE));
		} else {
			list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.EQUIPMENT_NAME), asset.getEquipmentName(), 50, AssetTypeInfoProperty.EQUIPMENT_NAME, asset.getRFID(), RFIDItemStatus.NONE));
		}

		String inspectionDate = "-";
		// A date is shown only when the stored text is non-empty and converts to a Date; otherwise
		// the row shows "-".
		if (asset.getInspectionDate() != null && asset.getInspectionDate().length() > 0) {
			Date date = asset.getInspectionDateinDateFormat();
			if (date != null) {
				inspectionDate = DateFormatHelperUtil.dfMonthInText.format(date);
			}
		}
		list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.INSPECTION_DATE), inspectionDate, 60, AssetTypeInfoProperty.INSPECTION_DATE, asset.getRFID(), RFIDItemStatus.NONE));

		RigRepo rigRepo = new RigRepo(context);
		// The rig name is set on the asset object only; keys of 0 or below are skipped, and a key
		// with no matching Rig falls back to the key's digits.
		if (asset.getRigPKey() > 0) {
			Rig rig = rigRepo.getItemByPKey(Rig.class, asset.getRigPKey());
			if (rig != null) {
				asset.setRigName(rig.getName());
			} else {
				asset.setRigName(String.valueOf(asset.getRigPKey()));
			}
		}
		Location location = null;
		String locationPath = "-";
		if (asset.getLocationId() != null) {
			location = locationRepo.getItemByPKey(Location.class, asset.getLocationId());
			locationPath = locationRepo.getLocationPathByPKey(asset.getLocationId());
		}

		// The path is stored on the asset and then read back, so the row shows what the asset's
		// getter returns.
		asset.setLocationPath(locationPath);
		locationPath = asset.getLocationPath();
		String locationPKey = asset.getLocationId() != null ? Integer.toString(asset.getLocationId()) : "";
		String transitSuffix = "";
		PackingListDBQueryService packingListDBQueryService = new PackingListDBQueryService(context);
		PackingList transitPackingList = packingListDBQueryService.getPackingListByRFID(asset.getRFID());
		// Only a TRANSIT packing list adds a suffix; for packing list 42 the location shows
		// "<path> (#PL 42)".
		if ((transitPackingList != null) && (transitPackingList.getPackinglistType() == PLType.TRANSIT)) {
			transitSuffix = " (#PL " + transitPackingList.getPKey() + ")";
		}
		list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.LOCATION), locationPath + transitSuffix, 70, AssetTypeInfoProperty.LOCATION, locationPKey, RFIDItemStatus.NONE));
		// Layer and position only apply inside a rack location, and the row shows Y as layer and X
		// as position, or "-" if either is missing.
		if (location != null && location.getDepartmentLocationType() == DepartmentLocationType.RACK) {
			String layerPosition = "-";
			if (asset.getPositionX() != null && asset.getPositionY() != null) {
				layerPosition = propertyLabelName.get(AssetTypeInfoProperty.LAYER) + ": " + asset.getPositionY() + ", " + propertyLabelName.get(AssetTypeInfoProperty.POSITION) + ": " + asset.getPositionX();
			}

			String positionLabelName = propertyLabelName.get(AssetTypeInfoProperty.LAYER) + ", " + propertyLabelName.get(AssetTypeInfoProperty.POSITION);
			list.add(new AssetInfoProperty(positionLabelName, layerPosition, 90, AssetTypeInfoProperty.POSITION, asset.getRFID(), RFIDItemStatus.NONE));
		}

		list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.STATUS), asset.getStatus().toString(), 100, AssetTypeInfoProperty.STATUS, asset.getRFID(), RFIDItemStatus.NONE));
		// The customer row shows "<name> (<pkey>)" and carries the key as text, or "-" and an
		// empty value when no customer matched.
		String customerInfo = customer != null ? customer.getName() + " (" + customer.getPKey() + ")" : "-";
		list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.CUSTOMER), customerInfo, 110, AssetTypeInfoProperty.CUSTOMER, customer != null ? Integer.toString(customer.getPKey()) : "", RFIDItemStatus.NONE));

		// Because the result is a String, the two parts are joined as text: an archive number 1234
		// with suffix "B" shows as "1234B".
		String onr = asset.getOnr() > 0 ? asset.getOnr() + asset.getOnr1() : "-";
		list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.ARCHIVENO), onr, 120, AssetTypeInfoProperty.ARCHIVENO, asset.getRFID(), RFIDItemStatus.NONE));

		String length = MeasurementsHelper.ConvertToMeasur(asset.getLength(), Metrics.M, Metrics.None);
		// Length is converted before the check, but the row is added only for positive lengths.
		if (asset.getLength() > 0) {
			list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.LENGTH), length, 125, AssetTypeInfoProperty.LENGTH, asset.getRFID(), RFIDItemStatus.NONE));
		}

		WorkOrderRepo workOrderRepo = new WorkOrderRepo(context);
		WorkOrderDetail orderDetail = null;
		// Without an order key no lookup runs, and either case without a detail shows "-".
		if (asset.getOrderPKey() != null) {
			orderDetail = workOrderRepo.getWorkOrderDetail(asset.getOrderPKey());
		}
		String orderNo = orderDetail != null ? orderDetail.getOrderNo() : "-";
		list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.WORKORDERNO), orderNo, 130, AssetTypeInfoProperty.WORKORDERNO, asset.getRFID(), RFIDItemStatus.NONE));

		String comment = asset.getComment();
		// The comment row is always added, even when the comment is null or empty.
		list.add(new AssetInfoProperty(propertyLabelName.get(AssetTypeInfoProperty.COMMENT), comment, 140, AssetTypeInfoProperty.COMMENT, asset.getRFID(), RFIDItemStatus.NONE));

		return list;
	}

	/**
	 * Returns true when the location's parent department is the given department, or, for transit
	 * locations, when its target yard department matches instead; null or non-positive ids return
	 * false.
	 */
	public boolean isAssetLocationInYardOrInTransitYard(Integer locationId, int customersDepartmentId) {
		if (locationId == null || locationId <= 0)
			return false;

		boolean isLocationYardInTransitYardOrYard = false;
		Location inventoryLocation = new LocationRepo(context).getItemByPKey(Location.class, locationId);
		if (inventoryLocation != null) {
			Integer targetYardDeparmentPkey = inventoryLocation.getTargetYardDeparmentPkey();
			int parentDepartmentPkey = inventoryLocation.getParentDepartmentPkey();
			// "T" marks a transit location
			if (inventoryLocation.getType().equals("T")) {
				// && binds tighter than ||, so the null check guards only the target yard
				// comparison and the parent comparison is tested on its own.
				if (targetYardDeparmentPkey != null && customersDepartmentId == targetYardDeparmentPkey
						|| customersDepartmentId == parentDepartmentPkey) {
					isLocationYardInTransitYardOrYard = true;
				}
			} else {
				if (customersDepartmentId == inventoryLocation.getParentDepartmentPkey()) {
					isLocationYardInTransitYardOrYard = true;
				}
			}
		}
		return isLocationYardInTransitYardOrYard;
	}

	/**
	 * True as soon as any given RFID equals the RFID of an asset awaiting sync; an empty list of
	 * either kind gives false.
	 */
	public boolean checkIfThereArePairedAssets(List<String> rfids) {
		AssetRepo assetRepo = new AssetRepo(context);
		List<Asset> assetsForSync = assetRepo.getAssetsForSync();
		if (assetsForSync.size() == 0) return false;
		for (String rfid : rfids) {
			for (Asset a : assetsForSync) {
				if (a.getRFID().equals(rfid)) return true;
			}
		}
		return false;
	}

	/**
	 * Scans every detail of every group of the packing list, and a match needs the owner customer,
	 * equipment type code, equipment type key and RFID of a sync-pending asset all to agree with
	 * the group and detail.
	 */
	public boolean checkIfThereArePairedAssets(int packingListId) {
		AssetRepo assetRepo = new AssetRepo(context);
		List<Asset> assetsForSync = assetRepo.getAssetsForSync();
		if (assetsForSync.size() == 0) return false;
		PLDetailGroupRepo plGroupRepo = new PLDetailGroupRepo(context);
		PackingListDetailRepo detailRepo = new PackingListDetailRepo(context);
		List<PLDetailGroup> groups = plGroupRepo.getAllGroupsForPackingList(packingListId);
		for (PLDetailGroup gr : groups) {
			List<PackingListDetail> details = detailRepo.getDetailsForPackingListGroup(gr.getPKey());
			for (PackingListDetail detail : details) {
				for (Asset a : assetsForSync) {
					if ((a.getOwnerCustomerPKey() == gr.getCustomerPKey()) && (a.getEquipmentTypeCode() == gr.getEquipmentTypeCode()) && (a.getEquipmentTypePkey() == gr.getEquipmentTypePKey()) && a.getRFID().equals(detail.getRFID()))
						return true;
				}
			}
		}
		return false;
	}

	public int getAssetsCountByLocation(int locationPKey) {
		SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
		// The location key is an int written straight into the SQL, so the query always counts
		// rows for exactly that value.
		return BaseDBItemRepo.getCountFromQuery(db, "SELECT count(1) FROM Assets WHERE LocationId=" + locationPKey);
	}

	/**
	 * Requires a true enabler and a location key; the location's department is then followed up to
	 * its root, and only a root equal to WORD_DEPARTMENT_KEY returns true.
	 */
	public boolean isNeedForInspection(Boolean enabler, Integer locationPKey) {
		if (enabler == null || !enabler || locationPKey == null) return false;
		Department currentDepartment = getAssetDepartment(locationPKey);
		if (currentDepartment == null){
			return false;
		}
		DepartmentRepo departmentRepo = new DepartmentRepo(context);
		// walk up to the root department
		while (true) {
			// A parent key of null or 0 both mark the top of the department tree.
			if (currentDepartment.getParentPKey() == null) break;
			if (currentDepartment.getParentPKey() == 0) break;
			currentDepartment = departmentRepo.getItemByPKey(Department.class, currentDepartment.getParentPKey());
			// A parent key pointing to a missing department stops the walk with false rather than
			// guessing.
			if (currentDepartment == null) return false;
		}
		if (currentDepartment.getPKey() == DepartmentRepo.WORD_DEPARTMENT_KEY) return true;
		else return false;
	}

	/**
	 * Joins Departments to Locations on the location's PKeyDepartment and returns the first
	 * matching department, or null when the location is unknown; the cursor is closed on both
	 * paths.
	 */
	private Department getAssetDepartment(int locationPKey){
		SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
		StringBuilder query = new StringBuilder();
		query.append("SELECT dep.*")
				.append("  FROM ")
				.append("Departments").append(" as dep")
				.append("  INNER JOIN ")
				.append("Locations").append(" as loc")
				.append(" ON loc.").append("PKeyDepartment").append(" = dep.").append("PKey")
				.append(" WHERE loc.").append("PKey").append("=")
				.append(locationPKey);

		Cursor cursor = db.rawQuery(query.toString(), null);
		Department model = null;
		if (cursor.moveToFirst()){
			model = new Department(cursor);
		}
		cursor.close();
		return model;
	}
}
