/*
 * Holds a config version, two string-to-string maps and a list of measurement names behind getters
 * only. The class never assigns these fields, so each getter returns null, or 0 for the version,
 * until the fields are filled from outside.
 */
package nov.tuboscope.truasset.models;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConfigModel {
	
	private int config_version;
	
	private HashMap<String, String> pref_measurements;
	private HashMap<String, String> app_languages;
	private ArrayList<String> measurements_list;
	
	public int getConfig_version() {
		return config_version;
	}
	
	/**
	 * Returns the stored map itself, so a change a caller makes to it is seen by every later
	 * caller.
	 */
	public HashMap<String, String> getPref_measurements(){
		return pref_measurements;
	}
	
	public HashMap<String, String> getApp_languages(){
		return app_languages;
	}
	
	public ArrayList<String> getMeasurementsList(){
		return measurements_list;
	}
	
}
