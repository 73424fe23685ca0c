/*
 * Three daemon threads named ImageLoader run the image jobs. Further jobs wait in the queue, and
 * the threads never hold the process open.
 */
package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background executor for part and gallery image loads. */
public final class ExecutorHolder {

    public final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
}
