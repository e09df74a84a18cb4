/*
 * Key/value pair, built either from a JSON object with "Key" and "Value" fields or from two
 * strings passed in directly.
 */
package nov.tuboscope.truasset.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting{

    public static final String SETTING_KEY_KEY = "Key";
    public static final String SETTING_VALUE_KEY = "Value";

    private String Key;
    private String Value;

    public Setting(JSONObject object){
        try {
            this.Key = object.getString(SETTING_KEY_KEY);
            this.Value = object.getString(SETTING_VALUE_KEY);
        } catch (JSONException e) {
            // If either field is missing, the error is only printed and the object is still
            // created. Key may then be set with Value left null, or both may stay null.
            e.printStackTrace();
        }
    }

    public Setting(String key, String value){
        this.Key = key;
        this.Value = value;
    }

    public String getKey(){
        return this.Key;
    }

    public String getValue(){
        return this.Value;
    }

    @Override
    public String toString(){
        return "TODO: Need to preepare string, or key to get settings from other table";
    }



}
