/*
 * Stand-in for the network library's problem tracker (outside code that can't be had here): it
 * keeps the context records it is given and writes each to logcat.
 */
package didinet;

import java.util.ArrayList;
import java.util.List;

public final class ProblemTracking {

    private static final ProblemTracking INSTANCE = new ProblemTracking();
    private final List<String> records = new ArrayList<String>();

    public static ProblemTracking getInstance() {
        return INSTANCE;
    }

    public synchronized void recordContextInfo(Class<?> source, boolean failed, String dumpPath) {
        String record = source.getName() + " failed=" + failed + " dump=" + dumpPath;
        records.add(record);
        android.util.Log.i("ProblemTracking", record);
    }
}
