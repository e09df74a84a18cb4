/*
 * Pipe end kinds NONE, PIN and BOX, each with the integer key getKey returns.
 */
package nov.tuboscope.truasset.models.enums;

public enum PipeEndType {
    NONE(0),
    PIN(1),
    BOX(2);

    private final int value;

    PipeEndType(int value) {
        this.value = value;
    }

    public int getKey() {
        return value;
    }
}
