/*
 * Selects whether an inventory covers assets or batches. The integer keys let the choice be stored
 * and restored.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

public enum InventoryType {

	Assets(0),
	Batches(1);

	private static final Map<Integer, InventoryType> intToTypeMap = new HashMap<>();

	private final int value;
	/**
	 * Parallel to the constants by ordinal, so it must keep the same order.
	 */
	String[] names={"Assets","Batches"};
	
	InventoryType(int value) {
		this.value=value;
	}

	static{
		for (InventoryType type : InventoryType.values()) {
			intToTypeMap.put(type.value, type);
		}
	}
	
	public int getKey(){return value;}

	@Override
	public String toString(){return names[ordinal()];}

	/**
	 * An unknown key falls back to Assets.
	 */
	public static InventoryType fromInt(int key) {
		InventoryType type = intToTypeMap.get(Integer.valueOf(key));

		if (type == null) {
			return InventoryType.Assets;
		}
		
		return type;
	}
}
