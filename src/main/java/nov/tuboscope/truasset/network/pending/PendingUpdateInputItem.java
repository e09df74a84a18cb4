/*
 * Plain holder for a key, a boolean result and a package count. The count starts at 0 and the
 * result at false until they are set.
 */
package nov.tuboscope.truasset.network.pending;

public class    PendingUpdateInputItem {
    String Key;
    boolean Result;
    int PackagesCount = 0;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public boolean getResult() {
        return Result;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    public int getPackagesCount() {
        return PackagesCount;
    }

    public void setPackagesCount(int packagesCount) {
        PackagesCount = packagesCount;
    }
}
