/*
 * Distinguishes casing from tubing using keys 1 and 2, so 0 is not a valid stored value.
 */
package nov.tuboscope.truasset.models.enums;

import android.util.SparseArray;

public enum CasingType {

	Casing(1),
	Tubing(2);

	private static final SparseArray<CasingType> intToTypeMap = new SparseArray<>();

	private final int value;
	String[] names={"Casing","Tubing"};
	
	CasingType(int value) {
		this.value=value;
	}

	static{
		for (CasingType type : CasingType.values()) {
			intToTypeMap.put(type.value, type);
		}
	}
	
	public int getKey(){return value;}

	@Override
	public String toString(){return names[ordinal()];}

	/**
	 * Throws a checked Exception for any other key, so every caller must catch it or declare it.
	 */
	public static CasingType fromInt(int key) throws Exception {
		CasingType type = intToTypeMap.get(Integer.valueOf(key));

		if (type == null) {
			throw new Exception("Value not defined for Casing type");
		}
		
		return type;
	}

}
