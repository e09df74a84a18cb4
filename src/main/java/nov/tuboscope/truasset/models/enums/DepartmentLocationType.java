/*
 * Maps location types to the one-letter codes used in storage, each with a label resource. NONE
 * has a null code.
 */
package nov.tuboscope.truasset.models.enums;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

public enum DepartmentLocationType {

	STAGING("S", R.string.location_type_staging),
	PRODUCTION("P", R.string.location_type_production),
    TRANSIT("T", R.string.location_type_transit),
	RACK("R", R.string.location_type_rack),
	NONE(null, R.string.location_type_none);

	/**
	 * A HashMap accepts a null key, so NONE is stored under null without failing.
	 */
	private static final Map<String, DepartmentLocationType> strToType = new HashMap<>();

	private final String key;
	private final int nameId;

	DepartmentLocationType(String key, int nameId) {
        this.key = key;
        this.nameId = nameId;
	}

	static {
        for (DepartmentLocationType type : DepartmentLocationType.values()) {
			strToType.put(type.key, type);
        }
	}

	/**
	 * Null is handled before the map lookup. Null or an unknown code such as "X" returns NONE.
	 */
	public static DepartmentLocationType fromStr(String key) {
        if (key == null) {
            return NONE;
        }

        DepartmentLocationType type = strToType.get(key);

		if (type == null) {
			return DepartmentLocationType.NONE;
        }
		
		return type;
	}
	
	/**
	 * Compares against the stored code. A null argument returns false, so NONE never matches
	 * through this method.
	 */
	public boolean equalsName(String otherName) {
		return otherName != null && otherName.equals(this.key);
	}
	
	public String getKey(){
		return this.key;
	}
	
	public int getName(){
		return this.nameId;
	}
	
	/**
	 * Returns the one-letter code, so NONE.toString() returns null rather than a string.
	 */
	@Override
	public String toString() {
		return key;
	}
}
