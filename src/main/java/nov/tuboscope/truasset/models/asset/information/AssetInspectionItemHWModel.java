/*
 * Extends the base inspection item with hardbanding and wear pad measurements, condition codes,
 * bevel diameters and flags, and declares several fields that the DC and DP subclasses also
 * declare separately instead of inheriting them from a shared parent.
 */
package nov.tuboscope.truasset.models.asset.information;

//HW
public class AssetInspectionItemHWModel extends AssetInspectionItemModel{
    double BoxHardbandingOD;
    double PinHardbandingOD;
    double WearPadBoxHardbandingOD;
    double WearPadPinHardbandingOD;
    /**
     * Condition codes are raw ints with no mapping in this class; an unset code reads as 0.
     */
    int WearPadBoxHardbandingConditionCode;
    int WearPadPinHardbandingConditionCode;
    /**
     * This getter is declared ahead of the field it returns; Java resolves field references
     * regardless of declaration order, so moving the field does not change behaviour.
     */
    public double getPinID() {
        return PinID;
    }

    double PinID;
    double CBDQC;
    /**
     * Slotted and Bent default to false, so an unset flag cannot be told apart from a recorded
     * false.
     */
    boolean Slotted;
    boolean Bent;
    int ClassificationCode;
    String InternalConditionCode;
    double PinBevelDiameter;
    double BoxBevelDiameter;
    String SRG;
    String BoreBack;

    public String getSRG() {
        return SRG;
    }

    public String getBoreBack() {
        return BoreBack;
    }

    public double getBoxHardbandingOD() {
        return BoxHardbandingOD;
    }

    public double getPinHardbandingOD() {
        return PinHardbandingOD;
    }

    public double getWearPadBoxHardbandingOD() {
        return WearPadBoxHardbandingOD;
    }

    public double getWearPadPinHardbandingOD() {
        return WearPadPinHardbandingOD;
    }

    public int getWearPadBoxHardbandingConditionCode() {
        return WearPadBoxHardbandingConditionCode;
    }

    public int getWearPadPinHardbandingConditionCode() {
        return WearPadPinHardbandingConditionCode;
    }


    public double getCBDQC() {
        return CBDQC;
    }

    public boolean getSlotted() {
        return Slotted;
    }

    public boolean getBent() {
        return Bent;
    }

    public int getClassificationCode() {
        return ClassificationCode;
    }

    public String getInternalConditionCode() {
        return InternalConditionCode;
    }

    public double getPinBevelDiameter() {
        return PinBevelDiameter;
    }

    public double getBoxBevelDiameter() {
        return BoxBevelDiameter;
    }

}
