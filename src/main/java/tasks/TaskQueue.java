/*
 * A Handler on the main looper, so runnables posted to it run on the UI thread.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

/** Posts finished loads back to the main thread. */
public final class TaskQueue {

    public final Handler handler = new Handler(Looper.getMainLooper());
}
