/*
 * Relocate-to-storage row: an inspection-sequence row plus two integer coordinates, posX and posY.
 * The cursor constructor reads posX and posY after the parent's columns, and
 * PositionInLayerComparator orders rows by posX.
 */
package nov.tuboscope.truasset.adapters.work.list.model;

import android.database.Cursor;

import java.util.Comparator;

public class WLRelocateToStorageAdapterModel extends WLInspectionSequenceAdapterModel {

    /**
     * Ascending by posX only, so 2 sorts before 5; rows with equal posX compare as equal whatever
     * their posY.
     */
    public static Comparator<WLRelocateToStorageAdapterModel> PositionInLayerComparator = new Comparator<WLRelocateToStorageAdapterModel>() {

        @Override
        public int compare(WLRelocateToStorageAdapterModel o1, WLRelocateToStorageAdapterModel o2) {
            return o1.getPosX() - o2.getPosX();
        }
    };

    private int posX;
    private int posY;


    /**
     * posX and posY sit between customerPkey and itemRawId in the argument order, unlike in the
     * parent constructors.
     */
    public WLRelocateToStorageAdapterModel(int position, String rfid, String serialNo, int pipeNo, int customerPkey, int posX, int posY, long itemRawId, int statusCode, String InspectionDate, Boolean needInspection,
                                           Integer LocationId) {
        super(position, rfid, serialNo, pipeNo, customerPkey, itemRawId, statusCode, InspectionDate, needInspection, LocationId);
        this.posX = posX;
        this.posY = posY;
    }

    public WLRelocateToStorageAdapterModel(Cursor cursor) {
        super(cursor);

        this.setPosX(cursor.getInt(cursor.getColumnIndex("posX")));
        this.setPosY(cursor.getInt(cursor.getColumnIndex("posY")));
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }
}
