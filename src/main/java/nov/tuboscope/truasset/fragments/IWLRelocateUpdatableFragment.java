package nov.tuboscope.truasset.fragments;

/**
 * update takes a list position, while removeItem takes a rawId.
 */
public interface IWLRelocateUpdatableFragment {
    void update(int position);
    void removeItem(long rawId);
}
