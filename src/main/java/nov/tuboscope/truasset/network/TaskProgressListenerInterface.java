/*
 * Progress callback; DummyProgressThread sends 1 to 100, and authentication sends 100 on
 * completion.
 */
package nov.tuboscope.truasset.network;

public interface TaskProgressListenerInterface {
    void onProgressChanged(int newProgress);
}
