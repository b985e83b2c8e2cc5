package threading;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Hands out dispatchers: one shared default, or a new one per caller. Callers that check and
 * create hold LOCK's write lock.
 */
public final class ThreadDispatcherFactory {
    public static final ThreadDispatcherFactory INSTANCE = new ThreadDispatcherFactory();
    public static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();

    private IThreadDispatcher mDefaultDispatcher;
    private int mCreated;

    private ThreadDispatcherFactory() {
    }

    public IThreadDispatcher getDefaultDispatcher() {
        if (mDefaultDispatcher == null) {
            mDefaultDispatcher = newDispatcher();
        }
        return mDefaultDispatcher;
    }

    public IThreadDispatcher newDispatcher() {
        return new WorkThreadDispatcher("loc-work-" + (mCreated++));
    }
}
