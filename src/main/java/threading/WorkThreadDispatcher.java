package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A dispatcher over one worker thread. A task that throws ends on the uncaught exception handler,
 * and the next task runs on a fresh thread.
 */
public class WorkThreadDispatcher implements IThreadDispatcher {
    private volatile Function2<? super Thread, ? super Throwable, Unit> mUncaughtExceptionHandler;
    private final ExecutorService mExecutor;

    public WorkThreadDispatcher(final String name) {
        mExecutor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            thread.setUncaughtExceptionHandler((t, e) -> {
                Function2<? super Thread, ? super Throwable, Unit> handler = mUncaughtExceptionHandler;
                if (handler != null) {
                    handler.invoke(t, e);
                }
            });
            return thread;
        });
    }

    @Override
    public void post(Runnable task) {
        mExecutor.execute(task);
    }

    public void setUncaughtExceptionHandler(Function2<? super Thread, ? super Throwable, Unit> handler) {
        mUncaughtExceptionHandler = handler;
    }
}
