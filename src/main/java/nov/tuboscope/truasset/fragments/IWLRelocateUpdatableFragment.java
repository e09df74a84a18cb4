package nov.tuboscope.truasset.fragments;

/**
 * update takes a storage layer (Y), while removeItem takes a rawId.
 */
public interface IWLRelocateUpdatableFragment {
    void update(int layer);
    void removeItem(long rawId);
}
