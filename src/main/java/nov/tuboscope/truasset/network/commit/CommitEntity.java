/*
 * Pairs a CommitAction with an untyped payload; users must know from the action which type the
 * object holds before casting it.
 */
package nov.tuboscope.truasset.network.commit;

public class CommitEntity {
    CommitAction action;
    Object object;

    public CommitEntity(CommitAction action, Object object) {
        this.action = action;
        this.object = object;
    }

    public CommitAction getAction() {
        return action;
    }

    public Object getObject() {
        return object;
    }
}
