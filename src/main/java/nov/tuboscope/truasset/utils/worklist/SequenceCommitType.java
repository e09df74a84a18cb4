/*
 * Where a sequence commit goes: a file shared with a PC, or the server.
 */
package nov.tuboscope.truasset.utils.worklist;

public enum SequenceCommitType {
    RECEIVER_TYPE_PC, RECEIVER_TYPE_SERVER
}
