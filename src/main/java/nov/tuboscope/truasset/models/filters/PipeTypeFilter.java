/*
 * Holds nine text criteria for pipe types and turns them into a Guava Predicate that accepts a
 * PipeType only when each of its matching values, read as text, contains the corresponding
 * criterion. All criteria start empty, so a fresh filter accepts every pipe type; setters narrow
 * it, and the copy constructor snapshots another filter.
 */
package nov.tuboscope.truasset.models.filters;

import com.google.common.base.Predicate;

import nov.tuboscope.truasset.models.updateble.PipeType;

public class PipeTypeFilter {

    /**
     * Empty is the neutral value here; a null passed to a setter makes the predicate throw,
     * because String.contains(null) throws NullPointerException.
     */
    String id = "";
    String size = "";
    String toolJntID = "";
    String toolJntOD = "";
    String connection = "";
    String grade = "";
    String weight = "";
    String range = "";
    String nomWall = "";

    public PipeTypeFilter() {

    }

    /**
     * Copies each of the nine fields through the other filter's getters; Strings are immutable, so
     * later setter calls on either filter leave the other unchanged. A null argument throws
     * NullPointerException.
     */
    public PipeTypeFilter(PipeTypeFilter filter) {
        this.id = filter.getId();
        this.size = filter.getSize();
        this.toolJntID = filter.getToolJntID();
        this.toolJntOD = filter.getToolJntOD();
        this.connection = filter.getConnection();
        this.grade = filter.getGrade();
        this.weight = filter.getWeight();
        this.range = filter.getRange();
        this.nomWall = filter.getNomWall();
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setSize(String size) {
        this.size = size;
    }
    public void setToolJntID(String toolJntID) {
        this.toolJntID = toolJntID;
    }
    public void setToolJntOD(String toolJntOD) {
        this.toolJntOD = toolJntOD;
    }
    public void setConnection(String connection) {
        this.connection = connection;
    }
    public void setGrade(String grade) {
        this.grade = grade;
    }
    public void setWeight(String weight) {
        this.weight = weight;
    }
    public void setRange(String range) {
        this.range = range;
    }
    public void setNomWall(String nomWall) {
        this.nomWall = nomWall;
    }

    public String getId() {
        return id;
    }

    public String getSize() {
        return size;
    }

    public String getToolJntID() {
        return toolJntID;
    }

    public String getToolJntOD() {
        return toolJntOD;
    }

    public String getConnection() {
        return connection;
    }

    public String getGrade() {
        return grade;
    }

    public String getWeight() {
        return weight;
    }

    public String getRange() {
        return range;
    }

    public String getNomWall() {
        return nomWall;
    }

    /**
     * Each call returns a new anonymous predicate that reads this filter's fields when apply runs,
     * not when it is created, so a setter called after getPredicate changes what an already
     * returned predicate accepts. Example: id "12" accepts PKeys 12, 112 and 1203.
     */
    public Predicate<PipeType> getPredicate() {
        return new Predicate<PipeType>() {
            @Override public boolean apply(PipeType pipeType) {
                // All nine substring tests must pass, and String.contains("") is true, so a field
                // left empty accepts any value. Numbers are compared as text: a wall of 0.5
                // becomes "0.5" and matches ".5" but not "0.50". A null PKey reads "null"; a null
                // from any other getter throws NullPointerException.
                return (
                        String.valueOf(pipeType.getPKey()).contains(id) &&
                        pipeType.getSize().toString().contains(size) &&
                        pipeType.getTooljntID().toString().contains(toolJntID) &&
                        pipeType.getTooljntOD().toString().contains(toolJntOD) &&
                        pipeType.getConnection().contains(connection) &&
                        Double.toString(pipeType.getNominalWallThickness()).contains(nomWall) &&
                        pipeType.getGrade().contains(grade) &&
                        pipeType.getWeight().contains(weight) &&
                        pipeType.getRange().contains(range));
                }
        };
    }
}
