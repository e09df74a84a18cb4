/*
 * Builds the JSON text sent for five kinds of work list: relocate, relocate to storage, unbundle,
 * inspection sequence and tally sequence. Each prepare method reads the list's items from a repo
 * by the list's raw id and writes one JSON object per item into an array. It then adds list-level
 * fields and returns the object as a string. The relocate and unbundle builders resolve each item
 * to a local asset through getAssetByWLItem and drop items with no match. All methods share the
 * repos built once in the constructor from a single Context.
 */
package nov.tuboscope.truasset.utils.worklist;

import android.content.Context;

import java.util.ArrayList;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLInspectionSequenceItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateStorageItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLTallySequenceItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLUnbundleItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStgProdTransitInfoRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStorageInfoRepo;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.WLTallySequence;
import nov.tuboscope.truasset.models.worklist.WLUnbundle;
import nov.tuboscope.truasset.models.worklist.items.BaseWLItem;
import nov.tuboscope.truasset.models.worklist.items.WLInspectionSequenceItem;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateItem;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateStorageItem;
import nov.tuboscope.truasset.models.worklist.items.WLTallySequenceItem;
import nov.tuboscope.truasset.models.worklist.items.WLUnbundleItem;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStgProdTransitInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStorageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WLJsonUtil {
    /**
     * EQUIPMENT_TYPE_CODE and EQUIPMENT_TYPE_CODE_KEY hold the same text. Unbundle items use the
     * second, and the sequence payloads use the first, so both produce the key
     * "EquipmentTypeCode".
     */
    private static final String LOCATION_ID_KEY = "LocationId";
    private static final String ITEMS_KEY = "Items";
    private static final String RFID_KEY = "RFID";
    private static final String EQUIPMENT_TYPE_CODE_KEY = "EquipmentTypeCode";
    private static final String OWNER_CUSTOMER_PKEY = "OwnerCustomerPKey";
    private static final String EQUIPMENTTYPEPKEY_KEY = "EquipmentTypePkey";
    private static final String SERIALNO2_KEY = "SerialNo2";
    private static final String UPDATED_DATE_KEY = "UpdatedDate";
    private static final String POS_X_KEY = "PosX";
    private static final String POS_Y_KEY = "PosY";
    private static final String BATCH_PKEY = "BatchPKey";
    private static final String ASSETS_KEY = "Assets";
    private static final String EQUIPMENT_TYPE_CODE = "EquipmentTypeCode";
    private static final String CUSTOMER_PKEY = "CustomerPKey";
    private static final String POSITION_KEY = "Position";
    private static final String LENGTH_KEY = "Length";
    private static final String BOXTONGSPACE_KEY = "BoxTongSpace";
    private static final String PINTONGSPACE_KEY = "PinTongSpace";
    private static final String NAME_KEY = "Name";
    private static final String PKEYDEPARTMENT_KEY = "PkeyDepartment";
    private static final String DESCRIPTION_KEY = "Description";

    /**
     * Repos are created in the constructor and never replaced, so every prepare call on one
     * instance reads through the same Context.
     */
    private AssetRepo assetRepo;
    private BatchRepo batchRepo;
    private WLRelocateToStgProdTransitInfoRepo wlRelocateToStgProdTransitInfoRepo;
    private WLRelocateItemRepo relocateWLItemRepo;
    private WLRelocateToStorageInfoRepo wlRelocateToStorageInfoRepo;
    private WLRelocateStorageItemRepo wlRelocateStorageItemRepo;

    private WLUnbundleItemRepo wlUnbundleItemRepo;

    private WLInspectionSequenceItemRepo wlInspectionSequenceItemRepo;
    private WLTallySequenceItemRepo wlTallySequenceItemRepo;



    /**
     * Only builds the repo objects and runs no queries. Each repo gets the same Context.
     */
    public WLJsonUtil(Context ctx) {
        this.assetRepo = new AssetRepo(ctx);
        this.batchRepo = new BatchRepo(ctx);

        this.wlRelocateToStgProdTransitInfoRepo = new WLRelocateToStgProdTransitInfoRepo(ctx);
        this.relocateWLItemRepo = new WLRelocateItemRepo(ctx);

        this.wlRelocateToStorageInfoRepo = new WLRelocateToStorageInfoRepo(ctx);
        this.wlRelocateStorageItemRepo = new WLRelocateStorageItemRepo(ctx);

        this.wlUnbundleItemRepo = new WLUnbundleItemRepo(ctx);

        this.wlInspectionSequenceItemRepo = new WLInspectionSequenceItemRepo(ctx);
        this.wlTallySequenceItemRepo = new WLTallySequenceItemRepo(ctx);
    }

    /**
     * The location comes from the transit-info record found by the relocate's info id, and the
     * items come from the relocate's raw id. The output is shaped like
     * {"LocationId":..,"Items":[{"RFID":..,"UpdatedDate":..}],"UpdatedDate":..,"Recall":..}. If no
     * item resolves to an asset, "Items" is an empty array.
     */
    public String prepareRelocateJsonStr(WLRelocate relocate) {
        JSONObject result = new JSONObject();

        WLRelocateToStgProdTransitInfo relocateToStgProdTransitInfo =
                wlRelocateToStgProdTransitInfoRepo.getItemByRawId(WLRelocateToStgProdTransitInfo.class,
                relocate.getRelocateInfoId());

        try {
            // LocationId is written first, so it is the one field present even if a later put
            // throws.
            result.put(LOCATION_ID_KEY, relocateToStgProdTransitInfo.getLocationPKey());

            JSONArray items = new JSONArray();
            for (WLRelocateItem item :
                    relocateWLItemRepo.getItemsForWorkList(WLRelocateItem.class, relocate.getRawId())) {

                Asset asset = getAssetByWLItem(item);
                // Items whose asset cannot be found by RFID, replaced RFID or PKey are left out,
                // not sent with blank fields.
                if (asset == null) continue;

                JSONObject jsonItem = new JSONObject();
                // The asset's RFID is sent, not the item's. These differ when the asset was
                // matched through its replaced RFID or its PKey.
                jsonItem.put(RFID_KEY, asset.getRFID());
                jsonItem.put(UPDATED_DATE_KEY, item.getUpdatedDate());

                items.put(jsonItem);
            }
            result.put(ITEMS_KEY, items);
            result.put(UPDATED_DATE_KEY, relocate.getUpdatedDate());
            result.put("Recall", relocate.isRecall());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * Same flow as prepareRelocateJsonStr, but it reads the storage info and storage items. Each
     * item also carries PosX and PosY, and no top-level UpdatedDate is written.
     */
    public String prepareRelocateToStorageJsonStr(WLRelocate relocate) {
        JSONObject result = new JSONObject();

        WLRelocateToStorageInfo relocateToStorageInfo =
                wlRelocateToStorageInfoRepo.getItemByRawId(WLRelocateToStorageInfo.class,
                        relocate.getRelocateInfoId());

        try {
            // The location here comes from the storage-info record, looked up by the same relocate
            // info id.
            result.put(LOCATION_ID_KEY, relocateToStorageInfo.getLocationPKey());

            JSONArray items = new JSONArray();
            for (WLRelocateStorageItem item :
                    wlRelocateStorageItemRepo.getItemsForWorkList(WLRelocateStorageItem.class, relocate.getRawId())) {

                Asset asset = getAssetByWLItem(item);
                if (asset == null) continue;

                JSONObject jsonItem = new JSONObject();
                jsonItem.put(RFID_KEY, asset.getRFID());
                jsonItem.put(POS_X_KEY, item.getPosX());
                jsonItem.put(POS_Y_KEY, item.getPosY());
                jsonItem.put(UPDATED_DATE_KEY, item.getUpdatedDate());

                items.put(jsonItem);
            }
            result.put(ITEMS_KEY, items);
            result.put("Recall", relocate.isRecall());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * List-level batch, location and date are put before any item is read. The item array is
     * written under "Assets", not "Items".
     */
    public String prepareUnbundleJsonStr(WLUnbundle unbundle) {
        JSONObject result = new JSONObject();
        try {
            result.put(BATCH_PKEY, unbundle.getBatchPKey());
            result.put(LOCATION_ID_KEY, unbundle.getLocationPKey());
            result.put(UPDATED_DATE_KEY, unbundle.getUpdatedDate());

            JSONArray items = new JSONArray();
            ArrayList<WLUnbundleItem> unbundleWLItems =
                    wlUnbundleItemRepo.getItemsForWorkList(WLUnbundleItem.class, unbundle.getRawId());

            // The batch is fetched once by the unbundle's batch PKey. Its equipment type code,
            // group and order keys are copied into every item.
            Batch relativeBatch = batchRepo.getItemByPKey(Batch.class, unbundle.getBatchPKey());

            for (WLUnbundleItem item : unbundleWLItems) {

                Asset relatedAsset = getAssetByWLItem(item);
                // The asset lookup only decides whether to include the item and supplies the
                // asset-side fields; the RFID sent still comes from the item.
                if (relatedAsset == null) continue;

                JSONObject jsonItem = new JSONObject();

                // The item's own RFID is used here, unlike the relocate builders, which send the
                // asset's RFID.
                jsonItem.put(RFID_KEY, item.getRfid());
                jsonItem.put(EQUIPMENT_TYPE_CODE_KEY, relativeBatch.getEquipmentTypeCode());
                jsonItem.put("EquipmentGroupPKey", relativeBatch.getEquipmentGroupPKey());
                jsonItem.put("OrderPKey", relativeBatch.getOrderPKey());
                jsonItem.put(SERIALNO2_KEY, relatedAsset.getSerialNo2());
                jsonItem.put(EQUIPMENTTYPEPKEY_KEY, relatedAsset.getEquipmentTypePkey());
                jsonItem.put(OWNER_CUSTOMER_PKEY, relatedAsset.getOwnerCustomerPKey());
                jsonItem.put(LOCATION_ID_KEY, relatedAsset.getLocationId());
                jsonItem.put("Comment", relatedAsset.getComment());
                jsonItem.put("DepartmentPKey", relatedAsset.getDepartmentPKey());
                jsonItem.put(UPDATED_DATE_KEY, item.getUpdatedDate());

                items.put(jsonItem);
            }

            result.put("Assets", items);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * PkeyDepartment is the yard currently selected in app preferences, not a value stored on the
     * sequence.
     */
    public String prepareInspectionSequenceJsonStr(WLInspectionSequence wlInspectionSequence) {
        JSONObject result = new JSONObject();

        try {
            result.put(PKEYDEPARTMENT_KEY, TruApp.getPreferences().getSelectedYardPKey());
            result.put(EQUIPMENT_TYPE_CODE, wlInspectionSequence.getEquipmentType());

            JSONArray items = new JSONArray();
            ArrayList<WLInspectionSequenceItem> inspectionItems =
                    wlInspectionSequenceItemRepo.getItemsForWorkList(WLInspectionSequenceItem.class, wlInspectionSequence.getRawId());

            for (WLInspectionSequenceItem srcItem : inspectionItems) {

                // Empty RFIDs and RFIDs with no current asset are skipped here. The asset is found by
                // current RFID only, without the replaced-RFID or PKey fallbacks of getAssetByWLItem.
                if (srcItem.getRfid().equals("")) continue;

                Asset asset = assetRepo.getItemByRFID(srcItem.getRfid());
                if (asset == null) continue;
                JSONObject outItem = new JSONObject();

                // The keys "rfid" and "position" are lower-case here, while other payloads use
                // "RFID" and "Position".
                outItem.put("rfid", srcItem.getRfid());
                outItem.put(SERIALNO2_KEY, asset.getSerialNo2());
                outItem.put(EQUIPMENTTYPEPKEY_KEY, asset.getEquipmentTypePkey());
                outItem.put(OWNER_CUSTOMER_PKEY, asset.getOwnerCustomerPKey());

                // Position, lengths, class codes and pin/box results come from the sequence item,
                // not the asset. Only the serial number, type key and owner come from the asset.
                outItem.put("position", srcItem.getPosition());
                outItem.put(LENGTH_KEY, srcItem.getLength());
                outItem.put("FullLength", srcItem.getFullLength());
                outItem.put("BodyClassCode", srcItem.getBodyClassCode());
                outItem.put("ToolClassCode", srcItem.getToolClassCode());
                outItem.put("ClassificationCode", srcItem.getClassificationCode());
                outItem.put("PinResult", srcItem.getPinResult());
                outItem.put("BoxResult", srcItem.getBoxResult());
                outItem.put("PinHardbandingConditionCode", srcItem.getPinHardbandingConditionCode());
                outItem.put("BoxHardbandingConditionCode", srcItem.getBoxHardbandingConditionCode());

                items.put(outItem);
            }

            result.put(ITEMS_KEY, items);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * Unlike the other builders, no asset lookup is done. Every stored tally item is written, with
     * all values taken from the item record.
     */
    public String prepareTallySequenceJsonStr(WLTallySequence wlTallySequence) {
        JSONObject result = new JSONObject();

        try {
            result.put(PKEYDEPARTMENT_KEY, TruApp.getPreferences().getSelectedYardPKey());
            result.put(NAME_KEY, wlTallySequence.getName());

            JSONArray items = new JSONArray();
            // This repo's getItemsForWorkList takes only the raw id, with no class argument.
            ArrayList<WLTallySequenceItem> tallyItems =
                    wlTallySequenceItemRepo.getItemsForWorkList(wlTallySequence.getRawId());

            for (WLTallySequenceItem srcItem : tallyItems) {
                JSONObject outItem = new JSONObject();

                outItem.put(POSITION_KEY, srcItem.getPosition());
                outItem.put(RFID_KEY, srcItem.getRfid());
                // The item's serial number is sent under the key "SerialNo2".
                outItem.put(SERIALNO2_KEY, srcItem.getSerialNo());
                outItem.put(CUSTOMER_PKEY, srcItem.getCustomerPKey());
                outItem.put(EQUIPMENT_TYPE_CODE, srcItem.getEquipmentType());
                outItem.put(EQUIPMENTTYPEPKEY_KEY, srcItem.getEquipmentTypePKey());
                outItem.put(LENGTH_KEY, srcItem.getLength());
                outItem.put(PINTONGSPACE_KEY, srcItem.getPinTs());
                outItem.put(BOXTONGSPACE_KEY, srcItem.getBoxTs());
                outItem.put(DESCRIPTION_KEY, srcItem.getDescription());

                items.put(outItem);
            }

            result.put(ITEMS_KEY, items);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * Resolves an item to an asset in three steps: first by current RFID, then by an RFID the
     * asset used to carry, then by the item's PKey. For example, an item scanned with an old tag
     * finds no asset on the first lookup but matches on the second. A null or empty RFID returns
     * null at once, so the PKey step is never reached for untagged items.
     */
    private Asset getAssetByWLItem(BaseWLItem item) {
        if (item.getRfid() == null || item.getRfid().equals("")) return null;

        Asset asset = assetRepo.getItemByRFID(item.getRfid());
        if (asset == null) {
            asset = assetRepo.getItemByReplacedRFID(item.getRfid());
        }
        if (asset == null) {
            // The PKey is narrowed to int for the lookup. The result can still be null, and
            // callers treat null as "skip this item".
            return assetRepo.getItemByPKey(Asset.class, item.getPKey().intValue());
        }
        return asset;
    }
}
