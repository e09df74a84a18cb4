/*
 * Single-method contract for starting a commit of the entities added so far.
 */
package nov.tuboscope.truasset.network.commit;

public interface ICommitManager {
    void doCommit();
}
