/*
 * Common base for the input payload classes here. It holds a timestamp string and an item count,
 * which subclasses inherit alongside their own lists.
 */
package nov.tuboscope.truasset.models.inputjsons;

public abstract class BaseInputJSON {
    String TimeStamp;
    int Count;

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
