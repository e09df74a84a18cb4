/*
 * Holds one PackingList and a list of Asset records, plus the timestamp and count from
 * BaseInputJSON. Unlike the list payloads, its main content is a single item rather than an Items
 * list.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;

public class PackingListsPostResultJSON extends BaseInputJSON {

    PackingList PackingList;
    ArrayList<Asset> Assets;

    public PackingList getPackingList() {
        return PackingList;
    }

    public void setPackingList(PackingList packingList) {
        PackingList = packingList;
    }

    public ArrayList<Asset> getAssets() {
        return Assets;
    }

    public void setAssets(ArrayList<Asset> assets) {
        Assets = assets;
    }

}
