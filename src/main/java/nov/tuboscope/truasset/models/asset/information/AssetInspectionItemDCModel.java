/*
 * Extends the base inspection item with further measurements, codes and text values, each read
 * through a plain getter; it adds no behaviour of its own.
 */
package nov.tuboscope.truasset.models.asset.information;

public class AssetInspectionItemDCModel extends AssetInspectionItemModel {
    /**
     * Numeric fields are primitives, so any that are never assigned read as 0 or 0.0 and cannot be
     * told apart from a real zero.
     */
    int ClassificationCode;
    double CBDQC;
    double BSR;
    double PinID;
    double PinBevelDiameter;
    double BoxBevelDiameter;
    String BoreBack;
    String ElevatorShoulderCode;
    String SRG;

    public String getSRG() {
        return SRG;
    }

    public String getBoreBack() {
        return BoreBack;
    }

    public double getPinBevelDiameter() {
        return PinBevelDiameter;
    }

    public double getBoxBevelDiameter() {
        return BoxBevelDiameter;
    }

    public double getPinID() {
        return PinID;
    }

    public double getBSR() {
        return BSR;
    }

    public double getCBDQC() {
        return CBDQC;
    }

    public int getClassificationCode() {
        return ClassificationCode;
    }

    public String getElevatorShoulderCode() {
        return ElevatorShoulderCode;
    }
}
