/*
 * Describes one outgoing pending update as an action, a key and a query-style parameter string.
 * PendingUpdatesOutModel carries these in its list, which Gson serializes under the capitalized
 * field names.
 */
package nov.tuboscope.truasset.network.pending;

public class PendingUpdateOutItem {

    /**
     * Each constant's text matches one field name exactly: Action, Key and Parameters.
     */
    public final static String ACTION_KEY = "Action";
    public final static String KEY_KEY = "Key";
    public final static String PARAMETERS_KEY = "Parameters";

    String Action;

    String Key;
    String Parameters;


    public PendingUpdateOutItem(String action, String key, String parameters) {

        this.Action = action;
        this.Key = key;
        this.Parameters = parameters;
    }

    /**
     * Parameters starts as an empty string, so addParameters can test its length.
     */
    public PendingUpdateOutItem(String action, String key) {

        this.Action = action;
        this.Key = key;
        this.Parameters = "";
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }


    public String getParameters() {
        return Parameters;
    }


    // Appends key=value, joining pairs with '&'
    public void addParameters(String key, String values) {

        // Needs a non-null Parameters. For example, starting from empty, adding ("a","1") and then
        // ("b","2") gives a=1&b=2.
        if (Parameters.length() == 0)
            Parameters = key + "=" + values;
        else
            Parameters += "&" + key + "=" + values;
    }
}
