package threading;

/**
 * Runs posted tasks on a thread of its own, in order.
 */
public interface IThreadDispatcher {
    void post(Runnable task);
}
