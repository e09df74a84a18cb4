/*
 * Holds the size, grade, range and connection text chosen for filtering pipe types and turns them
 * into a Guava predicate. Fields start as empty strings. Every string contains the empty string,
 * so an unset field matches any pipe type.
 */
package nov.tuboscope.truasset.models.filters;

import com.google.common.base.Predicate;

import nov.tuboscope.truasset.models.updateble.PipeType;

public class AddBatchPipeTypeFilter
{
    String size;
    String grade;
    String range;
    String connection;

    public AddBatchPipeTypeFilter()
    {
        size = "";
        grade = "";
        range = "";
        connection = "";
    }

    /**
     * Reads each field through its getter, so the new filter can be edited without changing the
     * source filter.
     */
    public AddBatchPipeTypeFilter(AddBatchPipeTypeFilter popupFilter)
    {
        size = popupFilter.getSize();
        grade = popupFilter.getGrade();
        range = popupFilter.getRange();
        connection = popupFilter.getConnection();
    }

    public Predicate<PipeType> getPredicate()
    {
        // A pipe type passes only if all four fields pass a case-sensitive substring test
        // together. The size is compared through its toString form.
        return pipeType -> pipeType.getSize().toString().contains(size)
                && pipeType.getGrade().contains(grade)
                && pipeType.getRange().contains(range)
                && pipeType.getConnection().contains(connection);
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    public void setGrade(String grade)
    {
        this.grade = grade;
    }

    public void setRange(String range)
    {
        this.range = range;
    }

    public String getSize()
    {
        return size;
    }

    public String getGrade()
    {
        return grade;
    }

    public String getRange()
    {
        return range;
    }

    public String getConnection()
    {
        return connection;
    }

    public void setConnection(String connection)
    {
        this.connection = connection;
    }
}
