/*
 * Numbers the asset properties with keys 0 to 17 so a property can be stored as an int and
 * restored through fromInt. The keys equal the ordinals, but fromInt goes through the map, so
 * getKey is the value to persist.
 */
package nov.tuboscope.truasset.models.enums;

import android.util.SparseArray;

public enum AssetTypeInfoProperty {

	RFID(0),
	SERIAL_NO(1),
	EQUIPMENT_TYPE_PKEY(2),
	PIPE_TYPE_PKEY(3),
	INSPECTION_DATE(4),
	LOCATION(5),
	STATUS(6),
	CUSTOMER(7),
	COMMENT(8),
	EQUIPMENT_NAME(9),
	RANGE(10),
	POSITION(11),
	LAYER(12),
	ARCHIVENO(13),
	LENGTH(14),
	WORKORDERNO(15),
	LOCATION_PATH(16),
	REPLACED_BY_RFID(17);

	private static final SparseArray<AssetTypeInfoProperty> intToTypeMap = new SparseArray<>();

	private final int value;
	/**
	 * Parallel to the constants by ordinal, so each entry must keep its position. Every string
	 * equals its constant's name.
	 */
	String[] names={"RFID","SERIAL_NO","EQUIPMENT_TYPE_PKEY","PIPE_TYPE_PKEY","INSPECTION_DATE","LOCATION","STATUS","CUSTOMER","COMMENT",
			"EQUIPMENT_NAME","RANGE","POSITION","LAYER","ARCHIVENO","LENGTH","WORKORDERNO","LOCATION_PATH","REPLACED_BY_RFID"};
	
	AssetTypeInfoProperty(int value) {
		this.value=value;
	}

	static{
		for (AssetTypeInfoProperty type : AssetTypeInfoProperty.values()) {
			intToTypeMap.put(type.value, type);
		}
	}
	
	public int getKey(){return value;}

	@Override
	public String toString(){return names[ordinal()];}

	/**
	 * Any key outside 0 to 17, for example 18, throws an unchecked RuntimeException instead of
	 * returning a default.
	 */
	public static AssetTypeInfoProperty fromInt(int key) {
		AssetTypeInfoProperty type = intToTypeMap.get(Integer.valueOf(key));

		if (type == null) {
			throw new RuntimeException("AssetTypeInfo is null!");
		}
		
		return type;
	}

}
