package nov.tuboscope.truasset.app;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A single pool for the whole process, created eagerly when the class loads.
 */
public class JobExecutor {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_TIME = 50;

    private static JobExecutor jobExecutor = new JobExecutor();

    private final BlockingQueue<Runnable> workQueue;
    private final ThreadFactory threadFactory;
    private final ThreadPoolExecutor threadPoolExecutor;

    private JobExecutor() {
        // With an unbounded queue, the pool never grows past the 5 core threads, because extra
        // threads start only when the queue refuses a task. MAX_POOL_SIZE and KEEP_ALIVE_TIME
        // therefore have no effect.
        this.workQueue = new LinkedBlockingQueue<>();
        this.threadFactory = new JobThreadFactory();
        this.threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, //1. set core pool size
                MAX_POOL_SIZE, //2. set max pool size
                KEEP_ALIVE_TIME, //3. set the time that idle thread will wait for a new task before terminating.
                TimeUnit.MILLISECONDS, //4. set the time unit for the keep alive parameter
                workQueue, //5. set the blocking queue to be used for holding runnable jobs before they are taken.
                threadFactory); //6. set the factory to use when the executor creates a new thread
    }

    public void runTask(Runnable runnable) {
        // Never refused for capacity. Surplus tasks wait in FIFO order.
        this.threadPoolExecutor.execute(runnable); //executes a cmd on one of the threads available
    }

    public static JobExecutor getJobExecutor() {
        return jobExecutor;
    }

    public static class JobThreadFactory implements ThreadFactory {

        private static final String THREAD_NAME = "ta_thread_";

        private int counter = 0;

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // Threads are named ta_thread_0, ta_thread_1 and so on.
            thread.setName(THREAD_NAME + counter++);
            thread.setPriority(Thread.MAX_PRIORITY);
            // This only logs the message. The exception still ends the worker thread, and the pool
            // starts a replacement.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread failedThread, Throwable ex) {
                    Log.e("JobThreadFactory", thread.getName() + ": " + ex.getMessage());
                }
            });
            return thread;
        }
    }
}
