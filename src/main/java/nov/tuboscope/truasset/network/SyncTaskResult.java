/*
 * Carries one network call's outcome: the HTTP status code, the raw response text and an optional
 * item id. Tasks create it with a default status, update it as the request proceeds, and pass it
 * to their onPostExecute and listeners.
 */
package nov.tuboscope.truasset.network;

public class SyncTaskResult {
    int responseCode;
    String json;
    /**
     * Stays 0 unless the three-argument constructor or setItemId sets it.
     */
    long itemId;

    public SyncTaskResult(int responseCode, String json) {
        this.responseCode = responseCode;
        this.json = json;
    }

    public SyncTaskResult(int responseCode, String json, long itemId) {
        this.responseCode = responseCode;
        this.json = json;
        this.itemId = itemId;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getJsonStr() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
}
