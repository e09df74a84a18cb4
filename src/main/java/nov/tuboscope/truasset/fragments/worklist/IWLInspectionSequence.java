/*
 * Declares no members, so implementing it adds no obligations.
 */
package nov.tuboscope.truasset.fragments.worklist;

public interface IWLInspectionSequence {
}
