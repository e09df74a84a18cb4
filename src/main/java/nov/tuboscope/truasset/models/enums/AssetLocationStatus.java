/*
 * Gives each asset location state a stable integer key for storage. fromInt turns a stored key
 * back into a constant, and toString supplies a display name.
 */
package nov.tuboscope.truasset.models.enums;

import android.util.SparseArray;

public enum AssetLocationStatus {

	Unknown(0),
	InYard(1),
	InTransit(2),
    SentToRig(3),
    SentToCustomer(4),
	InCustomerYard(5);

	private static final SparseArray<AssetLocationStatus> intToTypeMap = new SparseArray<>();

	private final int value;
	/**
	 * Indexed by ordinal, so its order must match the constant order. InCustomerYard prints as "In
	 * Customer Yard".
	 */
	String[] names={"Unknown","InYard","InTransit","SentToRig","SentToCustomer","In Customer Yard"};
	
	AssetLocationStatus(int value) {
		this.value=value;
	}

	static{
		for (AssetLocationStatus type : AssetLocationStatus.values()) {
			intToTypeMap.put(type.value, type);
		}
	}
	
	public int getKey(){return value;}

	@Override
	public String toString(){return names[ordinal()];}

	/**
	 * A key with no match, such as 9, returns Unknown rather than null, so callers never get null
	 * here.
	 */
	public static AssetLocationStatus fromInt(int key) {
		AssetLocationStatus type = intToTypeMap.get(Integer.valueOf(key));

		if (type == null) {
			return AssetLocationStatus.Unknown;
		}
		
		return type;
	}

}
