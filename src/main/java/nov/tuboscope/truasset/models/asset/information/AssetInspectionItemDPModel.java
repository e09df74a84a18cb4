/*
 * Extends the base inspection item with hardbanding and length measurements, integer codes and two
 * flags, each returned unchanged by its getter.
 */
package nov.tuboscope.truasset.models.asset.information;

//Drill Pipe
public class AssetInspectionItemDPModel extends AssetInspectionItemModel {
    /**
     * Measurements are doubles that default to 0.0 when unset; the class defines no setters, so
     * values can be assigned only from this package or through reflection.
     */
    double BoxHardbandingOD;
    double PinHardbandingOD;
    double BoxLength;
    double PinLength;
    int UpsetMPICode;
    int UpsetUTCode;
    int EMICode;
    /**
     * Boolean flags default to false when never assigned, so a false value may mean either a
     * recorded no or no value at all.
     */
    boolean Slotted;
    String InternalConditionCode;
    double WallThickness;
    int ToolClassCode;
    int BodyClassCode;
    boolean Bent;

    public double getBoxHardbandingOD() {
        return BoxHardbandingOD;
    }

    public double getBoxLength() {
        return BoxLength;
    }

    public double getPinHardbandingOD() {
        return PinHardbandingOD;
    }

    public double getPinLength() {
        return PinLength;
    }

    public int getUpsetMPICode() {
        return UpsetMPICode;
    }

    public int getUpsetUTCode() {
        return UpsetUTCode;
    }

    public int getEMICode() {
        return EMICode;
    }

    public boolean getSlotted() {
        return Slotted;
    }

    public String getInternalConditionCode() {
        return InternalConditionCode;
    }

    public double getWallThickness() {
        return WallThickness;
    }

    public int getToolClassCode() {
        return ToolClassCode;
    }

    public int getBodyClassCode() {
        return BodyClassCode;
    }

    public boolean getBent() {
        return Bent;
    }
}
