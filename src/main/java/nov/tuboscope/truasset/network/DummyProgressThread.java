/*
 * Fakes progress for work whose real progress is unknown. A background thread counts from 1 to
 * 100, pausing 100 ms before each step, and posts each value through a Handler to a listener that
 * is held weakly. The thread stops when interrupted, and delivery is skipped once the listener has
 * been collected.
 */
package nov.tuboscope.truasset.network;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class DummyProgressThread extends Thread {
    private Handler handler;
    private final int delay = 100;

    /**
     * The Handler is created here, so it binds to the looper of the thread that builds it (the UI
     * thread when built in onPreExecute). Building it on a thread without a looper fails.
     */
    public DummyProgressThread(TaskProgressListenerInterface taskProgressListenerInterface){
        handler = new DummyProgressThreadHandler(taskProgressListenerInterface);
    }

    @Override
    public void run() {
        // At 100 ms per step a full run takes about ten seconds, and each step number travels as
        // Message.what.
        for (int i = 1; i <= 100; i++) {
            // Checks and clears the interrupt flag before each sleep; an interrupt that arrives
            // during the sleep ends the loop through the catch instead.
            if (Thread.interrupted()) return;
            try {
                TimeUnit.MILLISECONDS.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            handler.sendEmptyMessage(i);
        }
    }

    static class DummyProgressThreadHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the listener alive.
         */
        private final WeakReference<TaskProgressListenerInterface> progressListenerWR;

        DummyProgressThreadHandler(TaskProgressListenerInterface tpli) {
            this.progressListenerWR = new WeakReference<>(tpli);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskProgressListenerInterface myListener = this.progressListenerWR.get();
            if (myListener != null) {
                myListener.onProgressChanged(msg.what);
            }
        }
    }
}
