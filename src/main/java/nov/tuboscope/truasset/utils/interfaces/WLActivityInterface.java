/*
 * Callback contract a worklist screen implements on top of the base activity contract. Worklist
 * logic uses it to report relocation type and location changes, to add or remove worklists, to
 * update item counts per tab or for the current tab, to raise its warning dialogs and to play
 * sounds.
 */
package nov.tuboscope.truasset.utils.interfaces;

import nov.tuboscope.truasset.models.enums.Sounds;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.ui.IBaseAppActivity;

public interface WLActivityInterface extends IBaseAppActivity {

    void onRelocationTypeChanged(WLRelocateToType type);
    void onLocationChanged(Integer locationPKey);
    void removeWorkList(WLInstance worklist);
    void addWorkList(WLInstance worklist);
    void updateTabItemsCount(WLInstance instance, int count);
    void updateCurrentTabItemsCount(int count);
    void showUnknownRFIDDialog(String rfid, boolean clearAllWorklist);
    void showBatchDifferentFieldDialog(String type);
    void showDifferentCustomerDialog();
    void showCustomMessageDialog(String dialogMessage);
    void showTheSameSerialDialog();
    void showDifferentEquipmentTypeDialog();
    void playSound(Sounds sound);
}
