/*
 * Lists four department levels with fixed keys 1 to 4. There is no reverse lookup from a key.
 */
package nov.tuboscope.truasset.models.enums;

public enum DepartmentType
{
    ROOOT(1),
    AREA(2),
    REGION(3),
    YARD(4);

    private final int value;

    DepartmentType(int value){
        this.value=value;
    }

    public int getKey(){return value;}
}
