/*
 * Provides one shared single-thread executor, so debug log tasks run one at a time, in submission
 * order, on a thread named debugLogThread.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DebugLogExecutor
{
    public static final ExecutorService DEBUG_LOG_EXECUTOR;
    
    static {
        DEBUG_LOG_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "debugLogThread"));
    }
}
